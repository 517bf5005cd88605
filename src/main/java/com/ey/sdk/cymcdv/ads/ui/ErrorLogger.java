package com.ey.sdk.cymcdv.ads.ui;

import com.ey.sdk.base.common.log.Log;
import com.union.sdk.cymcdv.helper.HelperInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's error and game-event reports, sent through HelperInterface.reportEvent as "error",
 * "game_load", "game_enter", "game_event" and "pad_result". log keeps an error until the next flush
 * (at start, and when a page is ready); report and logError send it at once.
 */
public abstract class ErrorLogger {
    private static final List<String> pending = new ArrayList<>();

    /** A page is ready: sends the errors logged while it loaded. */
    public static void init() {
        flush();
    }

    public static void flush() {
        for (String error : pending) {
            HelperInterface.reportEvent("error", error);
        }
        pending.clear();
    }

    public static void log(String tag, String method, String msg) {
        pending.add(error(tag, method, msg));
    }

    public static void report(String tag, String method, String msg) {
        HelperInterface.reportEvent("error", error(tag, method, msg));
    }

    public static void logError(String tag, String method, String msg) {
        report(tag, method, msg);
    }

    public static void logEvent(GameItem item, String event) {
        reportGame("game_event", item, "event", event);
    }

    public static void reportLoad(GameItem item, String from) {
        reportGame("game_load", item, "from", from);
    }

    /** The hall or another game is entered from item. */
    public static void reportEnter(GameItem item, String from) {
        reportGame("game_enter", item, "from", from);
    }

    public static void logPadResult(PadResult result) {
        send("pad_result", "pack", result.packName, "code", result.code, "status", result.status,
                "is_complete", result.isComplete, "msg", result.msg);
    }

    private static String error(String tag, String method, String msg) {
        return json("tag", tag, "method", method, "msg", msg);
    }

    private static void reportGame(String event, GameItem item, String field, String value) {
        send(event, "game", item == null ? "" : item.key, "game_id", item == null ? "-1" : String.valueOf(item.id),
                field, value);
    }

    private static void send(String event, String... fields) {
        HelperInterface.reportEvent(event, json(fields));
    }

    /** Pairs of field name and value. */
    private static String json(String... fields) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                data.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            Log.e("ErrorLogger", e.toString());
        }
        return data.toString();
    }
}
