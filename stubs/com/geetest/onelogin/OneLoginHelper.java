// Stand-in for the one-tap login SDK, a sign-in service that no registry here serves: only what
// this app calls. There is no SIM card or carrier network here, so no token is ever made: every
// token request fails before an authorization page is shown.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbsOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private boolean initSuccess;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enabled) {
        return this;
    }

    public OneLoginHelper setRequestTimeout(int preGetTokenTimeout, int requestTokenTimeout) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        initSuccess = appId != null && !appId.trim().isEmpty();
        return this;
    }

    /** Would fetch a token ahead of time over the carrier network, which isn't here. */
    public void register(String onePassId) {
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public void setProtocolCheckState(boolean checked) {
    }

    /** No authorization page is ever shown here, so custom views are not kept. */
    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeCustomView() {
    }

    public void requestToken(Activity activity, OneLoginThemeConfig config, AbsOneLoginListener listener) {
        try {
            listener.onResult(new JSONObject().put("status", -20200).put("msg", "无可用 SIM 卡或移动网络，无法取号"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No loading indicator is ever shown here. */
    public void stopLoading() {
    }

    /** No authorization page is ever shown here. */
    public void dismissAuthActivity() {
    }

    /** Each listener hears its one request at once, so none stays attached. */
    public void removeOneLoginListener() {
    }
}
