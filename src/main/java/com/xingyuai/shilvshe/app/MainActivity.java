/*
 * Creates one BridgeCallHandler per named channel in onCreate and holds the state that those
 * handlers, the dialog listeners and the SDK callbacks share. That state is a parked reply per
 * feature (voice, weather, image pick, token) plus flags. Weather runs as a chain: loadWeather
 * checks the location permission, then waits for a city from onLocationChanged, then starts a live
 * search whose answer reaches finishWeather through onWeatherLiveSearched. Picked images come back
 * through onActivityResult and are copied into the cache. Each parked reply is cleared before it
 * is answered, so a later callback finds null instead of answering twice.
 */
package com.xingyuai.shilvshe.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.geetest.onelogin.OneLoginHelper;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BridgeCallHandler;
import unnamed.ErrorCodes;
import unnamed.MethodCallHandler;
import unnamed.MethodResult;
import unnamed.ReplyResult;
import unnamed.StringUtils;

/**
 * Hosts the bridge channels, one BridgeCallHandler each, and the state that their jobs share.
 * The UI side sends its calls through {@link #channels} and sets the event sinks.
 */
public class MainActivity extends Activity implements AMapLocationListener, WeatherSearch.OnWeatherSearchListener, RecognizerListener {
    /**
     * Request codes matched in onRequestPermissionsResult; IMAGE_PICK_REQUEST is matched in
     * onActivityResult.
     */
    public static final int VOICE_PERMISSION_REQUEST = 1;
    public static final int LOCATION_PERMISSION_REQUEST = 2;
    public static final int IMAGE_PICK_REQUEST = 7365;
    // Channel names by caseId; 7 is the one-login close button, not a channel.
    private static final String[] CHANNEL_NAMES = {"voice_input", "home_weather", "phone", "profile_images",
            "device_id", "platform", "map_search", null, "privacy_consent", "one_login"};

    /**
     * Filled in onCreate with the nine non-null names of CHANNEL_NAMES, so it is empty before
     * that.
     */
    public final Map<String, MethodCallHandler> channels = new HashMap<>();
    // Events that go to the UI side unasked, each to the sink that the UI side sets.
    public MethodResult voiceEvents;
    /**
     * While null, sendOneLoginEvent drops one-login events.
     */
    public MethodResult oneLoginEvents;

    /**
     * While false, checkAllowed answers CONSENT_REQUIRED.
     */
    public boolean consentAccepted;
    /**
     * Set true in onResume and false in onPause.
     */
    public boolean inForeground;

    public boolean voiceRecording;
    /**
     * Answered by failVoice, or handed to startVoiceInput once the microphone permission is
     * granted.
     */
    public ReplyResult pendingVoiceResult;
    /**
     * Created on the first startVoiceInput and reused after that.
     */
    private SpeechRecognizer recognizer;

    /**
     * True from loadWeather until finishWeather; together with a null locatedCity it tells
     * onLocationChanged that a weather reply waits for the fix.
     */
    public boolean weatherLoading;
    public ReplyResult pendingWeatherResult;
    /**
     * Cleared by the dialog listeners when the dialog is answered.
     */
    public AlertDialog locationDisclosureDialog;
    private AMapLocationClient locationClient;
    /**
     * The first non-blank city from a successful fix; it is kept for later loads.
     */
    private String locatedCity;

    public ReplyResult pendingImagePickResult;
    /**
     * Caps how many items of a multi-pick are taken; with the default 1, only the first picked
     * image is copied.
     */
    public int maxImageCount = 1;

    /**
     * Set by AuthTokenCallback when the login page is created, and kept only while results carry
     * status 200.
     */
    public boolean authPageShowing;
    public ReplyResult pendingTokenResult;
    public String agreementUrl = "https://docs.example/files/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html";
    public String privacyUrl = "https://docs.example/files/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html?lang=zh-CN&v=20260907";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // caseId is the array index; the null at 7 is skipped, so no channel is registered for it.
        for (int caseId = 0; caseId < CHANNEL_NAMES.length; caseId++) {
            if (CHANNEL_NAMES[caseId] != null) {
                channels.put(CHANNEL_NAMES[caseId], new BridgeCallHandler(this, caseId));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    /** True once privacy consent is accepted; before that it answers the refusal itself. */
    public boolean checkAllowed(MethodResult result) {
        // The refusal is answered here, so a caller only returns when this gives false.
        if (!consentAccepted) {
            result.error("CONSENT_REQUIRED", null, "请先同意隐私政策");
        }
        return consentAccepted;
    }

    public void logDebug(String tag, String message) {
        // Logs only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(tag, message);
        }
    }

    /**
     * Builds the {"type", "data"} shape used for voice partial and final results and for one-login
     * result events.
     */
    public static Map<String, Object> buildEvent(String type, Object data) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("data", data);
        return event;
    }

    public void startVoiceInput(ReplyResult reply) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(this);
        }
        recognizer.startListening(this);
        voiceRecording = true;
        // Answered as soon as listening starts; the recognized text arrives later as events
        // through onResult.
        reply.success(null);
    }

    public void stopVoiceInput(ReplyResult reply) {
        // Clears the flag and answers success even when no recognizer was ever created.
        voiceRecording = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
        reply.success(null);
    }

    /** Answers the parked voice reply with an error and frees it. */
    public void failVoice(String code, String message) {
        // Cleared before answering, so a second call finds null and does nothing.
        ReplyResult reply = pendingVoiceResult;
        pendingVoiceResult = null;
        if (reply != null) {
            reply.error(code, null, message);
        }
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        // isLast picks "final" over "partial"; results are dropped while no sink is set.
        if (voiceEvents != null) {
            voiceEvents.success(buildEvent(isLast ? "final" : "partial", result.getResultString()));
        }
    }

    /** Creates the location client once and starts one fix; the city arrives in onLocationChanged. */
    public void initLocation() {
        try {
            if (locationClient == null) {
                // The privacy flags are set before the client is built, and only on that first
                // call.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                // Single fix: each startLocation gives one onLocationChanged.
                option.setOnceLocation(true);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(this);
            }
            // Runs on every call, even with an existing client, so each call asks for a fresh fix.
            locationClient.startLocation();
        } catch (Exception e) {
            Log.e("HomeWeather", "location start failed", e);
        }
    }

    /** Answers pendingWeatherResult with the located city's live weather, asking first for the permission. */
    public void loadWeather() {
        // Set before the permission check, so the flag stays up while the permission or the fix is
        // awaited.
        weatherLoading = true;
        // Without the permission it asks and returns; onRequestPermissionsResult then either calls
        // initLocation and loadWeather again or answers PERMISSION_DENIED.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            return;
        }
        // The reply stays parked; onLocationChanged sees weatherLoading with a null city and calls
        // loadWeather again.
        if (locatedCity == null) {
            return; // onLocationChanged goes on once the city is located.
        }
        try {
            ServiceSettings.updatePrivacyShow(getApplicationContext(), true, true);
            ServiceSettings.updatePrivacyAgree(getApplicationContext(), true);
            WeatherSearch search = new WeatherSearch(getApplicationContext());
            search.setOnWeatherSearchListener(this);
            // The live type only; the answer comes to onWeatherLiveSearched.
            search.setQuery(new WeatherSearchQuery(locatedCity, WeatherSearchQuery.WEATHER_TYPE_LIVE));
            search.searchWeatherAsyn();
        } catch (AMapException e) {
            // For example, error code 1804 gives "AMAP_WEATHER_1804".
            finishWeather(null, ErrorCodes.withPrefix(e.getErrorCode(), "AMAP_WEATHER_"), e.getErrorMessage());
        }
    }

    /** Answers and frees the parked weather reply: the weather, or the error when errorCode is set. */
    public void finishWeather(Object weather, String errorCode, String message) {
        // The reply is freed and the flag reset even when no reply waits.
        ReplyResult reply = pendingWeatherResult;
        pendingWeatherResult = null;
        weatherLoading = false;
        if (reply == null) {
            return;
        }
        if (errorCode == null) {
            reply.success(weather);
        } else {
            reply.error(errorCode, null, message);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Computed before locatedCity is set, because afterwards the null-city test would be
        // false.
        boolean waiting = weatherLoading && locatedCity == null;
        // A successful fix without a non-blank city counts as a failure.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && location.getCity() != null && !StringUtils.isBlank(location.getCity())) {
            // Stored even when nothing waits, so a later loadWeather goes straight to the search.
            locatedCity = location.getCity();
            if (waiting) {
                loadWeather();
            }
        } else if (waiting) {
            // A failed fix answers only a waiting weather reply; otherwise it is ignored.
            finishWeather(null, ErrorCodes.withPrefix(location.getErrorCode(), "AMAP_LOCATION_"), location.getErrorInfo());
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult result, int code) {
        // A null result or missing live data fails even under the success code.
        LocalWeatherLive live = result == null ? null : result.getLiveResult();
        if (code != AMapException.CODE_AMAP_SUCCESS || live == null) {
            // The message is the SDK's text for the code, or the fallback when AMapException names
            // none.
            finishWeather(null, ErrorCodes.withPrefix(code, "AMAP_WEATHER_"), ErrorCodes.amapMessage(code, "天气获取失败"));
            return;
        }
        Map<String, Object> weather = new HashMap<>();
        weather.put("city", live.getCity());
        weather.put("weather", live.getWeather());
        weather.put("temperature", live.getTemperature());
        finishWeather(weather, null, null);
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int code) {
        // Only the live weather is searched.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as denied; only the first result is checked, since each
        // request asks for one permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == VOICE_PERMISSION_REQUEST) {
            // Granted with no parked reply also goes to failVoice, which then finds nothing to
            // answer.
            if (granted && pendingVoiceResult != null) {
                ReplyResult reply = pendingVoiceResult;
                pendingVoiceResult = null;
                // startVoiceInput answers the freed reply with success.
                startVoiceInput(reply);
            } else {
                failVoice("PERMISSION_DENIED", "麦克风权限被拒绝");
            }
        } else if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (granted) {
                // initLocation starts a fix first; loadWeather then searches at once if the city
                // is known, or waits for it.
                initLocation();
                loadWeather();
            } else {
                finishWeather(null, "PERMISSION_DENIED", "位置权限被拒绝");
            }
        }
    }

    /**
     * Answers pickImages (request 7365). The UI side can't read content URIs, so each picked
     * image is copied into the cache and the reply lists those files' paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no parked reply, are ignored.
        if (requestCode != IMAGE_PICK_REQUEST || pendingImagePickResult == null) {
            return;
        }
        ReplyResult reply = pendingImagePickResult;
        // Freed before any copying, so only this result answers it.
        pendingImagePickResult = null;
        List<Uri> picked = new ArrayList<>();
        // Cancelled, or no data: nothing is picked.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // A multi-pick arrives as ClipData and is capped: five picked with maxImageCount 3
                // keeps the first three. A single pick arrives in getData.
                for (int i = 0; i < clip.getItemCount() && picked.size() < maxImageCount; i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        List<String> paths = new ArrayList<>();
        try {
            for (Uri uri : picked) {
                // Named "profile_" plus a generated part, with File's default ".tmp" suffix, in
                // the app cache.
                File copy = File.createTempFile("profile_", null, getCacheDir());
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    // A null stream is turned into an IOException so it takes the same error path
                    // as a failed copy.
                    if (in == null) {
                        throw new IOException("no stream for " + uri);
                    }
                    in.transferTo(out);
                }
                paths.add(copy.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            Log.e("ProfileMedia", "copy picked image failed", e);
            reply.error("READ_FAILED", null, "图片读取失败");
            return;
        }
        // A cancelled pick answers success with an empty list.
        reply.success(paths);
    }

    public OneLoginHelper oneLoginHelper() {
        return OneLoginHelper.with();
    }

    public void sendOneLoginEvent(Object event) {
        // Dropped while no sink is set.
        if (oneLoginEvents != null) {
            oneLoginEvents.success(event);
        }
    }

    /** The URL when it is https with a host, else null. */
    public static String sanitizeLegalUrl(String url) {
        // A null url is parsed as an empty string, which has no scheme, so the result is null.
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null && !StringUtils.isBlank(host) ? url : null;
    }
}
