package com.ey.sdk.cymcdv.ads.ui;

/**
 * Marker interface that declares no methods.
 */
public interface HallListener {
}
