/*
 * Holds string-valued settings with case-insensitive keys. Every key is lowercased with the
 * English locale on both put and get, so "Foo" and "foo" share one entry. The typed getters parse
 * the stored string and fall back to the default only when the key is absent.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class SettingsMap {
    private Bundle bundle;
    private HashMap<String, String> values = new HashMap<>(20);
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
    public void putString(String key, String value) {
        values.put(key.toLowerCase(Locale.ENGLISH), value);
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        // Boolean.parseBoolean treats anything but "true", in any case, as false, so a stored
        // "yes" reads as false.
        if (value != null)
            return Boolean.parseBoolean(value);
        return defaultValue;
    }
    public void putBoolean(String key, boolean value) {
        putString(key, "" + value);
    }
    /**
     * Returns true exactly when a value is stored for the lowercased key.
     */
    public boolean containsKey(String key) {
        return getString(key, null)!=null;
    }
    public int getInt(String key, int defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        // Long.decode accepts "16", "0x10" and "#10", reads a leading 0 as octal ("010" is 8), and
        // throws on other text. The long is then cast to int.
        if (value != null)
            return (int) Long.decode(value).longValue();
        return defaultValue;
    }
    public String getString(String key, String defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        if (value != null)
            return value;
        return defaultValue;
    }
}
