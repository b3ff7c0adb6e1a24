/*
 * Handles the location disclosure's accept button. It records the acceptance in private
 * preferences, forgets the dialog, parks its own reply as the weather reply and runs loadWeather.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.xingyuai.shilvshe.app.MainActivity;

/** "同意并继续" on the location disclosure: stores the acceptance and goes on loading the weather. */
public final class LocationConsentListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final ReplyResult reply;

    public LocationConsentListener(MainActivity activity, ReplyResult reply) {
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getSharedPreferences("home_weather_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("location_disclosure_accepted_v1", true).apply();
        activity.locationDisclosureDialog = null;
        // The reply is parked before loadWeather, which may only ask for the permission and leave
        // it to onRequestPermissionsResult.
        activity.pendingWeatherResult = reply;
        activity.loadWeather();
    }
}
