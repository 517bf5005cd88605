/*
 * Declares what an implementer exposes: its AppCompatActivity, a call by method name with one
 * argument, starting an activity for a Cordova plugin's result, and an ExecutorService.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;

public interface HostCallbacks {

    AppCompatActivity getActivity();

    public Object callMethod(String method, Object arg);

    void startActivityForResult(org.apache.cordova.CordovaPlugin caller, Intent intent, int requestCode);

    ExecutorService getExecutor();
}
