package unnamed;

import android.app.Activity;

import com.geetest.onelogin.listener.AbsOneLoginListener;
import com.xingyuai.shilvshe.app.MainActivity;

import org.json.JSONObject;

/** Hears the one-tap login SDK for one requestToken and answers its parked reply. */
public final class AuthTokenCallback extends AbsOneLoginListener {
    private final MainActivity activity;

    public AuthTokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthActivityCreate(Activity page) {
        activity.authPageShowing = true;
    }

    /** A token leaves the page up for the app to dismiss; a failure means it is not up. */
    @Override
    public void onResult(JSONObject result) {
        int status = result.optInt("status");
        activity.authPageShowing = activity.authPageShowing && status == 200;
        ReplyResult reply = activity.pendingTokenResult;
        activity.pendingTokenResult = null;
        if (reply == null) {
            // Nothing is waiting for it, so the UI side hears it as an event.
            activity.sendOneLoginEvent(MainActivity.buildEvent("result", result));
        } else if (status == 200) {
            reply.success(result.optString("token"));
        } else {
            reply.error(ErrorCodes.withPrefix(status, "ONELOGIN_"), null, result.optString("msg"));
        }
    }
}
