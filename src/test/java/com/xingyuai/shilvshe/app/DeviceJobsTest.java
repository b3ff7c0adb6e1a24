/*
 * Robolectric tests that drive the device_id, platform, phone and home_weather channels through
 * ChannelHarness.call, which returns a Reply whose code and value show how the activity answered.
 * Each test sets up the fake system first (settings, install source, or activities registered
 * through handles) and then checks the answer and any intent the activity started.
 */
package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;

public class DeviceJobsTest extends ChannelHarness {
    @Test
    public void consentGateThenAndroidId() throws Exception {
        // Before privacy_consent accept, both device_id and platform refuse with CONSENT_REQUIRED
        // instead of reading anything.
        assertEquals("CONSENT_REQUIRED", call("device_id", "getAndroidId", "{}").code);
        assertEquals("CONSENT_REQUIRED", call("platform", "isHuaweiPlatform", "{}").code);
        assertEquals("success", call("privacy_consent", "accept", "{}").code);
        // With no Android ID stored, getAndroidId answers an empty string rather than null.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", call("device_id", "getAndroidId", "{}").value);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", call("device_id", "getAndroidId", "{}").value);
        // Unknown methods answer notImplemented, and so does decline on privacy_consent: only
        // accept is handled there.
        assertEquals("notImplemented", call("device_id", "other", "{}").code);
        assertEquals("notImplemented", call("privacy_consent", "decline", "{}").code);
    }

    @Test
    public void dialKeepsDialableCharactersAndNeedsADialer() throws Exception {
        String number = "{\"phoneNumber\":\"(010) 1234-5678\"}";
        // No activity answers ACTION_DIAL yet, so dial answers false instead of starting anything.
        assertEquals(false, call("phone", "dial", number).value);
        handles(new ComponentName("com.android.dialer", "Dialer"), Intent.ACTION_DIAL, "tel");
        // A number with no dialable characters answers false even though a dialer exists, and no
        // intent is started.
        assertEquals(false, call("phone", "dial", "{\"phoneNumber\":\"call me\"}").value);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, call("phone", "dial", number).value);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only dialable characters are kept: "(010) 1234-5678" loses its parentheses, space and
        // hyphen and becomes tel:01012345678.
        assertEquals("tel:01012345678", dial.getDataString());
    }

    @Test
    public void huaweiInstallerMatchesThePackageAndItsSubpackages() throws Exception {
        call("privacy_consent", "accept", "{}");
        // Each installer is paired with the expected answer at the same index: an exact match or a
        // dotted subpackage counts, but a longer name sharing the prefix ("appmarketx") does not,
        // and neither does another store.
        String[] installers = {"com.huawei.appmarket", "com.huawei.appmarket.hms", "com.huawei.appmarketx", "com.android.vending"};
        boolean[] expected = {true, true, false, false};
        for (int i = 0; i < installers.length; i++) {
            // The same name is set as both the initiating and the installing package, so the test
            // passes whichever of the two the activity reads.
            shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), installers[i], installers[i]);
            assertEquals(installers[i], expected[i], call("platform", "isHuaweiPlatform", "{}").value);
        }
    }

    @Test
    public void openWeatherPrefersTheWeatherAppThenSearches() throws Exception {
        // With nothing able to view any URI, openWeather answers false.
        assertEquals(false, call("home_weather", "openWeather", "{}").value);
        handles(new ComponentName("com.android.browser", "Browser"), Intent.ACTION_VIEW, "https");
        // With only an https handler, the city is trimmed and sent as a web search; the query is
        // percent-encoded, with spaces as %20.
        assertEquals(true, call("home_weather", "openWeather", "{\"city\":\" 杭州 \"}").value);
        assertEquals("https://www.baidu.com/s?wd=%E6%9D%AD%E5%B7%9E%20%E5%A4%A9%E6%B0%94", shadowOf(activity).getNextStartedActivity().getDataString());
        // A blank city still searches, with a fixed query that leaves the city out.
        call("home_weather", "openWeather", "{\"city\":\"  \"}");
        assertEquals("https://www.baidu.com/s?wd=%E5%BD%93%E5%9C%B0%E5%A4%A9%E6%B0%94", shadowOf(activity).getNextStartedActivity().getDataString());
        handles(new ComponentName("com.weather", "Weather"), Intent.ACTION_VIEW, "weather");
        assertEquals(true, call("home_weather", "openWeather", "{\"city\":\"杭州\"}").value);
        assertEquals("weather://", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
