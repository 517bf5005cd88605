package com.ey.sdk.cordava.helper;

/**
 * 资源类
 */
public final class R {

    private R() {
    }
}
