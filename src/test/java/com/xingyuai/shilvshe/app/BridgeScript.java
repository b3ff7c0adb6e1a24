package com.xingyuai.shilvshe.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.MethodCall;
import unnamed.ReplyResult;

/**
 * The start: plays the UI side under Robolectric. Reads the script named by -Dscript, sends each
 * channel call through MainActivity's channels and prints what comes back, and does the user's part
 * on what the app shows. See README.md for the script's lines.
 */
public class BridgeScript extends ChannelHarness {
    private int printed;

    @Test
    public void run() throws Exception {
        // The device has a dialer and a browser, so those intents resolve.
        handles(new ComponentName("com.android.dialer", "Dialer"), Intent.ACTION_DIAL, "tel");
        handles(new ComponentName("com.android.browser", "Browser"), Intent.ACTION_VIEW, "https");
        activity.voiceEvents = printer("event voice_input");
        activity.oneLoginEvents = printer("event one_login");
        AlertDialog shownDialog = null;
        ShadowActivity.PermissionsRequest shownRequest = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            printed = 0;
            act(words, line.trim().split("\\s+"));
            for (int i = 0; i < 30 && printed == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(i == 0 ? 0 : 100);
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started.toUri(0));
            }
            if (ShadowAlertDialog.getLatestAlertDialog() != shownDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                shownDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("  dialog " + shadowOf(shownDialog).getTitle() + ": " + shadowOf(shownDialog).getMessage());
            }
            if (shadowOf(activity).getLastRequestedPermission() != shownRequest) {
                shownRequest = shadowOf(activity).getLastRequestedPermission();
                System.out.println("  permission request " + Arrays.toString(shownRequest.requestedPermissions));
            }
        }
    }

    private void act(String[] words, String[] all) throws Exception {
        switch (words[0]) {
            case "button": // positive, negative or cancel on the dialog on screen
                press(words[1].equals("cancel") ? 0 : words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                return;
            case "grant":
            case "deny":
                answerPermission(words[0].equals("grant"));
                return;
            case "pick": { // the files picked in the open picker; none cancels it
                ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
                while (!Intent.ACTION_OPEN_DOCUMENT.equals(picker.intent.getAction())) {
                    picker = shadowOf(activity).getNextStartedActivityForResult();
                }
                Intent data = new Intent();
                for (int i = 1; i < all.length; i++) {
                    Uri uri = Uri.fromFile(new File(all[i]).getAbsoluteFile());
                    if (data.getClipData() == null) {
                        data.setClipData(ClipData.newRawUri(null, uri));
                    } else {
                        data.getClipData().addItem(new ClipData.Item(uri));
                    }
                }
                shadowOf(activity).receiveResult(picker.intent, all.length > 1 ? -1 : 0, all.length > 1 ? data : null);
                return;
            }
            case "locate": // the city of a location fix: the location service doesn't run under Robolectric
                AMapLocation location = new AMapLocation("");
                location.setCity(words[1]);
                activity.onLocationChanged(location);
                return;
            case "pause":
                controller.pause();
                return;
            case "resume":
                controller.resume();
                return;
            case "android_id":
                Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, words[1]);
                return;
            case "installer":
                shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), words[1], words[1]);
                return;
            default:
                String channel = words[0];
                ReplyResult reply = (ReplyResult) printer("reply");
                activity.channels.get(channel).onMethodCall(new MethodCall(words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject()), reply);
        }
    }

    private ReplyResult printer(String prefix) {
        return new ReplyResult() {
            @Override
            public void success(Object result) {
                print(prefix + " success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print(prefix + " error " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void notImplemented() {
                print(prefix + " notImplemented");
            }
        };
    }

    private void print(String text) {
        printed++;
        System.out.println("  " + text);
    }
}
