/*
 * Connects a Cordova web page to native ad, purchase, analytics, remote-config, asset-pack, music
 * and game-loading calls. The constructor fills a map from action names to Run handlers. execute
 * checks that the raw arguments parse as a JSON array, and doMessage runs the matching handler on
 * the UI thread. Events going back to the page all pass through sendCallback. It first runs native
 * side effects for some event names, then posts a {name, jsCall} string over the long-lived
 * callback kept by the first webInit. Other native code reaches the plugin through the static
 * instance, and init() must run before exitTheGame has any effect.
 */
package com.example.hello;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.cymcdv.ads.ui.PushPermissionHelper;
import com.ey.sdk.cymcdv.ads.ui.PadResult;
import com.ey.sdk.cymcdv.ads.ui.PadResultParser;
import com.ey.sdk.cymcdv.ads.ui.PlatformManager;
import com.ey.sdk.cymcdv.ads.ui.AdsManager;
import com.ey.sdk.cymcdv.ads.ui.ComponentInitializer;
import com.ey.sdk.cymcdv.ads.ui.ErrorLogger;
import com.ey.sdk.cymcdv.ads.ui.GameItem;
import com.ey.sdk.cymcdv.ads.ui.GameManager;
import com.ey.sdk.cymcdv.ads.ui.PromoteTracker;
import com.ey.sdk.cymcdv.ads.ui.IntersAdViewManager;
import com.ey.sdk.cymcdv.ads.ui.LocalData;
import com.ey.sdk.cymcdv.ads.ui.LocalManager;
import com.ey.sdk.cymcdv.ads.ui.MusicManager;
import com.union.sdk.cymcdv.helper.HelperInterface;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single plugin object is shared through the static instance field. Each JavaScript action name
 * maps to one handler, and handlers read and write shared static state in GameManager and
 * LocalData.
 */
public class ExcPlug extends CordovaPlugin {
    /**
     * Log tag used by every message this class writes.
     */
    private final String TAG = "ExcPlug";
    /**
     * Set by the constructor to the newest instance, so getInstance normally returns the one the
     * host created rather than building another.
     */
    public static ExcPlug instance;

    /**
     * Stays false until init() is called. Only exitTheGame reads it, and it ignores exit requests
     * while the flag is false.
     */
    public static Boolean initFlag = Boolean.FALSE;
    /**
     * Lazily creates a plugin only when none exists yet. One built this way has a full handler map
     * but no webCall, so its sendCallback runs the native side effects and then returns without
     * reaching the page.
     */
    public static ExcPlug getInstance() {
        if(instance == null) {
            instance = new ExcPlug();
        }
        return instance;
    }
    /**
     * Set by the first webInit and never cleared in this class. It blocks any later webInit and is
     * one of the conditions for showing the "inout" native ad in sendCallback.
     */
    public boolean webInitFlag = false;
    /**
     * Long-lived callback for native-to-page events, stored by webInit and released by
     * clearCallBack. While it is null, sendCallback delivers nothing to the page.
     */
    private CallbackContext webCall;
    /**
     * Callback stored by exitGameCall and reused by callExitGame every time the exit signal is
     * sent.
     */
    private CallbackContext exitGameCb;

    /**
     * Maps an action name to its handler. It is filled only in the constructor, so an action
     * missing from it is silently ignored by doMessage.
     */
    private final HashMap<String, Run> hashMap;

    /**
     * Registers every handler. It also publishes this object as the static instance, so native
     * code that calls getInstance afterwards talks to this plugin and its webCall.
     */
    public ExcPlug() {
        instance = this;
        hashMap = new HashMap<>();

        // Handles the page's first call. It registers the event channel and then does one-time
        // startup work, and webInitFlag makes sure this happens only once.
        hashMap.put("webInit", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // The flag is set before parsing, so a malformed first call still uses up the
                // single webInit. The page's event channel then stays the first context received.
                if (webInitFlag) return;
                webInitFlag = true;
                Log.d(TAG, "webInit: " + str);
                // Stored before the JSON is read, so events can reach the page even if the parsing
                // below fails.
                webCall = callcontext;
                try {
                    // Expects at least two elements, for example ["puzzle","src=home"]. With only
                    // one element, getString(1) throws, so trackEvent, hideLoadView,
                    // ErrorLogger.init and the review check are all skipped, and only the log
                    // records it.
                    JSONArray jsonArray = new JSONArray(str);
                    String gameName = jsonArray.getString(0);
                    GameManager.trackEvent(jsonArray.getString(1));
                    Log.d(TAG, "webInit-gameName: " + gameName);

                    GameManager.hideLoadView();

                    ErrorLogger.init();

                    GameManager.maybeShowReview();

                    // In debuggable builds the page is told through the event channel to display
                    // its FPS counter.
                    if (MainActivity.isDebuggable()) {
                        sendCallback("showFPS", "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "webInit:" + e.toString());
                }
            }
        });
        hashMap.put("showBanner", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                PlatformManager.showBanner();
            }
        });
        hashMap.put("hideBanner", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                HelperInterface.hideBanner();
            }
        });
        // Replies with 1 or 0 instead of a boolean so the page gets a plain number.
        hashMap.put("getIntersFlag", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                callcontext.success(HelperInterface.getIntersFlag()?1:0);
            }
        });
        // Shows an interstitial unless popup ads are switched off or no-ad mode is active. In that
        // case it returns without replying to the page.
        hashMap.put("showInters", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "showInters-str:" + str);
                if (!LocalData.popupAdSwitch || GameManager.noAdMode) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // Both arguments are optional. For example, ["level_end", true] goes to the
                    // in-app ad view, ["level_end"] goes to the platform interstitial for the
                    // current game, and [] uses an empty placement on the platform path.
                    String placement = "";
                    if (jsonArray.length() >= 1) placement = jsonArray.getString(0);
                    boolean showViewFlag = false;
                    if (jsonArray.length() >= 2) showViewFlag = jsonArray.getBoolean(1);
                    Log.d(TAG, "showInters-showViewFlag:" + showViewFlag);
                    if(showViewFlag) {
                        IntersAdViewManager.showInters(placement);
                    } else {
                        PlatformManager.showInters(GameManager.currentGameKey, placement);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "showInters:" + e.toString());
                }
            }
        });
        // Uses the same 1/0 reply convention as the other flag queries. The readiness check runs
        // and is logged even when no-ad mode overrides its result.
        hashMap.put("getVideoFlag", (method, str, callcontext) -> {
            boolean videoFlag = PlatformManager.isVideoReady();
            Log.d(TAG, "video flag:" + videoFlag);
            // In no-ad mode a video is always reported as available
            callcontext.success(GameManager.noAdMode ? 1 : (videoFlag ? 1:0));
        });
        // Shows a rewarded video for the current game. In no-ad mode it skips the video and pushes
        // the reward event straight back to the page.
        hashMap.put("showVideo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    if (GameManager.noAdMode) {
                        // No-ad mode: grant the reward without showing a video
                        JSONObject jo = new JSONObject();
                        // This matches the payload shape the page expects from a real reward.
                        // Because it goes through sendCallback, it only reaches the page after
                        // webInit has stored webCall.
                        jo.put("eventType", "onAdReward");
                        jo.put("adType", "reward");
                        ExcPlug.getInstance().sendCallback("OnAdResult", jo.toString());
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(str);
                    // The placement is required here. Unlike showInters, an empty array throws,
                    // and the exception is only logged, so no video is shown.
                    String placement = jsonArray.getString(0);
                    PlatformManager.showVideo(GameManager.currentGameKey, placement);
                } catch (Exception e) {
                    Log.e(TAG, "showVideo:" + e.toString());
                }
            }
        });
        hashMap.put("getNativeFlag", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                callcontext.success(PlatformManager.isNativeEnabled()?1:0);
            }
        });
        hashMap.put("hideNativeAd", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                HelperInterface.hideNativeAd();
            }
        });
        // Follows the same rules as showInters: it stays silent when popup ads are off or no-ad
        // mode is active, and the second argument picks the in-app view over the platform native
        // ad.
        hashMap.put("showNativeAd", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                if (!LocalData.popupAdSwitch || GameManager.noAdMode) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // Defaults apply to missing elements, so [] shows a platform native ad with an
                    // empty placement for the current game.
                    String placement = "";
                    if (jsonArray.length() >= 1) placement = jsonArray.getString(0);
                    boolean showViewFlag = false;
                    if (jsonArray.length() >= 2) showViewFlag = jsonArray.getBoolean(1);

                    if(showViewFlag) {
                        IntersAdViewManager.showNative(placement);
                    } else {
                        PlatformManager.showNativeAd(GameManager.currentGameKey, placement);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
        hashMap.put("phoneVibrate", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // The duration is forwarded as a string without being checked, so ["200"] and
                    // [200] both reach phoneVibrate as "200".
                    String vibrateTime = jsonArray.getString(0);
                    HelperInterface.phoneVibrate(vibrateTime);
                } catch (Exception e) {
                    Log.e(TAG, "phoneVibrate:" + e.toString());
                }
            }
        });
        // Only takes effect after init() has set initFlag. Calls that arrive earlier are logged
        // and dropped.
        hashMap.put("exitTheGame", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.e(TAG, "exitTheGame");
                if (initFlag) MainActivity.instance.exitGame();
            }
        });
        // Requires both a name and a value. For example, ["level_start","3"] reports event
        // "level_start" with value "3", and a one-element array throws before anything is
        // reported.
        hashMap.put("reportAnalytics", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String eventName = jsonArray.getString(0);
                    String eventValue = jsonArray.getString(1);
                    HelperInterface.reportEvent(eventName, eventValue);
                    Log.d(TAG, "reportAnalytics: " + eventName + "  " + eventValue);
                } catch (Exception e) {
                    Log.e(TAG, "reportAnalytics:" + e.toString());
                }
            }
        });
        hashMap.put("showReviewAlert", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.e(TAG, "showReviewAlert");
                HelperInterface.showReviewAlert();
            }
        });
        hashMap.put("jsConsole", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
            }
        });
        // Returns the helper's device-info string to the page unchanged.
        hashMap.put("getDeviceInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                String deviceInfo = HelperInterface.getDeviceInfo();
                callcontext.success(deviceInfo);
                Log.d(TAG, "getDeviceInfo:" + deviceInfo);
            }
        });
        hashMap.put("getPackageName", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                String packageName = MainActivity.instance.getPackageName();
                callcontext.success(packageName);
                Log.d(TAG, "getPackageName:" + packageName);
            }
        });
        // Starts a purchase for the first argument. A debuggable build never reaches the store.
        hashMap.put("buyProps", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String productId = jsonArray.getString(0);
                    // Debug builds simulate a successful purchase
                    if (MainActivity.isDebuggable()) {
                        // The debug reply always carries the same fixed product, whatever
                        // productId was asked for. Going through sendCallback, it also triggers
                        // AdsManager.onPaySuccess before the page sees it.
                        sendCallback("OnPaySuc", "{\"productId\":\"iap.no_popup_ad\",\"state\":true}");
                        return;
                    }
                    HelperInterface.pay(productId);
                } catch (Exception e) {
                    Log.e(TAG, "buyProps:" + e.toString());
                }
            }
        });
        hashMap.put("getLanguage", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // Returns whatever language string the helper reports.
                callcontext.success(HelperInterface.getLanguage());
            }
        });
        hashMap.put("getNetworkstatus", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // Network state is reported as 1 for connected and 0 otherwise.
                callcontext.success(HelperInterface.isNetworkConnected()?1:0);
            }
        });
        hashMap.put("setUser", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // Passes the first argument to setUserProperty as one opaque string.
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String user = jsonArray.getString(0);
                    Log.d(TAG, "setUser:" + user);
                    HelperInterface.setUserProperty(user);
                } catch (Exception e) {
                    Log.e(TAG, "setUser:" + e.toString());
                }
            }
        });
        // Only starts the request and does not reply. Completion is expected to come back later as
        // an "OnRemoteResult" event through sendCallback, which hands it to ComponentInitializer.
        hashMap.put("reqRemoteConfig", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "reqRemoteConfig");
                HelperInterface.reqRemoteConfig();
            }
        });
        // Looks up one key, for example ["ad_interval"]. If the arguments cannot be parsed, the
        // exception is only logged and the page's callback receives neither success nor error.
        hashMap.put("getRemoteConfig", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "getRemoteConfig");
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                    String conValue = HelperInterface.getRemoteConfig(key);
                    callcontext.success(conValue);
                } catch (Exception e) {
                    Log.e(TAG, "getRemoteConfig:" + e.toString());
                }
            }
        });
        // Returns the helper's full config string with no arguments read.
        hashMap.put("getAllRemoteConfig", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getAllRemoteConfig");
                callcontext.success(HelperInterface.getAllRemoteConfig());
            }
        });
        // In debuggable builds the request is still made, and then an "OnSubResult" event with
        // "true" is pushed at once. That name has no case in sendCallback, so it is only forwarded
        // to the page.
        hashMap.put("reqPaySubInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "reqPaySubInfo");
                HelperInterface.reqPaySubInfo();
                if (MainActivity.isDebuggable()) sendCallback("OnSubResult", "true");
            }
        });
        // In debuggable builds an immediate "OnProductResult" of "true" is pushed through
        // sendCallback. That calls AdsManager.onProductResult(true) before the event is forwarded.
        hashMap.put("reqProductInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "reqProductInfo:" + MainActivity.isDebuggable());
                HelperInterface.reqProductInfo();
                if (MainActivity.isDebuggable()) {
                    Log.d(TAG, "reqProductInfo-BuildConfig.DEBUG    OnProductResult:true");
                    sendCallback("OnProductResult", String.valueOf(true));
                }
            }
        });
        // Returns the subscription info string held by the helper without asking for new data.
        hashMap.put("getAllPaySubInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getAllPaySubInfo");
                callcontext.success(HelperInterface.getAllPaySubInfo());
            }
        });
        hashMap.put("getNetworkType", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getNetworkType");
                // Returns the helper's network-type value directly as the success payload.
                callcontext.success(HelperInterface.getNetworkType());
            }
        });
        hashMap.put("getProductInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getProductInfo");
                // The real product list is always fetched first, even in debug builds where it is
                // then replaced.
                String json = HelperInterface.getProductInfo();
                // Debug builds return a fixed product list
                if (MainActivity.isDebuggable()) json = "[{\"id\":\"iap.no_popup_ad\",\"name\":\"remove ad\",\"desc\":\"remove popup ad\",\"type\":1,\"price\":\"US 1.99\",\"priceCurrencyCode\":\"US\"}]";
                callcontext.success(json);
            }
        });
        // Opens the store with the first argument as given; for example ["market-id"] is passed
        // unchanged.
        hashMap.put("startAppStore", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "startAppStore");
                    JSONArray jsonArray = new JSONArray(str);
                    String url = jsonArray.getString(0);
                    HelperInterface.startAppStore(url);
                } catch (Exception e) {
                    Log.e(TAG, "startAppStore:" + e.toString());
                }
            }
        });
        hashMap.put("openPhoneSettings", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "openPhoneSettings");
                // Opens the device settings screen; no reply is sent back.
                HelperInterface.openPhoneSettings();
            }
        });
        hashMap.put("openWifiSettings", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "openWifiSettings");
                // Opens the Wi-Fi settings screen; no reply is sent back.
                HelperInterface.openWifiSettings();
            }
        });
        hashMap.put("showPrivacyOptions", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "showPrivacyOptions");
                // Shows the privacy options; no reply is sent back.
                HelperInterface.showPrivacyOptions();
            }
        });
        // Region membership is reported in the same 1/0 form as the other flag queries.
        hashMap.put("isEURegion", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "isEURegion");
                callcontext.success(HelperInterface.isEURegion()?1:0);
            }
        });
        // Only asks for the pack to be delivered. Its location is read later through getAssetPath
        // with the same key.
        hashMap.put("requestAssetDelivery", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "requestAssetDelivery");
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                    HelperInterface.requestAssetDelivery(key);
                } catch (Exception e) {
                    Log.e(TAG, "requestAssetDelivery:" + e.toString());
                }
            }
        });
        // Returns the helper's path for the given key. On a parse failure the page's callback is
        // left without a reply.
        hashMap.put("getAssetPath", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "getAssetPath");
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                    String path = HelperInterface.getAssetPath(key);
                    callcontext.success(path);
                } catch (Exception e) {
                    Log.e(TAG, "getAssetPath:" + e.toString());
                }
            }
        });
        // Removes the pack with the given key; argument errors are only logged.
        hashMap.put("removePack", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "removePack");
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                    HelperInterface.removePack(key);
                } catch (Exception e) {
                    Log.e(TAG, "removePack:" + e.toString());
                }
            }
        });
        // Cancels the pack with the given key; argument errors are only logged.
        hashMap.put("cancelPack", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    Log.d(TAG, "cancelPack");
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                    HelperInterface.cancelPack(key);
                } catch (Exception e) {
                    Log.e(TAG, "cancelPack:" + e.toString());
                }
            }
        });
        // Stores the popup-ad switch, which showInters, showNativeAd and the "inout" event all
        // check.
        hashMap.put("popupAdSwitch", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String paramStr = jsonArray.getString(0);
                    Log.d(TAG, "popupAdSwitch:" + paramStr);
                    // Only the exact string "1" turns ads on. For example, ["1"] enables them,
                    // while ["0"], ["true"] and [1] all disable them, since getString turns the
                    // number 1 into "1" but the boolean true into "true".
                    boolean switchFlag = paramStr.equals("1");
                    LocalManager.setPopupAdSwitch(switchFlag);

                    // Turning the switch off also removes a visible banner. Turning it on does not
                    // show one again; that takes a separate showBanner.
                    if(!switchFlag) HelperInterface.hideBanner();
                } catch (Exception e) {
                    Log.e(TAG, "popupAdSwitch:" + e.toString());
                }
            }
        });
        // Turns on no-ad mode for the rest of the process, since no handler here sets it back to
        // false. From then on, interstitials and native ads are suppressed, video readiness
        // reports 1, and rewards are granted without a video.
        hashMap.put("noAdMode", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "noAdMode");
                GameManager.noAdMode = true;
                HelperInterface.hideBanner();
                MainActivity.showToast("无广告模式", "short");
            }
        });
        // Keeps the context so that later native exit requests can call back into the page through
        // callExitGame. A second call replaces the first context.
        hashMap.put("exitGameCall", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                exitGameCb = callcontext;
            }
        });
        hashMap.put("showNoVideoToast", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // Shows the localized "no video" text from the app's string resources.
                MainActivity.showToast(MainActivity.instance.getString(R.string.no_video_ad_text), "short");
            }
        });
        hashMap.put("showToast", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // The first element is shown as a short toast, for example ["Saved"].
                    String toast = jsonArray.getString(0);
                    Log.d(TAG, "showToast:" + toast);
                    MainActivity.showToast(toast, "short");
                } catch (Exception e) {
                    Log.e(TAG, "showToast:" + e.toString());
                }
            }
        });
        // Reads the first element and passes it to GameManager.trackEvent, the same call webInit
        // makes with its second element. No orientation is changed here.
        hashMap.put("setRequestedOrientation", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                try {
                    JSONArray jsonArray = new JSONArray(str);

                    String urlParams = jsonArray.getString(0);
                    GameManager.trackEvent(urlParams);
                } catch (Exception e) {
                    Log.e(TAG, "setRequestedOrientation:" + e.toString());
                }
            }
        });
        // Loads a game into the view. The key "start_random_game" is a sentinel that is swapped
        // for a key picked by GameManager.getRandomGameKey.
        hashMap.put("showGameView", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "showGameView:" + str);

                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String gameKey = jsonArray.getString(0);
                    // URL parameters are optional and default to "". For example, ["snake"] loads
                    // "snake" with no parameters, and ["start_random_game","lvl=2"] loads a random
                    // game with "lvl=2".
                    String urlParams = jsonArray.optString(1, "");

                    if(gameKey.equals("start_random_game")) {
                        GameManager.loadGame(GameManager.getRandomGameKey(), urlParams);
                    } else {
                        GameManager.loadGame(gameKey, urlParams);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "showGameView:" + e.toString());
                }
            }
        });
        hashMap.put("showMainView", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                // Returns to the hall page, passing the fixed source tag "back_home_web".
                GameManager.loadHallUrl("back_home_web");
            }
        });
        hashMap.put("getGameList", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getGameList:" + str);
                // The game list comes from GameManager's remote data as a JSON string; any
                // arguments are ignored.
                callcontext.success(GameManager.getRemoteDataJson());
            }
        });
        // Changes the interstitial delay for one game and confirms the new value in a toast.
        hashMap.put("setIntersDelay", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "setIntersDelay:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String gameKey = jsonArray.getString(0);
                    // The delay is read as a string and then parsed. For example, ["snake","2.5"]
                    // gives 2.5, ["snake",3] gives 3.0, ["snake"] gives 0.0, and ["snake","soon"]
                    // throws NumberFormatException, which is logged without changing anything.
                    double delay = Double.parseDouble(jsonArray.optString(1, "0"));
                    Log.d(TAG, "setIntersDelay:" + delay);
                    GameItem game = GameManager.getGameItem(gameKey);
                    // If getGameItem returns null for an unknown key, this assignment throws, and
                    // the exception is only logged.
                    game.intersDelay = delay;
                    MainActivity.showToast(gameKey + " setIntersDelay: " + game.intersDelay, "short");
                } catch (Exception e) {
                    Log.e(TAG, "setIntersDelay:" + e.toString());
                }
            }
        });
        hashMap.put("shareTextAndImage", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "shareTextAndImage:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // Only the first element, the text, is shared; any further elements are not
                    // read.
                    String text = jsonArray.getString(0);
                    MainActivity.instance.shareText(text);
                } catch (Exception e) {
                    Log.e(TAG, "shareTextAndImage:" + e.toString());
                }
            }
        });
        hashMap.put("appStoreReport", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "appStoreReport:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // The first element is expected to be a JSON string already. It is handed on
                    // as text without being parsed here.
                    String json = jsonArray.getString(0);
                    GameManager.reportTenjin(json);
                } catch (Exception e) {
                    Log.e(TAG, "appStoreReport:" + e.toString());
                }
            }
        });
        hashMap.put("getCrossList", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getCrossList:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String gameKey = jsonArray.getString(0);
                    // getInt accepts a number or a numeric string, so ["snake",4] and
                    // ["snake","4"] both ask for 4 entries. A non-numeric size throws, and no
                    // reply is sent.
                    int size = jsonArray.getInt(1);

                    String json = HelperInterface.getCrossList(gameKey, size);
                    callcontext.success(json);
                } catch (Exception e) {
                    Log.e(TAG, "getCrossList:" + e.toString());
                }
            }
        });
        hashMap.put("crossAction", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "crossAction:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String gameKey = jsonArray.getString(0);
                    String action = jsonArray.getString(1);
                    String scene = jsonArray.getString(2);
                    // All four elements are required, in this order: game key, action, scene,
                    // callback id. A shorter array throws before crossAction is called.
                    String callbackId = jsonArray.getString(3);

                    HelperInterface.crossAction(gameKey, action, scene, callbackId);
                } catch (Exception e) {
                    Log.e(TAG, "crossAction:" + e.toString());
                }
            }
        });
        hashMap.put("openPush", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "openPush:" + str);
                // Calls openPush with no arguments; anything in str is only logged.
                HelperInterface.openPush();
            }
        });
        hashMap.put("requestPushPermission", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "requestPushPermission:" + str);
                // The helper decides whether a permission prompt is needed, so this handler sends
                // no reply to the page.
                PushPermissionHelper.checkAndShow();
            }
        });
        hashMap.put("pushMessage", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "pushMessage:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // The push message is forwarded as an unparsed JSON string.
                    String json = jsonArray.getString(0);
                    HelperInterface.pushMessage(json);
                } catch (Exception e) {
                    Log.e(TAG, "pushMessage:" + e.toString());
                }
            }
        });
        hashMap.put("getRewardMessage", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getRewardMessage:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String gameKey = jsonArray.getString(0);
                    // Returns the helper's reward message for the given game key as the success
                    // payload.
                    String json = HelperInterface.getRewardMessage(gameKey);
                    callcontext.success(json);
                } catch (Exception e) {
                    Log.e(TAG, "getRewardMessage:" + e.toString());
                }
            }
        });
        hashMap.put("musicGameInit", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "musicGameInit:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String json = jsonArray.getString(0);
                    // The music list arrives as a JSON string inside the argument array and is
                    // loaded by MusicManager.
                    MusicManager.loadMusicList(json);
                } catch (Exception e) {
                    Log.e(TAG, "musicGameInit:" + e.toString());
                }
            }
        });
        hashMap.put("getMusicArr", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getMusicArr:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String musicIds = jsonArray.getString(0);

                    // The second element must be a JSON array, not a string. For example,
                    // ["ids",[1,2]] works, while ["ids","[1,2]"] makes getJSONArray throw and no
                    // reply is sent. The picked ids are returned as JSON text.
                    callcontext.success(MusicManager.pickRandomMusicIds(musicIds, jsonArray.getJSONArray(1)).toString());
                } catch (Exception e) {
                    Log.e(TAG, "getMusicArr:" + e.toString());
                }
            }
        });
        hashMap.put("getMusicResPath", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getMusicResPath:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String path = jsonArray.getString(0);
                    // Maps the given resource path through MusicManager and returns the result.
                    callcontext.success(MusicManager.getMusicResPath(path));
                } catch (Exception e) {
                    Log.e(TAG, "getMusicResPath:" + e.toString());
                }
            }
        });
        hashMap.put("localSetItem", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "localSetItem:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                } catch (Exception e) {
                    Log.e(TAG, "localSetItem:" + e.toString());
                }
            }
        });
        hashMap.put("localGetItem", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "localGetItem:" + str);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    String key = jsonArray.getString(0);
                } catch (Exception e) {
                    Log.e(TAG, "localGetItem:" + e.toString());
                }
            }
        });
        hashMap.put("getGamesInfo", new Run() {
            @Override
            public void run(String method, String str, CallbackContext callcontext) {
                Log.d(TAG, "getGamesInfo");
                try {
                    JSONArray gamesInfo = new JSONArray();
                    JSONArray jsonArray = new JSONArray(str);
                    String gameIds = jsonArray.optString(0, "");
                    gameIds.isEmpty();

                    callcontext.success(gamesInfo);
                } catch (Exception e) {
                    Log.e(TAG, "getGamesInfo:" + e.toString());
                }
            }
        });
    }

    /**
     * Sends an empty-array result with keepCallback set. The JavaScript callback registered by
     * exitGameCall stays open, so every later exit request can reuse it. Nothing happens if
     * exitGameCall was never called.
     */
    public void callExitGame() {
        if (exitGameCb != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, new JSONArray());
            result.setKeepCallback(true);
            exitGameCb.sendPluginResult(result);
        }
    }
    /**
     * Tells the page to pause through the shared event channel. Like all these event methods, it
     * does nothing visible before webInit.
     */
    public void pauseGame() {
        sendCallback("pauseGame", "");
    }

    /**
     * Tells the page to resume through the shared event channel.
     */
    public void resumeGame() {
        sendCallback("resumeGame", "");
    }
    /**
     * Reports an interstitial failure to the page with an empty payload.
     */
    public void intersFailedCall() {
        sendCallback("OnIntersFailedResult", "");
    }
    /**
     * Reports that the in-app ad view was closed.
     */
    public void adViewClose() {
        sendCallback("OnAdViewResult", "");
    }
    /**
     * Asks the page to show its back-key panel.
     */
    public void showKeyBackPanel() {
        sendCallback("showKeyBackPanel", "");
    }

    /**
     * Sends a final success without keepCallback, which ends the page's long-lived callback, and
     * then drops the reference. webInitFlag stays true, so a later webInit cannot register a new
     * channel, and events after this point go nowhere.
     */
    public void clearCallBack() {
        if (webCall != null) {
            webCall.success();
            Log.d(TAG, "clearCallBack: "+webCall.getCallbackId());
        }
        webCall = null;
    }
    /**
     * Every native-to-page event passes through here. Selected names first start native work, and
     * that work runs even when webCall is null. Then the event is forwarded as a JSON string such
     * as {"name":"pauseGame","jsCall":""}.
     */
    public void sendCallback(String name, String jsCall) {
        switch (name) {
            case "OnSnapshotResult":
                PromoteTracker.reportShow(jsCall);
                break;
            case "OnInOutResult":
                // The "inout" native ad needs all four conditions: popup ads switched on, no-ad
                // mode off, webInit done, and native ads enabled. Any one of them failing skips
                // the ad.
                if(LocalData.popupAdSwitch && !GameManager.noAdMode && webInitFlag) {
                    if (PlatformManager.isNativeEnabled()) {
                        IntersAdViewManager.showNative("inout");
                    }
                } else {
                    // The three booleans are joined with no separator. For example, switch on,
                    // no-ad mode on and webInit done logs "falsetruefalse".
                    Log.d(TAG, "OnInOutResult,but not need to show:" + !LocalData.popupAdSwitch + GameManager.noAdMode + !webInitFlag);
                }
                break;
            case "OnProductResult":
                // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
                // text, including "1", counts as false.
                boolean products = Boolean.parseBoolean(jsCall);
                AdsManager.onProductResult(products);
                break;
            case "OnRemoteResult":
                ComponentInitializer.handleRemoteResult();
                break;
            case "OnPaySuc":
                AdsManager.onPaySuccess(jsCall);
                break;
            case "onPadResult":
                // The pad result is parsed once and shared by MusicManager and ErrorLogger, so
                // both see the same object.
                PadResult padResult = PadResultParser.parseResult(jsCall);
                MusicManager.onPadResult(padResult);
                ErrorLogger.logPadResult(padResult);
                break;
        }

        if (webCall == null) return;
        try {
            Log.d(TAG, "sendCallback-name:" + name + " jsCall:" + jsCall);
            JSONObject jo = new JSONObject();
            jo.put("name", name);
            jo.put("jsCall", jsCall);
            PluginResult result = new PluginResult(PluginResult.Status.OK, jo.toString());
            // keepCallback leaves the page's callback open, so many events can be delivered over
            // the single context stored by webInit.
            result.setKeepCallback(true);
            webCall.sendPluginResult(result);
        } catch (Exception e) {
            Log.e(TAG, "sendCallback:" + e.toString());
        }
    }
    /**
     * The handler is looked up on the caller's thread and run on the UI thread. An unknown action
     * finds no handler and is dropped without a reply. An exception thrown inside the handler is
     * caught and logged with the action name.
     */
    private void doMessage(String method, String str, CallbackContext callcontext) throws Exception {
        Run run = hashMap.get(method);
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(run != null) {
                        run.run(method, str, callcontext);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "doMessage:" + method + ": " + e.toString());
                }
            }
        });
    }
    /**
     * Must be called before exitTheGame can close the app.
     */
    public void init() {
        initFlag = true;
    }

    /**
     * Uses Cordova's raw-argument overload, so each handler gets the JSON text and parses it
     * again. This always returns true, so Cordova never reports an unknown action as invalid.
     */
    @Override
    public boolean execute(String method, String str, CallbackContext callcontext) {
        try {
            // Parsing the arguments for this log line also acts as a check. If str is not a JSON
            // array (for example "abc"), the constructor throws before doMessage, so the action
            // never runs and the raw text is logged.
            Log.d(TAG, "execute:" + method + "-" + new JSONArray(str));
            doMessage(method, str, callcontext);
        } catch (Exception e) {
            Log.e(TAG, "execute:" + e.toString());
            Log.d(TAG, "execute:" + method + "-" + str);
        }
        return true;
    }

    /**
     * Shape of every action handler. The method name is passed in so that a shared handler could
     * tell actions apart, although each handler here is registered under a single name.
     */
    public interface Run {
        public void run(String method, String str, CallbackContext callcontext);
    }
}
