/*
 * Base for Robolectric tests that play the UI side of the bridge. Before each test it takes
 * MainActivity through setup to resumed and routes both event sinks into one shared Reply. call
 * sends one method on a named channel and idles the main looper, and await polls for answers from
 * SDK threads. The remaining helpers stand in for the user and the device: pressing dialog
 * buttons, answering the permission request, building picker results and registering intent
 * handlers.
 */
package com.xingyuai.shilvshe.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.MethodCall;
import unnamed.ReplyResult;

/** Plays the UI side: starts MainActivity and sends calls through the channels that it registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHarness {
    /**
     * Kept so subclasses can move the lifecycle, as BridgeScript does for pause and resume.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Both event sinks share it; successes accumulate in values, while code and value show the
     * last event.
     */
    protected final Reply events = new Reply();

    @Before
    public void startActivity() {
        // setup runs onCreate, which fills channels, and onResume, which sets inForeground.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.voiceEvents = events;
        activity.oneLoginEvents = events;
    }

    protected Reply call(String channel, String method, String arguments) throws Exception {
        Reply reply = new Reply();
        // arguments must be JSON object text, or the JSONObject constructor throws; an unknown
        // channel makes get return null.
        activity.channels.get(channel).onMethodCall(new MethodCall(method, new JSONObject(arguments)), reply);
        // One idle runs work posted to the main looper; answers sent from other threads need
        // await.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Waits, boundedly, for an answer that an SDK sends from its own thread. */
    protected static Reply await(Reply reply) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s; any answer stops it, since every kind sets
        // code, and a reply still unanswered comes back with code null.
        for (int i = 0; i < 100 && reply.code == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /** The user presses a button of the dialog on screen; 0 cancels it. */
    protected static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The DialogInterface button constants are negative, so 0 is free to mean cancel.
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image picker that the app opened last and that is not answered yet. */
    protected Intent picker() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Skips started activities that are not the document picker; when the queue runs out,
        // started becomes null and the loop throws.
        while (!Intent.ACTION_OPEN_DOCUMENT.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started.intent;
    }

    /** The picker's answer when the user picks these files. */
    protected static Intent picked(File... files) {
        Intent data = new Intent();
        // The first file creates the ClipData and the rest are added, so MainActivity reads
        // getClipData even for one file; at least one file is needed.
        data.setClipData(ClipData.newRawUri(null, Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        return data;
    }

    /** The device gets an activity that handles this action and scheme. */
    protected void handles(ComponentName component, String action, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity resolve only to filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The user answers the last permission request; null when there was none. */
    protected String[] answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return null;
        }
        int[] answers = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The shadow application also records the answer, so a later checkSelfPermission, such
            // as the one in loadWeather, sees it.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers);
        // Activity routes results whose target starts with this prefix to
        // onRequestPermissionsResult, using the names and results extras.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        return request.requestedPermissions;
    }

    /** Records what comes back: code is "success", the error code or "notImplemented". */
    protected static class Reply implements ReplyResult {
        /**
         * Null until the reply is answered, which is what await waits for.
         */
        public String code;
        public Object value;
        /**
         * Only successes are added, so an event sink keeps its whole sequence.
         */
        public final List<Object> values = new ArrayList<>();

        @Override
        public void success(Object result) {
            code = "success";
            value = result;
            values.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            // The details, where MainActivity puts its message text, become the value;
            // errorMessage is not kept.
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
        }
    }
}
