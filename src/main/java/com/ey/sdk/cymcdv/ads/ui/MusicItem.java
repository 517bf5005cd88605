package com.ey.sdk.cymcdv.ads.ui;

/**
 * One entry of a music table. isDowned is true once its file can be played.
 */
public class MusicItem {
    String id;
    String orderNumber;
    String exBundle;
    String fileName;
    boolean isDowned;

    MusicItem(String id, String orderNumber, String exBundle, String fileName, boolean isDowned) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.exBundle = exBundle;
        this.fileName = fileName;
        this.isDowned = isDowned;
    }
}
