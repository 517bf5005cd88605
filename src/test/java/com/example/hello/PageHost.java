package com.example.hello;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays, under Robolectric, what a device's WebView and the page's cordova.js do for the app: it
 * starts MainActivity, reports each new page loaded and does the bridge handshake, sends the page's
 * calls to ExcPlug through Cordova's bridge, and keeps what the page receives in lines:
 * "page URL" for a page that loaded, "ACTION VALUE" for a message to that call's callback.
 * Test classes and the console run with @Config(shadows = PageHost.Scripts.class).
 */
public class PageHost {
    private static final Pattern CALLBACK =
            Pattern.compile("cordova\\.callbackFromNative\\('([^']*)',(?:true|false),\\d+,\\[(.*?)\\],(?:true|false)\\);");
    private static final List<String> scripts = new ArrayList<>();

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final List<String> lines = new ArrayList<>();
    private final Map<String, String> actions = new HashMap<>();
    private WebView page;
    private int secret;
    private int calls;

    /** Keeps every script that the app runs in a page. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    public PageHost() {
        scripts.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        try { // the orientation that the manifest asks for, as a device sets it
            activity.setRequestedOrientation(
                    activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        sync();
    }

    /** Runs what is due on the main looper, greets a new page and reads the page's messages. */
    public void sync() {
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = browser() == null ? null : (WebView) browser().getEngine().getView();
        if (view != null && view != page) {
            page = view;
            shadowOf(view).performSuccessfulPageLoadClientCallbacks();
            JsPromptResult result = new JsPromptResult(r -> { });
            shadowOf(view).getWebChromeClient().onJsPrompt(view, shadowOf(view).getLastLoadedUrl(), "", "gap_init:3", result);
            secret = Integer.parseInt(result.getStringResult());
            lines.add("page " + shadowOf(view).getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idle();
        }
        collect();
    }

    /** The current page: the web view of the newest ExcPlug, as Cordova makes one for each page. */
    public CordovaWebView browser() {
        return ExcPlug.instance.webView;
    }

    /** Reads the page's messages from the scripts that ran in it. */
    public void collect() {
        for (String script : scripts) {
            Matcher m = CALLBACK.matcher(script);
            while (m.find()) {
                lines.add(actions.get(m.group(1)) + " " + value(m.group(2)));
            }
        }
        scripts.clear();
    }

    private static Object value(String encoded) {
        try {
            return new JSONArray("[" + encoded + "]").opt(0);
        } catch (JSONException e) {
            return encoded;
        }
    }

    /** A call of the page, made as cordova.js makes it, from the page's own thread. */
    public void call(String action, String args) throws InterruptedException {
        String callbackId = "ExcPlug" + ++calls;
        actions.put(callbackId, action);
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(page).getJavascriptInterface("_cordovaNative");
        int bridgeSecret = secret;
        Thread thread = new Thread(() -> {
            try {
                bridge.exec(bridgeSecret, "ExcPlug", action, callbackId, args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        thread.join();
        sync();
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        sync();
    }

    public void tap(int viewId) {
        activity.findViewById(viewId).performClick();
        sync();
    }

    /** Lets the clock run. */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sync();
    }
}
