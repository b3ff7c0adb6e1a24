package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;

import java.util.Map;

import org.junit.Test;

public class VoiceInputTest extends ChannelHarness {
    @Test
    public void startAfterDisclosureAndGrantThenStop() throws Exception {
        assertEquals("CONSENT_REQUIRED", call("voice_input", "start", "{}").code);
        call("privacy_consent", "accept", "{}");
        Reply start = call("voice_input", "start", "{}");
        // The reply stays unanswered while the disclosure is shown, and a second start answers
        // BUSY.
        assertNull(start.code);
        assertEquals("BUSY", call("voice_input", "start", "{}").code);
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, answerPermission(true));
        // Only after the grant does start answer success and the recording flag turn on.
        assertEquals("success", start.code);
        assertTrue(activity.voiceRecording);
        assertEquals("success", call("voice_input", "stop", "{}").code);
        assertFalse(activity.voiceRecording);
        // Stop makes the recognizer deliver its last result, pushed as a "final" event.
        assertEquals("final", ((Map<?, ?>) events.value).get("type"));
        // With the permission held, start begins at once; cancel ends it the same way.
        assertEquals("success", call("voice_input", "start", "{}").code);
        assertEquals("success", call("voice_input", "cancel", "{}").code);
        // One event per session: the stop and this cancel each pushed one.
        assertEquals(2, events.values.size());
        assertEquals("notImplemented", call("voice_input", "pause", "{}").code);
    }

    @Test
    public void refusalsAnswerAnErrorAndFreeTheReply() throws Exception {
        call("privacy_consent", "accept", "{}");
        Reply refused = call("voice_input", "start", "{}");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("PERMISSION_DENIED", refused.code);
        Reply cancelled = call("voice_input", "start", "{}");
        // A value that is neither button (0 here) is treated like the negative button.
        press(0);
        assertEquals("PERMISSION_DENIED", cancelled.code);
        Reply denied = call("voice_input", "start", "{}");
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermission(false);
        assertEquals("PERMISSION_DENIED", denied.code);
        // After a denied permission, nothing is parked and recording never started.
        assertNull(activity.pendingVoiceResult);
        assertFalse(activity.voiceRecording);
        // A further start is parked again, since the permission was not granted.
        assertNull(call("voice_input", "start", "{}").code);
    }
}
