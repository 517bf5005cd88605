/*
 * Stand-in for the resource look-up of the maker's SDK, which can't be had.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The id of a resource named like "R.drawable.name" in the app's package, 0 when there is none. */
    public static int getResourceID(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
