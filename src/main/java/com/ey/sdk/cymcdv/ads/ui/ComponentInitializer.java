/*
 * Reads two remote config strings from HelperInterface and applies them, "hall_config" field by
 * field onto the static HallConfig settings and "game_list" through GameManager.setRemoteData.
 * handleRemoteResult runs this and then PlatformManager.initRemote, so that call comes after the
 * new values are in place. A JSON error is logged and reported through ErrorLogger, and the steps
 * after it are skipped.
 */
package com.ey.sdk.cymcdv.ads.ui;

import com.ey.sdk.base.common.log.Log;
import com.union.sdk.cymcdv.helper.HelperInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the remote config: "hall_config", a JSON object, to HallConfig, and "game_list", a JSON
 * array, to the games of the list. Values that are absent keep what they had.
 */
public abstract class ComponentInitializer {
    public static void init() {
        try {
            String hall = HelperInterface.getRemoteConfig("hall_config");
            // An empty string means the key has no remote value, and HallConfig keeps its
            // defaults.
            if (!hall.isEmpty()) {
                JSONObject config = new JSONObject(hall);
                // Each optX call passes the field's current value as its fallback, so only keys
                // present in the object change anything; {"inters_interval":30} sets
                // intersInterval to 30 and leaves the other eight fields as they were.
                HallConfig.reviewDelaySeconds = config.optDouble("review_delay_seconds", HallConfig.reviewDelaySeconds);
                HallConfig.intersGradient = config.optString("inters_gradient", HallConfig.intersGradient);
                HallConfig.backHomeInterval = config.optString("back_home_interval", HallConfig.backHomeInterval);
                HallConfig.intersBanAllGame = config.optString("inters_ban_all_game", HallConfig.intersBanAllGame);
                HallConfig.newUserStartInters = config.optDouble("new_user_start_inters", HallConfig.newUserStartInters);
                HallConfig.oldUserStartInters = config.optDouble("old_user_start_inters", HallConfig.oldUserStartInters);
                HallConfig.intersDelay = config.optDouble("inters_delay", HallConfig.intersDelay);
                HallConfig.intersInterval = config.optDouble("inters_interval", HallConfig.intersInterval);
                HallConfig.loadingInterval = config.optDouble("loading_interval", HallConfig.loadingInterval);
            }
            // This sits in the same try as the hall config, so malformed "hall_config" JSON throws
            // before this line and the game list is left unapplied.
            String games = HelperInterface.getRemoteConfig("game_list");
            if (!games.isEmpty()) {
                GameManager.setRemoteData(new JSONArray(games));
            }
        } catch (JSONException e) {
            // Log.e goes to the device log, and report sends an "error" event at once rather than
            // queueing it for the next flush.
            Log.e("ComponentInitializer", "init:" + e);
            ErrorLogger.report("ComponentInitializer", "init", e.toString());
        }
    }

    /** OnRemoteResult: the remote values are loaded. */
    public static void handleRemoteResult() {
        // The config is applied first, so initRemote runs with HallConfig and the game list
        // already updated.
        init();
        PlatformManager.initRemote();
    }
}
