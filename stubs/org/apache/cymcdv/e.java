/*
 * Stand-in for the obfuscated build of Apache Cordova Android that the app was made with: its
 * plugin base, handing on to the real CordovaPlugin of cordova-android 10.1.2.
 */
package org.apache.cymcdv;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

public abstract class e extends CordovaPlugin {
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) {
        try {
            return execute(action, rawArgs, new a_2(callbackContext.getCallbackId(), webView));
        } catch (Exception ex) {
            return false;
        }
    }

    public abstract boolean execute(String action, String rawArgs, a_2 callbackContext) throws Exception;
}
