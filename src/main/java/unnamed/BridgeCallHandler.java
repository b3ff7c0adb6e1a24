/*
 * Dispatches bridge method calls from the app's UI layer to Android features, with one handler
 * instance per channel chosen by caseId: voice input, home weather, dialing, image picking, device
 * ID, install-source check, map place search, consent and one-login. Each branch reads call.method
 * and its arguments, then answers through the ReplyResult cast of result, either at once or by
 * parking it in a pending field on MainActivity or handing it to a listener. MainActivity holds
 * the shared state: several pending-result fields and flags such as authPageShowing act as busy
 * guards, so an overlapping call gets a BUSY error. Many branches pass checkAllowed first and stop
 * when it returns false. The same class also serves as the one-login close button's click handler
 * when built with caseId 7.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.CustomInterface;
import com.xingyuai.shilvshe.app.InternalWebViewActivity;
import com.xingyuai.shilvshe.app.MainActivity;
import com.xingyuai.shilvshe.app.R;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the bridge handler and the one-login CustomInterface; which role an instance
 * plays depends on where it is registered, and caseId picks the channel inside onMethodCall.
 */
public final class BridgeCallHandler implements MethodCallHandler, CustomInterface {
    /**
     * Host activity that owns the pending results, flags and helpers that every branch reads or
     * writes.
     */
    public final MainActivity activity;
    // Selects which channel this handler serves; 7 is the close button of the one-login page.
    public final int caseId;

    public BridgeCallHandler(MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    /**
     * Runs when the custom close button added in requestToken is tapped, through the instance
     * built there with caseId 7. Clearing authPageShowing first means the next requestToken builds
     * a fresh page instead of taking the reattach path; the page is then dismissed and a dismiss
     * event is sent to the UI layer.
     */
    @Override
    public void onClick(Context context) {
        activity.authPageShowing = false;
        activity.oneLoginHelper().dismissAuthActivity();
        activity.sendOneLoginEvent(MainActivity.buildEvent("dismiss", null));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) throws IOException, JSONException {
        // caseId is fixed at construction, so each instance serves one channel; any value without
        // its own case lands in the one-login default branch.
        switch (caseId) {
            case 0:
                MainActivity voiceHost = activity;
                ReplyResult voiceReply = (ReplyResult) result;
                switch (call.method) {
                    case "start": {
                        // checkAllowed runs before the busy test; when it returns false the call
                        // ends here without a reply from this method.
                        if (!voiceHost.checkAllowed(result)) {
                            return;
                        }
                        // An active recording and a result still waiting on the permission dialog
                        // both count as busy, so two starts cannot both hold pendingVoiceResult.
                        if (voiceHost.voiceRecording || voiceHost.pendingVoiceResult != null) {
                            voiceReply.error("BUSY", null, "语音录制正在运行");
                        } else {
                            // Without RECORD_AUDIO the result is parked in pendingVoiceResult and
                            // a disclosure dialog is shown; its decline button, accept button and
                            // cancel path each get a listener keyed by a different number, and
                            // this method returns without replying, leaving the parked result on
                            // the activity.
                            if (voiceHost.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                voiceHost.pendingVoiceResult = voiceReply;
                                new AlertDialog.Builder(voiceHost)
                                        .setTitle("麦克风使用说明")
                                        .setMessage("语音输入需要使用麦克风采集你的语音，并将音频发送至科大讯飞进行实时转写。拒绝后仍可使用键盘输入。")
                                        .setNegativeButton("拒绝", new DialogButtonListener(voiceHost, 0))
                                        .setPositiveButton("同意并继续", new DialogButtonListener(voiceHost, 1))
                                        .setOnCancelListener(new DialogCancelListener(voiceHost, 0))
                                        .show();
                            } else {
                                // Permission already held, so recording starts at once with the
                                // result passed directly.
                                voiceHost.startVoiceInput(voiceReply);
                            }
                        }
                        return;
                    }
                    // cancel and stop share one path, both ending the recording through
                    // stopVoiceInput with this call's result.
                    case "cancel":
                    case "stop":
                        voiceHost.stopVoiceInput(voiceReply);
                        return;
                    // Any other method name on this channel is answered as not implemented; each
                    // channel has the same default.
                    default:
                        voiceReply.notImplemented();
                        return;
                }
            // Weather channel: canAutoLoad and currentWeather both depend on the coarse location
            // permission and the disclosure flag stored in home_weather_preferences.
            case 1:
                MainActivity weatherHost = activity;
                ReplyResult weatherReply = (ReplyResult) result;
                switch (call.method) {
                    // Reports whether weather can load without prompting. Holding the permission
                    // also initializes location as a side effect, even when the reply ends up
                    // false.
                    case "canAutoLoad": {
                        if (!weatherHost.checkAllowed(result)) {
                            return;
                        }
                        boolean granted = weatherHost.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        if (granted) {
                            weatherHost.initLocation();
                        }
                        // True only when both hold. Example: permission granted but flag unset
                        // gives false, and flag set with the permission revoked also gives false.
                        boolean canLoad = granted && weatherHost.getSharedPreferences("home_weather_preferences", Context.MODE_PRIVATE).getBoolean("location_disclosure_accepted_v1", false);
                        weatherReply.success(canLoad);
                        return;
                    }
                    case "currentWeather": {
                        if (!weatherHost.checkAllowed(result)) {
                            return;
                        }
                        // Two BUSY guards: a result already parked, or a load already in progress;
                        // either rejects the new call with the same message.
                        if (weatherHost.pendingWeatherResult != null) {
                            weatherReply.error("BUSY", null, "天气正在更新");
                            return;
                        }
                        if (weatherHost.weatherLoading) {
                            weatherReply.error("BUSY", null, "天气正在更新");
                            return;
                        }
                        // Weather is fetched only while the activity reports itself in the
                        // foreground; a background call fails with APP_BACKGROUND instead of being
                        // parked.
                        if (!weatherHost.inForeground) {
                            weatherReply.error("APP_BACKGROUND", null, "请返回首页后重新点击天气");
                            return;
                        }
                        // The result is parked before either path below, so an overlapping
                        // currentWeather meets the first BUSY check while this one is outstanding.
                        weatherHost.pendingWeatherResult = weatherReply;
                        boolean locationGranted = weatherHost.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        // Unlike canAutoLoad, either the accepted disclosure or the granted
                        // permission is enough to load, though initLocation still runs only with
                        // the permission. With neither, the disclosure dialog is stored on the
                        // activity and the result stays parked; the accept listener also receives
                        // this reply directly.
                        if (weatherHost.getSharedPreferences("home_weather_preferences", Context.MODE_PRIVATE).getBoolean("location_disclosure_accepted_v1", false) || locationGranted) {
                            if (locationGranted) {
                                weatherHost.initLocation();
                            }
                            weatherHost.loadWeather();
                        } else {
                            weatherHost.locationDisclosureDialog = new AlertDialog.Builder(weatherHost)
                                    .setTitle("位置信息使用说明")
                                    .setMessage("为显示你所在城市的天气和温度，需要使用位置信息。高德定位 SDK 可能读取经纬度、Wi-Fi 扫描结果（Wi-Fi 列表、SSID、BSSID），用于辅助定位、确定城市及行政区。仅在本次天气查询时定位，不进行后台定位。拒绝不影响其他功能。")
                                    .setNegativeButton("拒绝", new DialogButtonListener(weatherHost, 2))
                                    .setPositiveButton("同意并继续", new LocationConsentListener(weatherHost, weatherReply))
                                    .setOnCancelListener(new DialogCancelListener(weatherHost, 1))
                                    .show();
                        }
                        return;
                    }
                    case "openWeather": {
                        // openWeather does not call checkAllowed. A null city becomes empty and is
                        // trimmed; the query text is only used by the fallback search intent.
                        String cityArg = (String) call.argument("city");
                        String city = StringUtils.trim(cityArg == null ? "" : cityArg).toString();
                        boolean opened;
                        // Example: a city of "  Paris " trims to "Paris", and the query becomes
                        // that name, a space and the weather word, percent-encoded by Uri.encode
                        // so the space turns into %20; a blank city uses the fixed local-weather
                        // phrase instead.
                        String query = Uri.encode(StringUtils.isBlank(city) ? "当地天气" : city + " 天气");
                        // A weather-scheme app is preferred; resolveActivity returning null means
                        // no installed app handles it, and only then is the web search intent
                        // tried.
                        Intent weatherIntent = new Intent("android.intent.action.VIEW", Uri.parse("weather://"));
                        if (weatherIntent.resolveActivity(weatherHost.getPackageManager()) != null) {
                            weatherHost.startActivity(weatherIntent);
                            opened = true;
                        } else {
                            Intent searchIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.baidu.com/s?wd=" + query));
                            if (searchIntent.resolveActivity(weatherHost.getPackageManager()) != null) {
                                weatherHost.startActivity(searchIntent);
                                opened = true;
                            } else {
                                opened = false;
                            }
                        }

                        // The reply says whether any activity was started; false means neither
                        // intent resolved.
                        weatherReply.success(opened);
                        return;
                    }
                    default:
                        weatherReply.notImplemented();
                        return;
                }
            case 2:
                Context context = activity;
                switch (call.method) {
                    case "dial":
                        // Only digits and the dialer symbols + * # survive the filter, so spaces,
                        // brackets, dashes and letters are dropped. Example: "(010) 1234-5678"
                        // becomes "01012345678", while "abc" becomes empty and is answered with
                        // false.
                        StringBuilder sb = new StringBuilder();
                        String phoneNumber = (String) call.argument("phoneNumber");
                        if (phoneNumber == null) {
                            phoneNumber = "";
                        }

                        for (char ch : phoneNumber.toCharArray()) {
                            if (Character.isDigit(ch) || ch == '+' || ch == '*' || ch == '#') {
                                sb.append(ch);
                            }
                        }

                        String digits = sb.toString();
                        if (StringUtils.isBlank(digits)) {
                            ((ReplyResult) result).success(false);
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. The reply is false when no app resolves the intent
                            // and true once it is started.
                            Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + digits));
                            if (dialIntent.resolveActivity(context.getPackageManager()) == null) {
                                ((ReplyResult) result).success(false);
                            } else {
                                context.startActivity(dialIntent);
                                ((ReplyResult) result).success(true);
                            }
                        }

                        return;
                    default:
                        ((ReplyResult) result).notImplemented();
                        return;
                }
            case 3:
                MainActivity pickerHost = activity;
                ReplyResult pickerReply = (ReplyResult) result;
                switch (call.method) {
                    case "pickImages":
                        // Only one picker may be open at a time, tracked by
                        // pendingImagePickResult; the result is parked there before the launch.
                        if (pickerHost.pendingImagePickResult != null) {
                            pickerReply.error("BUSY", null, "图片选择器已打开");
                            return;
                        }

                        pickerHost.pendingImagePickResult = pickerReply;
                        // maxCount defaults to 1 when absent, is clamped to 1..9 and stored on the
                        // activity. Example: 0 becomes 1, 20 becomes 9, and only a stored value
                        // above 1 turns on multi-select.
                        Integer maxCountArg = (Integer) call.argument("maxCount");
                        int maxCount = maxCountArg == null ? 1 : maxCountArg;
                        pickerHost.maxImageCount = RangeUtils.coerceIn(maxCount, 1, 9);
                        Intent pickIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        pickIntent.addCategory("android.intent.category.OPENABLE");
                        pickIntent.setType("image/*");
                        pickIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", pickerHost.maxImageCount > 1);

                        // If launching throws, the parked result is cleared before replying; left
                        // set, it would make every later pickImages fail the BUSY check.
                        try {
                            pickerHost.startActivityForResult(pickIntent, MainActivity.IMAGE_PICK_REQUEST);
                        } catch (Exception e) {
                            pickerHost.pendingImagePickResult = null;
                            Log.e("ProfileMedia", "open picker failed", e);
                            pickerReply.error("OPEN_FAILED", null, "暂时无法打开系统相册");
                        }

                        return;
                    default:
                        pickerReply.notImplemented();
                        return;
                }
            case 4:
                MainActivity idHost = activity;
                switch (call.method) {
                    case "getAndroidId":
                        // The ID is returned only when checkAllowed passes; a null from
                        // Settings.Secure becomes an empty string, so the reply in this branch is
                        // never null.
                        if (idHost.checkAllowed(result)) {
                            String androidId = Settings.Secure.getString(idHost.getContentResolver(), "android_id");
                            if (androidId == null) {
                                androidId = "";
                            }

                            ((ReplyResult) result).success(androidId);
                            return;
                        }

                        return;
                    default:
                        ((ReplyResult) result).notImplemented();
                        return;
                }
            case 5:
                MainActivity platformHost = activity;
                switch (call.method) {
                    case "isHuaweiPlatform":
                        if (!platformHost.checkAllowed(result)) {
                            return;
                        }

                        // The installer is read with getInstallSourceInfo from API 30 (R) upward
                        // and with getInstallerPackageName below it. Any Throwable, such as the
                        // NameNotFoundException the newer call can throw, is wrapped in
                        // ErrorWrapper, which the next step turns into an empty installer name.
                        Object installerSource;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                installerSource = platformHost.getPackageManager().getInstallSourceInfo(platformHost.getPackageName()).getInstallingPackageName();
                            } else {
                                installerSource = platformHost.getPackageManager().getInstallerPackageName(platformHost.getPackageName());
                            }
                        } catch (Throwable e) {
                            installerSource = new ErrorWrapper(e);
                        }

                        String installerName = installerSource instanceof ErrorWrapper ? null : (String) installerSource;
                        if (installerName == null) {
                            installerName = "";
                        }

                        // Lowercasing with Locale.ROOT keeps the match independent of the device
                        // locale; the installer must equal the vendor market package or start with
                        // that name plus a dot. Example: a null installer gives "" and false.
                        String installer = installerName.toLowerCase(Locale.ROOT);
                        boolean fromHuaweiMarket = installer.equals("com.huawei.appmarket") || installer.startsWith("com.huawei.appmarket.");
                        String manufacturer = Build.MANUFACTURER;
                        // Build fields are treated as possibly null and become empty strings
                        // before lowercasing.
                        manufacturer = (manufacturer == null ? "" : manufacturer).toLowerCase(Locale.ROOT);
                        String brand = Build.BRAND;
                        brand = (brand == null ? "" : brand).toLowerCase(Locale.ROOT);
                        boolean huaweiDebugDevice;
                        // Device brand is only taken into account in debuggable builds.
                        if ((platformHost.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            huaweiDebugDevice = false;
                        } else {
                            // In a debuggable build the manufacturer and brand are scanned in that
                            // order; the loop breaks with true at the first entry whose
                            // StringUtils.contains check matches either vendor substring, and
                            // breaks with false once the iterator runs out.
                            Iterable brands = (Iterable) ListUtils.listOf(new String[]{manufacturer, brand});
                            Collection brandCollection = brands instanceof Collection ? (Collection) brands : null;
                            if (brandCollection != null && brandCollection.isEmpty()) {
                                huaweiDebugDevice = false;
                            } else {
                                Iterator iterator = brands.iterator();

                                while (true) {
                                    if (iterator.hasNext()) {
                                        String name = (String) iterator.next();
                                        if (!StringUtils.contains(name, "huawei") && !StringUtils.contains(name, "honor")) {
                                            continue;
                                        }

                                        huaweiDebugDevice = true;
                                        break;
                                    }

                                    huaweiDebugDevice = false;
                                    break;
                                }
                            }
                        }

                        // A release build therefore depends on the install source alone, while a
                        // debuggable build also answers true on a matching device however the app
                        // was installed.
                        boolean isHuawei = fromHuaweiMarket || huaweiDebugDevice;
                        ((ReplyResult) result).success(isHuawei);
                        return;
                    default:
                        ((ReplyResult) result).notImplemented();
                        return;
                }
            case 6:
                MainActivity searchHost = activity;
                // Text used when an exception carries no message of its own.
                String fallbackMessage = "地图地点搜索失败";
                switch (call.method) {
                    case "search":
                        if (!searchHost.checkAllowed(result)) {
                            return;
                        }

                        String keywordArg = (String) call.argument("keyword");
                        if (keywordArg == null) {
                            keywordArg = "";
                        }

                        // Keyword and city are null-safe and trimmed; a keyword empty after
                        // trimming is rejected before any SDK call, while an empty city is passed
                        // through unchanged.
                        String keyword = StringUtils.trim(keywordArg).toString();
                        String cityArg = (String) call.argument("city");
                        if (cityArg == null) {
                            cityArg = "";
                        }

                        String city = StringUtils.trim(cityArg).toString();
                        if (keyword.length() == 0) {
                            ((ReplyResult) result).error("INVALID_KEYWORD", null, "请输入地点关键词");
                            return;
                        }

                        try {
                            // The privacy show and agree calls are made on the application context
                            // for every search, before the PoiSearchV2 object is created inside
                            // the same try.
                            ServiceSettings.updatePrivacyShow(searchHost.getApplicationContext(), true, true);
                            ServiceSettings.updatePrivacyAgree(searchHost.getApplicationContext(), true);
                            // The query asks for the first page of 10 results with an empty type
                            // filter; setCityLimit(false) lets results come from outside the given
                            // city.
                            PoiSearchV2.Query query = new PoiSearchV2.Query(keyword, "", city);
                            query.setPageNum(1);
                            query.setPageSize(10);
                            query.setCityLimit(false);
                            PoiSearchV2 poiSearch = new PoiSearchV2(searchHost.getApplicationContext(), query);
                            // searchPOIAsyn returns at once, so this branch sends nothing on
                            // success; the reply is left to PoiSearchListener, which receives the
                            // result together with the keyword and city.
                            poiSearch.setOnPoiSearchListener(new PoiSearchListener((ReplyResult) result, searchHost, keyword, city));
                            poiSearch.searchPOIAsyn();
                            return;
                        } catch (AMapException e) {
                            Log.e("AmapPoiSearch", "search setup failed", e);
                            String errorCode = ErrorCodes.withPrefix(e.getErrorCode(), "AMAP_SEARCH_");
                            String errorMessage = e.getErrorMessage();
                            String message = errorMessage != null ? errorMessage : fallbackMessage;
                            ((ReplyResult) result).error(errorCode, null, message);
                            return;
                        } catch (Exception e) {
                            Log.e("AmapPoiSearch", "search failed", e);
                            String message = e.getMessage();
                            fallbackMessage = message != null ? message : fallbackMessage;
                            ((ReplyResult) result).error("AMAP_SEARCH_FAILED", null, fallbackMessage);
                            return;
                        }
                    default:
                        ((ReplyResult) result).notImplemented();
                        return;
                }
            case 8:
                MainActivity consentHost = activity;
                // An accept call sets the consent flag and answers null with no other check;
                // repeated calls just set it again.
                if (call.method.equals("accept")) {
                    consentHost.consentAccepted = true;
                    ((ReplyResult) result).success(null);
                    return;
                }

                ((ReplyResult) result).notImplemented();
                return;
            default:
                MainActivity host = activity;
                // checkAllowed gates only these four names; any other method on this channel, such
                // as updateLegalLinks or the two open calls, goes straight to the switch. When
                // checkAllowed returns false nothing more runs here.
                Set<String> allowedMethods = SetUtils.setOf(new String[]{
                        "initialize", "requestToken", "stopLoading", "dismiss"
                });
                if (!allowedMethods.contains(call.method) || host.checkAllowed(result)) {
                    switch (call.method) {
                        case "initialize":
                            String appId = (String) call.argument("appId");
                            if (appId == null) {
                                appId = "";
                            }

                            // A missing or blank appId answers false without touching the SDK.
                            if (StringUtils.isBlank(appId)) {
                                ((ReplyResult) result).success(false);
                                return;
                            }

                            // SDK logging follows the debuggable flag. Both request
                            // timeouts are 8000 ms. The reply is the init state read right after
                            // init.
                            host.oneLoginHelper()
                                    .setLogEnable((host.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                                    .setRequestTimeout(8000, 8000)
                                    .init(host.getApplicationContext(), appId)
                                    .register("");
                            // isPreGetTokenResultValidate is only logged here and does not affect
                            // the reply.
                            host.logDebug("OneLogin", "initialize: initSuccess=" + host.oneLoginHelper().isInitSuccess() + ", preGetValid=" + host.oneLoginHelper().isPreGetTokenResultValidate());
                            ((ReplyResult) result).success(host.oneLoginHelper().isInitSuccess());
                            return;
                        case "updateLegalLinks":
                            String userAgreementUrl = (String) call.argument("agreement");
                            // Each link passes through sanitizeLegalUrl, and a null from it falls
                            // back to the built-in document address. requestToken reads the stored
                            // values when it builds the privacy clause text, so an update applies
                            // to the next authorization page.
                            String serviceUrl = MainActivity.sanitizeLegalUrl(userAgreementUrl);
                            host.agreementUrl = serviceUrl != null ? serviceUrl : "https://docs.example/files/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html";
                            String privacyPolicyUrl = (String) call.argument("privacy");
                            String privacyUrl = MainActivity.sanitizeLegalUrl(privacyPolicyUrl);
                            host.privacyUrl = privacyUrl != null ? privacyUrl : "https://docs.example/files/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html?lang=zh-CN&v=20260907";
                            ((ReplyResult) result).success(null);
                            return;
                        case "requestToken":
                            // Only one token request may be outstanding. After parking the result
                            // in pendingTokenResult, this branch never replies through result on
                            // any of its paths.
                            if (host.pendingTokenResult != null) {
                                ((ReplyResult) result).error("BUSY", null, "一键登录正在进行中");
                                return;
                            }

                            host.pendingTokenResult = (ReplyResult) result;
                            // If the page is already showing, the newly parked result is kept and
                            // the SDK's loading state is stopped instead of building a second
                            // page.
                            if (host.authPageShowing) {
                                host.logDebug("OneLogin", "requestToken: reattached to existing authorization page");
                                host.oneLoginHelper().stopLoading();
                                return;
                            }

                            host.authPageShowing = false;
                            // Each launch resets the protocol checkbox to unchecked and clears
                            // earlier custom views, so repeated requests do not stack close
                            // buttons.
                            host.oneLoginHelper().setProtocolCheckState(false);
                            host.oneLoginHelper().removeCustomView();
                            ImageButton customCloseButton = new ImageButton(host);
                            customCloseButton.setImageResource(R.drawable.or_onelogin_close);
                            customCloseButton.setBackgroundResource(R.drawable.or_onelogin_close_bg);
                            customCloseButton.setScaleType(ImageView.ScaleType.CENTER);
                            customCloseButton.setContentDescription("关闭一键登录");
                            customCloseButton.setFocusable(true);
                            // The 44 dp button size and the 18 and 20 dp margins are converted to
                            // pixels. For example, density 3.0 gives 132 px.
                            int closeButtonSize = DensityUtils.roundToInt(44.0F * host.getResources().getDisplayMetrics().density);
                            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
                            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                            closeButtonParams.topMargin = DensityUtils.roundToInt(18.0F * host.getResources().getDisplayMetrics().density);
                            closeButtonParams.setMarginEnd(DensityUtils.roundToInt(20.0F * host.getResources().getDisplayMetrics().density));
                            customCloseButton.setLayoutParams(closeButtonParams);
                            // The button is registered under the on_route_close key with a
                            // BridgeCallHandler of caseId 7, whose onClick handles the tap.
                            AuthRegisterViewConfig closeButtonConfig = new AuthRegisterViewConfig.Builder()
                                    .setView(customCloseButton)
                                    .setRootViewId(0)
                                    .setCustomInterface(new BridgeCallHandler(host, 7))
                                    .build();
                            host.oneLoginHelper().addOneLoginRegisterViewConfig("on_route_close", closeButtonConfig);
                            // On a failed init the page is never requested; the failure reaches
                            // the UI layer as an unavailable event carrying a status and message
                            // instead of through result.
                            if (!host.oneLoginHelper().isInitSuccess()) {
                                Log.e("OneLogin", "requestToken rejected: SDK initialization failed");
                                JSONObject errorInfo = new JSONObject().put("status", -20101).put("msg", "一键登录 SDK 初始化失败，请检查 AppID、包名和签名配置");
                                host.sendOneLoginEvent(MainActivity.buildEvent("unavailable", errorInfo));
                                return;
                            }
                            host.logDebug("OneLogin", "requestToken immediately: preGetValid=" + host.oneLoginHelper().isPreGetTokenResultValidate());
                            // Screen width and height are converted from pixels to dp so that the
                            // theme values below are all in dp. The status-bar height comes from
                            // the platform dimen resource and is 0 when that resource is not
                            // found.
                            float density = host.getResources().getDisplayMetrics().density;
                            int screenWidth = DensityUtils.roundToInt((float) host.getResources().getDisplayMetrics().widthPixels / density);
                            int screenHeight = DensityUtils.roundToInt((float) host.getResources().getDisplayMetrics().heightPixels / density);
                            int statusBarResId = host.getResources().getIdentifier("status_bar_height", "dimen", "android");
                            int statusBarHeightPx = statusBarResId > 0 ? host.getResources().getDimensionPixelSize(statusBarResId) : 0;
                            int statusBarHeightDp = DensityUtils.roundToInt((float) statusBarHeightPx / host.getResources().getDisplayMetrics().density);
                            // layoutTop anchors the login block: 47% of the screen height clamped
                            // to 390..455 dp, minus 22 and the status bar. Example: an 800 dp
                            // screen gives 376, raised to 390, then 390 - 22 - 24 = 344 with a 24
                            // dp bar; a 1000 dp screen gives 470, lowered to 455, then 409.
                            int layoutTop = RangeUtils.coerceIn(DensityUtils.roundToInt((float) screenHeight * 0.47F), 390, 455) - 22 - statusBarHeightDp;
                            // Both typefaces use the rounded sans-serif family; the bold one is
                            // used for the number, button and switch, the normal one for the
                            // slogan and privacy text.
                            Typeface displayFont = Typeface.create("sans-serif-rounded", Typeface.NORMAL);
                            Typeface semiBoldFont = Typeface.create("sans-serif-rounded", Typeface.BOLD);
                            // Colors are packed ARGB ints passed straight to the theme builder.
                            int darkText = -15261131;
                            int brandColor = -1469746814;
                            int blue = -16220554;
                            int secondaryText = -10129022;
                            int bg = -920598;
                            // Vertical positions are offsets from layoutTop: number +42, slogan
                            // +87, login button +104, switch +158. Widths follow the screen, so on
                            // a 360 dp screen the number is min(210, 284) = 210, slogan and button
                            // 280, privacy block 320. The login button stays disabled while the
                            // privacy box, which starts unchecked, is clear, and the clause links
                            // use the agreementUrl and privacyUrl current at this moment.
                            OneLoginThemeConfig uiConfig = new OneLoginThemeConfig.Builder()
                                    .setStatusBar(0, UserInterfaceStyle.DARK, true)
                                    .setNavigationBar(bg, UserInterfaceStyle.LIGHT, false)
                                    .setNavigationBarHidden(false)
                                    .setAuthNavLayout(0, 0, true, true)
                                    .setAuthBGImgPath("")
                                    .setLogoImgView("", 0, 0, true, 0, 0, 0)
                                    .setNumberView(darkText, 27, layoutTop + 42, 0, 38)
                                    .setNumberLayout(Math.min(210, screenWidth - 76), 43)
                                    .setNumberViewTypeface(semiBoldFont)
                                    .setSlogan(true)
                                    .setSloganView(brandColor, 9, layoutTop + 87, 0, 40)
                                    .setSloganLayout(screenWidth - 80, 13)
                                    .setSloganViewTypeface(displayFont)
                                    .setLogBtnLayout("or_onelogin_button", "or_onelogin_button_disabled", screenWidth - 80, 52, layoutTop + 104, 0, 40)
                                    .setLogBtnTextView("本机号码一键登录", Color.WHITE, 16)
                                    .setLogBtnTextViewTypeface(semiBoldFont)
                                    .setLogBtnDisableIfUnChecked(true)
                                    .setSwitchView("使用其他手机号码", blue, 16, false, layoutTop + 158, 0, 0)
                                    .setSwitchViewLayout("", 230, 45)
                                    .setSwitchViewTypeface(semiBoldFont)
                                    .setPrivacyLayout(screenWidth - 40, 0, 18, 20, true, 1)
                                    .setPrivacyCheckBox("or_onelogin_checkbox_unchecked", "or_onelogin_checkbox_checked", false, 22, 22, 0, 5)
                                    .setPrivacyClauseView(secondaryText, blue, 11)
                                    .setPrivacyTextView("\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f", "\u4e0e", "\u3001", "")
                                    .setPrivacyClauseText("\u670d\u52a1\u534f\u8bae", host.agreementUrl, "", "", "隐私政策", host.privacyUrl)
                                    .setPrivacyClauseViewTypeface(displayFont, displayFont)
                                    .setPrivacyAddFrenchQuotes(true)
                                    .setPrivacyTextGravity(Gravity.CENTER)
                                    .setPrivacyTextTopMargin(1)
                                    .setPrivacyLineSpacing(2.0F, 1.0F)
                                    .setPrivacyUnCheckedToastText(true, "请先阅读并同意服务条款与隐私政策")
                                    .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)
                                    .build();
                            host.logDebug("OneLogin", "requestToken: launching authorization page");
                            // The authorization page is launched with a new AuthTokenCallback that
                            // receives only the activity; the parked result is left untouched.
                            host.oneLoginHelper().requestToken(host, uiConfig, new AuthTokenCallback(host));
                            return;
                        case "stopLoading":
                            // Stops the SDK's loading state and answers null right away.
                            host.oneLoginHelper().stopLoading();
                            ((ReplyResult) result).success(null);
                            return;
                        case "openLegalDocument":
                            String legalUrl = (String) call.argument("url");
                            if (legalUrl == null) {
                                legalUrl = "";
                            }

                            String legalTitle = (String) call.argument("title");
                            if (legalTitle == null) {
                                legalTitle = "";
                            }

                            if (!legalUrl.startsWith("https://") && !legalUrl.startsWith("http://")) {
                                ((ReplyResult) result).error("INVALID_URL", null, "协议地址无效");
                                return;
                            }
                            try {
                                Intent legalIntent = new Intent(host, InternalWebViewActivity.class);
                                legalIntent.putExtra("url", legalUrl);
                                legalIntent.putExtra("title", legalTitle);
                                // A failure to start the activity is logged and reported as
                                // OPEN_FAILED instead of propagating.
                                host.startActivity(legalIntent);
                                ((ReplyResult) result).success(true);
                                return;
                            } catch (Exception e) {
                                Log.e("OneLogin", "openLegalDocument failed", e);
                                ((ReplyResult) result).error("OPEN_FAILED", null, "暂时无法打开协议");
                                return;
                            }
                        case "dismiss":
                            // Closes the authorization page, removes the SDK listener and sends
                            // the same dismiss event as the close button, then answers null.
                            host.oneLoginHelper().dismissAuthActivity();
                            host.oneLoginHelper().removeOneLoginListener();
                            host.sendOneLoginEvent(MainActivity.buildEvent("dismiss", null));
                            ((ReplyResult) result).success(null);
                            return;
                        case "openExternalUrl":
                            String externalUrl = (String) call.argument("url");
                            Uri externalUri = Uri.parse(externalUrl != null ? externalUrl : "");
                            String scheme = externalUri.getScheme();
                            String externalHost = externalUri.getHost();
                            // Only the https scheme, in any letter case, with a non-blank host is
                            // opened, so an http link fails here even though openLegalDocument
                            // accepts it. Example: a missing URL parses to an empty Uri with no
                            // scheme and gets INVALID_URL.
                            if ((scheme == null ? false : scheme.equalsIgnoreCase("https")) && externalHost != null && !StringUtils.isBlank(externalHost)) {
                                try {
                                    Intent externalIntent = new Intent("android.intent.action.VIEW", externalUri);
                                    // No resolveActivity check is made; a missing handler surfaces
                                    // as an exception caught below.
                                    host.startActivity(externalIntent);
                                    ((ReplyResult) result).success(true);
                                    return;
                                } catch (Exception e) {
                                    Log.e("OneLogin", "openExternalUrl failed", e);
                                    ((ReplyResult) result).error("OPEN_FAILED", null, "暂时无法打开链接");
                                    return;
                                }
                            }
                            ((ReplyResult) result).error("INVALID_URL", null, "地址无效");
                            return;
                        // Unknown names reach this branch without passing checkAllowed, because
                        // the gate above covers only the four listed names.
                        default:
                            ((ReplyResult) result).notImplemented();
                    }
                }
        }
    }
}
