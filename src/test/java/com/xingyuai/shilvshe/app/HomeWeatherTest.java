/*
 * Robolectric tests of home_weather.currentWeather: the reply is parked while a location
 * disclosure dialog and then the coarse-location permission request are answered. A located city
 * then starts AMap's weather search, which fails offline. Refusal at either step answers
 * PERMISSION_DENIED and frees the parked reply. While the activity is paused, nothing is parked at
 * all.
 */
package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;

import com.amap.api.location.AMapLocation;

import org.junit.Before;
import org.junit.Test;

public class HomeWeatherTest extends ChannelHarness {
    @Before
    public void accept() throws Exception {
        call("privacy_consent", "accept", "{}");
    }

    /**
     * Reads the flag the disclosure's positive button stores; the preference file name and key
     * must match the activity's, and 0 is MODE_PRIVATE.
     */
    private boolean accepted() {
        return activity.getSharedPreferences("home_weather_preferences", 0).getBoolean("location_disclosure_accepted_v1", false);
    }

    @Test
    public void disclosureGrantAndLocatedCityRunTheWeatherSearch() throws Exception {
        // canAutoLoad is false before the disclosure is accepted and the permission granted, and
        // true afterwards, as the end of this test checks.
        assertEquals(false, call("home_weather", "canAutoLoad", "{}").value);
        Reply weather = call("home_weather", "currentWeather", "{}");
        assertNotNull(activity.locationDisclosureDialog);
        // While the first reply is parked, a second request answers BUSY at once rather than
        // replacing it.
        assertEquals("BUSY", call("home_weather", "currentWeather", "{}").code);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(accepted());
        // answerPermission returns what was requested: coarse location only, never fine.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, answerPermission(true));
        // A granted permission is not enough: the reply stays unanswered until a location arrives.
        assertNull(weather.code);
        AMapLocation location = new AMapLocation("");
        location.setCity("杭州市");
        // Delivering a location with a city is what starts the weather search.
        activity.onLocationChanged(location);
        // Offline, AMap's weather search answers 1804, unknown host.
        assertEquals("AMAP_WEATHER_1804", await(weather).code);
        // After answering, the loading flag is cleared, so a later request is not treated as busy.
        assertFalse(activity.weatherLoading);
        assertEquals(true, call("home_weather", "canAutoLoad", "{}").value);
    }

    @Test
    public void refusalsAnswerAnErrorAndFreeTheReply() throws Exception {
        Reply refused = call("home_weather", "currentWeather", "{}");
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button answers at once and the dialog field is cleared for the next
        // request.
        assertEquals("PERMISSION_DENIED", refused.code);
        assertNull(activity.locationDisclosureDialog);
        Reply cancelled = call("home_weather", "currentWeather", "{}");
        assertNotNull(activity.locationDisclosureDialog);
        // A value that is neither button (0 here) is also treated as a refusal.
        press(0);
        assertEquals("PERMISSION_DENIED", cancelled.code);
        Reply denied = call("home_weather", "currentWeather", "{}");
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermission(false);
        assertEquals("PERMISSION_DENIED", denied.code);
        assertFalse(activity.weatherLoading);
        // Accepted but not granted: no disclosure this time, the permission is asked again.
        assertNull(call("home_weather", "currentWeather", "{}").code);
        assertNull(activity.locationDisclosureDialog);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, answerPermission(false));
    }

    @Test
    public void inTheBackgroundNothingIsParked() throws Exception {
        controller.pause();
        // Paused, the request is refused with APP_BACKGROUND and no reply is kept; after resume it
        // is parked again.
        assertEquals("APP_BACKGROUND", call("home_weather", "currentWeather", "{}").code);
        assertNull(activity.pendingWeatherResult);
        controller.resume();
        assertNull(call("home_weather", "currentWeather", "{}").code);
    }
}
