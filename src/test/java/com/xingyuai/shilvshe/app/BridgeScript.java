/*
 * Drives the app from a text script under Robolectric, one line at a time. Blank lines and lines
 * starting with # are skipped. The first word picks either a user or device action or a channel
 * name, whose method and JSON arguments are sent with a printing reply. After each line the main
 * looper runs until something is printed or the wait ends. Then any started activities, a newly
 * shown dialog and a new permission request are printed, so the output reads as a transcript.
 */
package com.xingyuai.shilvshe.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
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
    /**
     * Counts the prints since the current line began; the wait loop stops once it is nonzero.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        // The device has a dialer and a browser, so those intents resolve.
        handles(new ComponentName("com.android.dialer", "Dialer"), Intent.ACTION_DIAL, "tel");
        handles(new ComponentName("com.android.browser", "Browser"), Intent.ACTION_VIEW, "https");
        // Replaces the sinks that ChannelHarness set, so events appear in the transcript.
        activity.voiceEvents = printer("event voice_input");
        activity.oneLoginEvents = printer("event one_login");
        AlertDialog shownDialog = null;
        ShadowActivity.PermissionsRequest shownRequest = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // The limit of 3 keeps JSON arguments that contain spaces as one third word:
            // "map_search search {"a": 1}" splits into the channel, the method and the whole JSON.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line splits into one empty word, which this test catches.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            printed = 0;
            // The full split is passed as well, because pick takes any number of file paths.
            act(words, line.trim().split("\\s+"));
            // Up to 30 rounds: the first idles without sleeping and later ones sleep 100 ms, about
            // 2.9 s at most for answers sent from SDK threads.
            for (int i = 0; i < 30 && printed == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(i == 0 ? 0 : 100);
            }
            // Drains the started-activity queue, so each intent is printed once.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started.toUri(0));
            }
            // While no dialog has appeared both sides are null and the test stops at the first
            // condition; an already printed dialog is not printed again.
            if (ShadowAlertDialog.getLatestAlertDialog() != shownDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                shownDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("  dialog " + shadowOf(shownDialog).getTitle() + ": " + shadowOf(shownDialog).getMessage());
            }
            // Compared by identity, so only a new request is printed.
            if (shadowOf(activity).getLastRequestedPermission() != shownRequest) {
                shownRequest = shadowOf(activity).getLastRequestedPermission();
                System.out.println("  permission request " + Arrays.toString(shownRequest.requestedPermissions));
            }
        }
    }

    private void act(String[] words, String[] all) throws Exception {
        switch (words[0]) {
            case "button": // positive, negative or cancel on the dialog on screen
                // "cancel" becomes 0, which press treats as cancelling; any word other than
                // "positive" presses the negative button.
                press(words[1].equals("cancel") ? 0 : words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                return;
            case "grant":
            case "deny":
                answerPermission(words[0].equals("grant"));
                return;
            case "pick": { // the files picked in the open picker; none cancels it
                File[] files = new File[all.length - 1];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new File(all[i + 1]).getAbsoluteFile();
                }
                // With no files the picker result is RESULT_CANCELED with no data, which
                // onActivityResult answers with an empty list.
                shadowOf(activity).receiveResult(picker(), files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, files.length > 0 ? picked(files) : null);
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
                // Writes the given word as the device's ANDROID_ID.
                Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, words[1]);
                return;
            case "installer":
                // The word is passed as both installer package arguments.
                shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), words[1], words[1]);
                return;
            default:
                String channel = words[0];
                // An unknown channel name makes get return null, and the call throws, ending the
                // run; without a third word the arguments are an empty JSON object.
                activity.channels.get(channel).onMethodCall(new MethodCall(words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject()), printer("reply"));
        }
    }

    private ReplyResult printer(String prefix) {
        // One printer may be answered any number of times; each answer prints a line.
        return new ReplyResult() {
            @Override
            public void success(Object result) {
                print(prefix + " success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // errorMessage and errorDetails both print; MainActivity passes its text as
                // details, so for example "reply error CONSENT_REQUIRED null" is followed by the
                // text.
                print(prefix + " error " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void notImplemented() {
                print(prefix + " notImplemented");
            }
        };
    }

    private void print(String text) {
        // Every print counts toward stopping the wait loop in run.
        printed++;
        System.out.println("  " + text);
    }
}
