/*
 * Stand-in for the obfuscated build of Apache Cordova Android that the app was made with: its
 * callback context, handing on to the real CallbackContext of cordova-android 10.1.2.
 */
package org.apache.cymcdv;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class a_2 extends CallbackContext {
    public a_2(String callbackId, CordovaWebView webView) {
        super(callbackId, webView);
    }

    public void a(int message) {
        success(message);
    }

    public void a(JSONArray message) {
        success(message);
    }

    public void b(String message) {
        success(message);
    }

    public void a(k result) {
        sendPluginResult(result);
    }

    /** Ends the callback: the page stops listening on it. */
    public void b() {
        success();
    }

    public String a() {
        return getCallbackId();
    }
}
