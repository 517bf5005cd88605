/*
 * Keeps launch bookkeeping in StoreUtils storage. init stores the first launch's local midnight,
 * derives the number of days since then, increments a persistent launch counter and loads the
 * popup ad switch. setPopupAdSwitch later changes and saves that switch. The two byte-array
 * helpers do not touch this state.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.util.Log;

import com.example.hello.MainActivity;
import com.ey.sdk.base.common.utils.StoreUtils;

import java.util.Calendar;

public  abstract class LocalManager {
    /**
     * Days since first launch, computed by updateLoginDays and 0 on the very first run.
     */
    static int loginDays;

    public static void init() {
        updateLoginDays();
        countAppStart();
        LocalData.popupAdSwitch = StoreUtils.getBoolean(MainActivity.instance, "popupAdSwitch",LocalData.popupAdSwitch);
    }
    private static void updateLoginDays() {
        // A stored value of 0 means the key was never written, which is treated as the first
        // launch.
        Long firstAppStartTime = StoreUtils.getLong(MainActivity.instance, "firstAppStartTime",0L);
        Calendar todayCalendar = Calendar.getInstance();
        // Cut back to local midnight, so days are counted per calendar day. A first launch at
        // 23:50 and a later one at 00:10 count as 1 day apart.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        if(firstAppStartTime ==0){
            long nowTime = todayCalendar.getTimeInMillis();
            StoreUtils.putlong(MainActivity.instance,"firstAppStartTime",nowTime);
            firstAppStartTime=nowTime;
            loginDays = 0;
        }else{
            // A stored time of 10 days ago gives 864000000 / 86400000 = 10, rounded so that a
            // daylight-saving hour between the two midnights counts no day more or less. A clock
            // set back gives a negative result, which is clamped to 0.
            loginDays = (int)Math.round((todayCalendar.getTimeInMillis() - firstAppStartTime)/(1000.0*60*60*24));
            if(loginDays<0)loginDays=0;
        }
        Log.d("LocalManager","first appStart time:"  +firstAppStartTime);
        Log.d("LocalManager","login day:"  +loginDays);
    }

    private static void countAppStart() {
        // The first run reads 0 and stores 1; every call to init adds one more.
        LocalData.appStartCount = StoreUtils.getInt(MainActivity.instance, "appStartCount",0);
        LocalData.appStartCount++;
        StoreUtils.putInt(MainActivity.instance,"appStartCount",LocalData.appStartCount);
    }
    /**
     * Updates the in-memory switch and persists it, so the next init restores the same value.
     */
    public static void setPopupAdSwitch(boolean value){
        LocalData.popupAdSwitch = value;
        StoreUtils.putBoolean(MainActivity.instance, "popupAdSwitch",LocalData.popupAdSwitch);
        Log.d("LocalManager","LocalData.popupAdSwitch:"  + LocalData.popupAdSwitch);
        Log.d("LocalManager","StoreUtils::LocalData.popupAdSwitch:"  + StoreUtils.getBoolean(MainActivity.instance, "popupAdSwitch",LocalData.popupAdSwitch));
    }
    public static byte[] hexToBytes(String s) {
        // An odd length gets a leading zero: "abc" becomes "0abc" and yields two bytes, 0x0a and
        // 0xbc.
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i+=2) {
            bytes[i/2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return bytes;
    }
    public static byte[] mergeBytes(byte[] in1, byte[] in2) {
        // in1 needs to have longer length than in2
        if (in1.length < in2.length) {
            // swap
            byte[] t = in1;
            // After the swap, in1 is the longer array; with equal lengths no swap happens.
            in1 = in2;
            in2 = t;
        }
        // the actual merge
        byte[] out = in1.clone();
        // RATIO spreads the shorter array evenly over the longer. Lengths 6 and 3 give 2, so
        // in2[0], in2[1] and in2[2] are added to out[0], out[2] and out[4]. The byte additions
        // wrap around modulo 256. An empty in2 runs no iterations and returns a copy of in1.
        final double RATIO = (double) in1.length / in2.length;
        for (int i = 0; i < in2.length; i++) {
            out[((int) Math.floor(i * RATIO))]
                    += in2[i];
        }
        return out;
    }

}
