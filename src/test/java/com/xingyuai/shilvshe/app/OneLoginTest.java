package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.BridgeCallHandler;

public class OneLoginTest extends ChannelHarness {
    @Before
    public void accept() throws Exception {
        call("privacy_consent", "accept", "{}");
    }

    /**
     * Returns the "type" of the most recent event pushed to the harness.
     */
    private String lastEvent() {
        return (String) ((Map<?, ?>) events.value).get("type");
    }

    @Test
    public void requestTokenAnswersTheSdksFailure() throws Exception {
        // A blank appId fails to initialize, because the helper trims it first.
        assertEquals(false, call("one_login", "initialize", "{\"appId\":\" \"}").value);
        assertEquals(true, call("one_login", "initialize", "{\"appId\":\"demo-app-id\"}").value);
        Reply token = call("one_login", "requestToken", "{}");
        // The SDK's status goes after "ONELOGIN_", so -20200 becomes ONELOGIN_-20200, and the
        // pending reply and page flag are both cleared.
        assertEquals("ONELOGIN_-20200", token.code);
        assertNull(activity.pendingTokenResult);
        assertFalse(activity.authPageShowing);
    }

    @Test
    public void withoutInitTheRequestIsUnavailableAndStaysParked() throws Exception {
        // Initializing with an empty appId leaves isInitSuccess false for the request that
        // follows.
        activity.oneLoginHelper().init(activity, "");
        // Uninitialized, the request is not answered; an "unavailable" event is pushed and the
        // reply stays parked, so a second request answers BUSY.
        assertNull(call("one_login", "requestToken", "{}").code);
        assertEquals("unavailable", lastEvent());
        assertEquals("BUSY", call("one_login", "requestToken", "{}").code);
    }

    @Test
    public void legalLinksAndDocuments() throws Exception {
        String defaultAgreement = activity.agreementUrl;
        call("one_login", "updateLegalLinks", "{\"agreement\":\"http://a.example/terms\",\"privacy\":\"https://a.example/privacy\"}");
        // The http agreement link is ignored and the default kept, while the https privacy link
        // replaces the old one.
        assertEquals(defaultAgreement, activity.agreementUrl);
        assertEquals("https://a.example/privacy", activity.privacyUrl);
        assertEquals("INVALID_URL", call("one_login", "openLegalDocument", "{\"url\":\"ftp://x\"}").code);
        assertEquals(true, call("one_login", "openLegalDocument", "{\"url\":\"https://a.example/privacy\",\"title\":\"隐私政策\"}").value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the title and URL; building the page from it shows the title
        // and loads that URL into its WebView.
        InternalWebViewActivity page = Robolectric.buildActivity(InternalWebViewActivity.class, started).setup().get();
        assertEquals("隐私政策", page.getTitle());
        assertEquals("https://a.example/privacy", shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void externalUrlsDismissAndCloseButton() throws Exception {
        // The scheme check ignores case, so HTTPS passes; plain http and a missing url both answer
        // INVALID_URL.
        assertEquals(true, call("one_login", "openExternalUrl", "{\"url\":\"HTTPS://host.example/x\"}").value);
        assertEquals("INVALID_URL", call("one_login", "openExternalUrl", "{\"url\":\"http://host.example/x\"}").code);
        assertEquals("INVALID_URL", call("one_login", "openExternalUrl", "{}").code);
        assertEquals("success", call("one_login", "dismiss", "{}").code);
        assertEquals("dismiss", lastEvent());
        activity.authPageShowing = true;
        // Clicking the handler built with 7 clears authPageShowing and pushes an event, the second
        // after dismiss.
        new BridgeCallHandler(activity, 7).onClick(activity);
        assertFalse(activity.authPageShowing);
        assertEquals(2, events.values.size());
        assertEquals("notImplemented", call("one_login", "other", "{}").code);
    }
}
