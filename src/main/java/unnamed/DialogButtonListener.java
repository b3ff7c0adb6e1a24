/*
 * Acts on a disclosure dialog by its caseId, whichever button was pressed. 0 fails the parked
 * voice reply; 1 asks for the microphone permission and leaves the reply to
 * onRequestPermissionsResult; any other id forgets the location dialog and fails the weather
 * reply.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import com.xingyuai.shilvshe.app.MainActivity;

/** The disclosure dialogs' buttons: 0 voice refused, 1 voice agreed, 2 weather refused. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int caseId;

    public DialogButtonListener(MainActivity activity, int caseId) {
        this.activity = activity;
        this.caseId = caseId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (caseId) {
            case 0:
                activity.failVoice("PERMISSION_DENIED", "未同意使用麦克风");
                return;
            case 1:
                // The parked reply stays parked until the permission is answered.
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MainActivity.VOICE_PERMISSION_REQUEST);
                return;
            // Every caseId other than 0 and 1 lands here, including the 2 that
            // DialogCancelListener passes.
            default:
                activity.locationDisclosureDialog = null;
                activity.finishWeather(null, "PERMISSION_DENIED", "未同意使用位置信息");
        }
    }
}
