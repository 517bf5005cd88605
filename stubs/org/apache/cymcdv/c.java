/*
 * Stand-in for the obfuscated build of Apache Cordova Android that the app was made with: its
 * activity, handing on to the real CordovaActivity of cordova-android 10.1.2.
 */
package org.apache.cymcdv;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;

public class c extends CordovaActivity {
    /** The current web view; the app destroys it and sets it to null before each page. */
    public Browser a;
    /** The start page, from res/xml/config.xml. */
    public String hallUrl;

    public static class Browser extends CordovaWebViewImpl {
        Browser(c activity) {
            super(CordovaWebViewImpl.createEngine(activity, activity.preferences));
        }

        public void destroy() {
            handleDestroy();
        }
    }

    @Override
    protected void loadConfig() {
        super.loadConfig();
        hallUrl = launchUrl;
    }

    /** Loads the URL in the current web view, or in a new one when there is none. */
    @Override
    public void loadUrl(String url) {
        if (a == null) {
            appView = null;
        }
        super.loadUrl(url);
    }

    @Override
    protected CordovaWebView makeWebView() {
        a = new Browser(this);
        return a;
    }

    /** Cordova's own views (the web view alone in the content), then the app's. */
    @Override
    protected void createViews() {
        super.createViews();
        g();
    }

    /** Places the views before a URL loads. */
    protected void g() {
    }
}
