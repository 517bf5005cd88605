package com.ey.sdk.cymcdv.ads.ui;

/**
 * The hall's ad and review settings. Times are in seconds; the '|' lists hold whole numbers. The
 * defaults hold until ComponentInitializer reads the remote config's "hall_config".
 */
public abstract class HallConfig {
    public static double reviewDelaySeconds = 60;
    public static String intersGradient = "0";
    public static String backHomeInterval = "0";
    public static String intersBanAllGame = "";
    public static double newUserStartInters = 0;
    public static double oldUserStartInters = 0;
    public static double intersDelay = 0;
    public static double intersInterval = 0;
    public static double loadingInterval = 0;
}
