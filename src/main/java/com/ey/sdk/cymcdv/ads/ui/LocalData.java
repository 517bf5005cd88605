/*
 * Shared static state: the popup ad switch and the app launch count.
 */
package com.ey.sdk.cymcdv.ads.ui;

public abstract class LocalData {
    public static boolean popupAdSwitch = true;
    public static int appStartCount;
}
