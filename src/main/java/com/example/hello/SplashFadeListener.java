/*
 * Finishes a splash fade started by MainActivity.hideSplash: at the end it hides the image, tells
 * GameManager and clears the activity's splash fields.
 */
package com.example.hello;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ey.sdk.cymcdv.ads.ui.GameManager;

class SplashFadeListener extends AnimatorListenerAdapter {
    final MainActivity mainActivity;

    SplashFadeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画结束后移除视图
        if (mainActivity.splashView != null) {
            mainActivity.splashView.setVisibility(View.GONE);
        }
        GameManager.onHideFinished();
        mainActivity.splashView = null; // 清空引用
        // Cleared last, so hideSplash accepts a new call only once this fade has fully ended.
        mainActivity.splashAnimating = false;
    }
}
