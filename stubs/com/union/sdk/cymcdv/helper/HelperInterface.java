/*
 * Stand-in for the facade of the maker's SDK, which can't be had. Device functions are done for real
 * through Android. Ads, billing, analytics, remote config, asset delivery, cross promotion, review,
 * consent and the advertising id are plain stand-ins that answer through the HelperListener:
 * every ad is ready and closes at once, the store knows the no-ads product and never takes a
 * payment, analytics writes to the log, remote values come from the JSON file that the system
 * property helper.remoteConfig names (none by default), and a requested asset pack is delivered as
 * an empty folder a second later.
 */
package com.union.sdk.cymcdv.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.ey.sdk.base.common.log.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HelperInterface {
    private static final String TAG = "HelperInterface";
    private static final String PRODUCTS = "[{\"id\":\"iap.no_popup_ad\",\"name\":\"remove ad\",\"desc\":\"remove popup ad\",\"type\":1}]";
    private static final int PUSH_REQUEST_CODE = 7301;

    private static Activity activity;
    private static HelperListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static JSONObject remoteValues = new JSONObject();
    private static final Map<String, Runnable> pendingPacks = new HashMap<>();

    private HelperInterface() {
    }

    public static void init(Activity activity, HelperListener listener) {
        HelperInterface.activity = activity;
        HelperInterface.listener = listener;
        reqRemoteConfig();
    }

    private static void answer(String method, String paramJson) {
        handler.post(() -> listener.callToCymcdv(method, paramJson));
    }

    private static void adResult(String eventType, String adType) {
        answer("OnAdResult", "{\"eventType\":\"" + eventType + "\",\"adType\":\"" + adType + "\"}");
    }

    // Device functions

    public static void phoneVibrate(String millis) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(Long.parseLong(millis));
        }
    }

    public static String getDeviceInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("language", getLanguage());
            info.put("package_name", activity.getPackageName());
            return info.toString();
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfo:" + e);
            return "{}";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo network = activeNetwork();
        return network != null && network.isConnected();
    }

    /** "wifi", "mobile", "other", or "none" without a connection. */
    public static String getNetworkType() {
        NetworkInfo network = activeNetwork();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    private static void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent);
        }
    }

    public static void openPhoneSettings() {
        start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openWifiSettings() {
        start(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void startAppStore(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** True while the notification permission is still to be asked for. */
    public static boolean isPushPermission() {
        return Build.VERSION.SDK_INT >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    public static void openPush() {
        if (isPushPermission()) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, PUSH_REQUEST_CODE);
        }
    }

    /** Shows {"title", "content"} as a local notification. */
    public static void pushMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(activity, "push");
            } else {
                builder = new Notification.Builder(activity);
            }
            builder.setSmallIcon(activity.getApplicationInfo().icon)
                    .setContentTitle(message.optString("title"))
                    .setContentText(message.optString("content"))
                    .setAutoCancel(true);
            manager.notify(message.optInt("id", 1), builder.build());
        } catch (Exception e) {
            Log.e(TAG, "pushMessage:" + e);
        }
    }

    // Lifecycle

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart");
        answer("OnInOutResult", "");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult:" + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult:" + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    // Ads

    public static boolean getIntersFlag() {
        return true;
    }

    public static void showInters(String scene) {
        Log.d(TAG, "showInters:" + scene);
        adResult("onAdShow", "inters");
        adResult("onAdClose", "inters");
    }

    public static boolean getNativeFlag() {
        return true;
    }

    public static void showNativeAd(String scene) {
        Log.d(TAG, "showNativeAd:" + scene);
        adResult("onAdShow", "native");
    }

    public static void hideNativeAd() {
        Log.d(TAG, "hideNativeAd");
    }

    public static void showBanner() {
        Log.d(TAG, "showBanner");
    }

    public static void hideBanner() {
        Log.d(TAG, "hideBanner");
    }

    public static boolean getVideoFlag() {
        return true;
    }

    public static void showVideo(String scene) {
        Log.d(TAG, "showVideo:" + scene);
        adResult("onAdShow", "reward");
        adResult("onAdReward", "reward");
        adResult("onAdClose", "reward");
    }

    // Billing: the store answers, and takes no payment

    public static void reqProductInfo() {
        answer("OnProductResult", "true");
    }

    public static String getProductInfo() {
        return PRODUCTS;
    }

    public static void pay(String productId) {
        Log.d(TAG, "pay:" + productId);
        answer("OnPaySuc", "{\"productId\":\"" + productId + "\",\"state\":false}");
    }

    public static void reqPaySubInfo() {
        answer("OnSubResult", "false");
    }

    public static String getAllPaySubInfo() {
        return "[]";
    }

    // Analytics

    public static void reportEvent(String name, String value) {
        Log.d(TAG, "event " + name + " " + value);
    }

    public static void setUserProperty(String user) {
        Log.d(TAG, "user " + user);
    }

    // Remote config

    public static void reqRemoteConfig() {
        String file = System.getProperty("helper.remoteConfig", "");
        try {
            remoteValues = file.isEmpty() ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "reqRemoteConfig:" + e);
        }
        answer("OnRemoteResult", "");
    }

    public static String getRemoteConfig(String key) {
        return remoteValues.optString(key, "");
    }

    public static String getAllRemoteConfig() {
        return remoteValues.toString();
    }

    // Asset delivery: a pack is a folder under the app's files

    private static File packFolder(String packName) {
        return new File(activity.getFilesDir(), "assetpacks/" + packName);
    }

    public static void requestAssetDelivery(String packName) {
        Runnable delivery = () -> {
            pendingPacks.remove(packName);
            packFolder(packName).mkdirs();
            listener.callToCymcdv("onPadResult", "{\"code\":\"4\",\"data\":\"{packName=" + packName
                    + ", msg=completed, isComplete=1, status=4}\"}");
        };
        cancelPack(packName);
        pendingPacks.put(packName, delivery);
        handler.postDelayed(delivery, 1000);
    }

    /** The pack's folder once it is delivered, else "". */
    public static String getAssetPath(String packName) {
        File folder = packFolder(packName);
        return folder.isDirectory() ? folder.getAbsolutePath() : "";
    }

    public static void removePack(String packName) {
        File folder = packFolder(packName);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    public static void cancelPack(String packName) {
        Runnable delivery = pendingPacks.remove(packName);
        if (delivery != null) {
            handler.removeCallbacks(delivery);
        }
    }

    // Cross promotion: nothing to promote

    public static String getCrossList(String gameKey, int size) {
        return new JSONArray().toString();
    }

    public static void crossAction(String gameKey, String action, String scene, String callbackId) {
        Log.d(TAG, "crossAction:" + gameKey + " " + action + " " + scene + " " + callbackId);
        answer("OnSnapshotResult", gameKey);
    }

    public static String getRewardMessage(String gameKey) {
        return "{}";
    }

    // Review, consent and advertising id

    public static void showReviewAlert() {
        Log.d(TAG, "showReviewAlert");
    }

    public static void showPrivacyOptions() {
        Log.d(TAG, "showPrivacyOptions");
    }

    public static boolean isEURegion() {
        return false;
    }

    public static String getGaid() {
        return "00000000-0000-0000-0000-000000000000";
    }
}
