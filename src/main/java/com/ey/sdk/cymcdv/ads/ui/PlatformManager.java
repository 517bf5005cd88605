/*
 * Gates and schedules interstitial, native, banner and video ad requests, using static timing
 * state shared by all calls. The enabled flag, LocalData.popupAdSwitch and GameManager.noAdMode
 * switch ads off. initRemote loads interval tiers and banned scenes from HallConfig; until it
 * runs, the gradient is {0}, no scene is banned and the back-home interval is 0. showInters and
 * showNativeAd pass through a chain of checks in showAdInternal, and each rejection is reported
 * through intersFailedCall. A request that passes is posted with a delay and shown only if the SDK
 * still reports the ad ready.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.os.Handler;

import com.example.hello.ExcPlug;
import com.ey.sdk.base.common.log.Log;
import com.union.sdk.cymcdv.helper.HelperInterface;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

/**
 * 插屏、原生、横幅与视频广告的展示控制
 */
public abstract class PlatformManager {
    /**
     * Captured when the class is loaded, so start-up quiet periods are measured from that moment.
     */
    private static final long startTime                      = new Date().getTime(); // 启动时间
    /**
     * Starts at 0, so the first gradient check effectively passes.
     */
    private static       long lastInterTime                  = 0;                    // 上次广告展示时间
    /**
     * Seconds required between consecutive ads, indexed by how many ads have been shown; the last
     * entry applies to every later ad.
     */
    private static       int[] intersGradient                = {0};                  // 广告梯度间隔时间
    private static       String[] bannedScenes   = new String[0];
    /**
     * Seconds required between back-home ads for the current login-day tier; a value of -1 turns
     * those ads off.
     */
    private static       int    backHomeInterval = 0;
    /**
     * Counts only ads actually shown after the delayed readiness check.
     */
    private static       int    showIntersCount                = 0;              // 广告计数
    /**
     * 广告总开关
     */
    public  static       boolean enabled                        = true;
    /**
     * Updated only by ads that are not back-home ads.
     */
    private              static       long                               lastInterstitialTime    = 0;
    /**
     * Updated only by back-home ads; resetBackHomeTime moves it to startTime, so the back-home gap
     * is then counted from launch.
     */
    private              static       long                               lastBackHomeTime        = 0;

    public static boolean isNativeEnabled() {
        if (!enabled) return false;
        // Native ads need the popup switch on and GameManager.noAdMode off.
        return LocalData.popupAdSwitch && !GameManager.noAdMode && HelperInterface.getNativeFlag();
    }

    public static void showInters(String game_name, String from_action) {
        showAdInternal(game_name, from_action, false);
    }

    public static void resetBackHomeTime() {
        lastBackHomeTime = startTime;
    }

    /**
     * 初始化远程配置：广告梯度间隔、回主页插屏间隔与禁用场景
     */
    public static void initRemote() {
        Log.d("PlatformManager", "initRemote");
        // Example: "30|60|90" gives [30, 60, 90]. A non-numeric piece throws NumberFormatException
        // and stops initialization partway.
        String[] tmpGradient = HallConfig.intersGradient.split("\\|");
        intersGradient = new int[tmpGradient.length];
        for (int i = 0; i < tmpGradient.length; i++) {
            intersGradient[i] = Integer.parseInt(tmpGradient[i]);
        }
        String[] tmpHomeInfo = HallConfig.backHomeInterval.split("\\|");
        int[]    intervals   = new int[tmpHomeInfo.length];
        for (int i = 0; i < tmpHomeInfo.length; i++) {
            intervals[i] = Integer.parseInt(tmpHomeInfo[i]);

        }
        bannedScenes = HallConfig.intersBanAllGame.split("\\|");
        // loginDays is clamped to the last tier. Example: with "0|120|60" and loginDays 5, the
        // interval is 60 seconds.
        backHomeInterval = intervals[Math.min(LocalManager.loginDays, intervals.length - 1)];
    }

    public static void showBanner() {
        if (!enabled) return;
        if (LocalData.popupAdSwitch && !GameManager.noAdMode)
            HelperInterface.showBanner();
    }

    public static boolean isVideoReady() {
        if (!enabled) return false;
        return HelperInterface.getVideoFlag();
    }

    public static void showVideo(String game_name, String from_action) {
        if (!enabled) return;
        HelperInterface.showVideo(buildAdScene(game_name, from_action));
    }

    private static void showAdInternal(String game_name, String from_action, boolean isNative) {
        Log.d("PlatformManager", "showAdInter:" + game_name + "::" + from_action + "  ||isNative：" + isNative);
        if (!PlatformManager.enabled) return;
        if (!(LocalData.popupAdSwitch && !GameManager.noAdMode)) {
            ExcPlug.getInstance().intersFailedCall();
            return;
        }
        boolean isBackHomeFilter  = false;
        for (String item : bannedScenes) {
            // && binds tighter than ||, so an "all" entry bans every scene, while a named entry
            // bans only a matching non-empty from_action.
            if (from_action.equals(item) && !from_action.isEmpty() || "all".equals(item)) {
                Log.d("PlatformManager", "showAdInter-intersBanAllGame-scene:" + from_action + " item:" + item);
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
        }
        // Per-game bans from the current item are applied the same way, after the global list.
        for (String item : GameManager.currentItem.intersBan) {
            if (from_action.equals(item) && !from_action.isEmpty() || "all".equals(item)) {
                Log.d("PlatformManager", "showAdInter-inters_ban-scene:" + from_action + " item:" + item);
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
        }
        long    curTime           = new Date().getTime();
        // First-launch users and returning users get separate start-up quiet periods, both in
        // seconds counted from startTime.
        if (LocalData.appStartCount <= 1) { // 新用户
            long newUserShowTime = curTime - startTime;
            Log.d("PlatformManager", "newUserAppStartInters:" + newUserShowTime); // 当前启动时间差
            boolean newUserShowFlag = newUserShowTime < (HallConfig.newUserStartInters * 1000.0);
            if (newUserShowFlag) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
        } else {
            long oldUserShowTime = curTime - startTime;
            Log.d("PlatformManager", "oldUserAppStartInters:" + oldUserShowTime); // 当前启动时间差
            boolean oldUserShowFlag = oldUserShowTime < (HallConfig.oldUserStartInters * 1000.0);
            if (oldUserShowFlag) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
        }

        Log.d("PlatformManager", "intersGrad:" + (curTime - lastInterTime) + " showIntersCount:" + showIntersCount);
        Log.d("PlatformManager", "intersGrad:" + Arrays.toString(intersGradient));
        // Example: with gradient [30, 60] and two ads shown, the gap is 60 seconds, so a request
        // 45 seconds after the last ad is rejected.
        boolean intersGradFlag = curTime - lastInterTime < (intersGradient[Math.min(showIntersCount, intersGradient.length - 1)] * 1000L);
        if (intersGradFlag) {
            ExcPlug.getInstance().intersFailedCall();
            return;
        }
        double  intersDelayTime   = HallConfig.intersDelay; // 默认广告展示延迟时间
        // These three entry points count as returning home. They use backHomeInterval and
        // lastBackHomeTime instead of the general interval, the load gap and the per-game delay.
        if (from_action.equals("back_home_btn") || from_action.equals("back_home_keyBack") || from_action.equals("top_more_btn")) {
            Log.d("PlatformManager", "backHomeIntersInterval:" + (curTime - lastBackHomeTime));
            Log.d("PlatformManager", "remoteBackHomeIntersInterval:" + backHomeInterval);
            if (backHomeInterval == -1) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }

            boolean backHomeFilter = curTime - lastBackHomeTime < (backHomeInterval * 1000L);
            if (backHomeFilter) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
            isBackHomeFilter = true;
        } else {
            // 非回主页入口的广告，判断距上次广告的间隔是否小于限制时间
            boolean intersintervalFlag = curTime - lastInterstitialTime < (HallConfig.intersInterval * 1000.0);
            if (intersintervalFlag) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }
            // 距游戏加载的时间是否小于限制时间
            boolean intersloadingTimeFlag = curTime - GameManager.loadTime < (HallConfig.loadingInterval * 1000.0);
            if (intersloadingTimeFlag) {
                ExcPlug.getInstance().intersFailedCall();
                return;
            }

            Log.d("PlatformManager", GameManager.currentItem.name + ".inters_delay: " + GameManager.currentItem.intersDelay);
            // The per-game delay overrides the global one only when it is positive.
            if (GameManager.currentItem.intersDelay > 0) {
                intersDelayTime = GameManager.currentItem.intersDelay;
            }
        }

        Log.d("PlatformManager", "inters-delay:" + intersDelayTime);
        // Converts seconds to milliseconds and truncates: 1.5 gives 1500.
        int delayMillis = (int) (intersDelayTime * 1000);
        Log.d("PlatformManager", "delayMillis:" + delayMillis);
        // An effectively final copy for the lambda; the recorded timestamps are the request time,
        // not the show time.
        boolean isBackHomeFilter1 = isBackHomeFilter;
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        Handler intersHandler     = new Handler();

        intersHandler.postDelayed(() -> {

            // 延迟结束后再次确认广告是否就绪
            boolean isInterReady = isNative ? HelperInterface.getNativeFlag() : HelperInterface.getIntersFlag();
            if (isInterReady) {
                if (isBackHomeFilter1) {
                    // Timestamps and the count change only when an ad is actually shown, so a
                    // failed request does not start a new interval.
                    lastBackHomeTime = curTime;
                } else {
                    lastInterstitialTime = curTime;
                }
                lastInterTime = curTime;
                showIntersCount++;
                if (isNative) {
                    HelperInterface.showNativeAd(buildAdScene(game_name, from_action));
                } else {
                    HelperInterface.showInters(buildAdScene(game_name, from_action));
                }
            } else {
                ExcPlug.getInstance().intersFailedCall();
            }

        }, delayMillis);
    }

    /**
     * 拼接广告场景信息（JSON）
     */
    public static String buildAdScene(String game_name, String from_action) {
        try {
            JSONObject reportData = new JSONObject();
            reportData.put("ad_scene", from_action);
            reportData.put("cur_game_name", game_name);
            // Any exception while building the JSON falls back to a plain "game_from" string.
            reportData.put("game_id", GameManager.getGameId(game_name));
            return reportData.toString();
        } catch (Exception ex) {
            Log.e("PlatformManager", "getAdScene:" + game_name + " From_action:" + from_action + " Exception:" + ex);
            ErrorLogger.report("PlatformManager", "getAdScene", ex.toString());
            return game_name + "_" + from_action;
        }
    }

    public static void showNativeAd(String game_name, String from_action) {
        showAdInternal(game_name, from_action, true);
    }
}
