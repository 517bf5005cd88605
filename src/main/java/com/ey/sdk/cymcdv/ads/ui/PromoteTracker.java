package com.ey.sdk.cymcdv.ads.ui;

/**
 * reportShow takes a game key and has an empty body.
 */
abstract public class PromoteTracker {

    public static void reportShow(String gameKey) {
    }
}
