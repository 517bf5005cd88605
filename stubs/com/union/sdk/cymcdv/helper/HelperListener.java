/*
 * Stand-in for the maker's SDK, which can't be had: how the SDK answers the app.
 */
package com.union.sdk.cymcdv.helper;

public interface HelperListener {
    void callToCymcdv(String method, String paramJson);
}
