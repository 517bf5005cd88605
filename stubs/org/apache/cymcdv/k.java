/*
 * Stand-in for the obfuscated build of Apache Cordova Android that the app was made with: its
 * plugin result, handing on to the real PluginResult of cordova-android 10.1.2.
 */
package org.apache.cymcdv;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class k extends PluginResult {
    public enum a_2 {
        OK
    }

    public k(a_2 status, JSONArray message) {
        super(PluginResult.Status.valueOf(status.name()), message);
    }

    public k(a_2 status, String message) {
        super(PluginResult.Status.valueOf(status.name()), message);
    }

    public void a(boolean keepCallback) {
        setKeepCallback(keepCallback);
    }
}
