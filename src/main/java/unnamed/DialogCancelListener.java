/*
 * Turns a cancelled disclosure dialog into DialogButtonListener's refusal: caseId 0 maps to voice
 * refusal 0, and any other caseId maps to weather refusal 2.
 */
package unnamed;

import android.content.DialogInterface;

import com.xingyuai.shilvshe.app.MainActivity;

/** Cancelling a disclosure dialog counts as refusing it: 0 voice, 1 weather. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final MainActivity activity;
    private final int caseId;

    public DialogCancelListener(MainActivity activity, int caseId) {
        this.activity = activity;
        this.caseId = caseId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // DialogButtonListener ignores the button argument; only the mapped caseId matters.
        new DialogButtonListener(activity, caseId == 0 ? 0 : 2).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
