/*
 * Shows a full-screen overlay before an ad. It pauses the web view, scales in a scene-specific
 * image and then a button, and when the button animation ends asks PlatformManager to show the ad
 * for the current game and scene. Tapping the button hides the overlay, vibrates, resumes the web
 * view and tells ExcPlug the ad view closed. If the activity has no overlay view, nothing happens
 * and the web view keeps running.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.example.hello.ExcPlug;
import com.example.hello.MainActivity;
import com.example.hello.R;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ResourceUtils;
import com.union.sdk.cymcdv.helper.HelperInterface;

abstract public  class IntersAdViewManager {
    static public void showInters(String scene) {
        showAdView(scene,"inters");
    }

    static public void showNative(String scene) {
        showAdView(scene,"native");
    }

    static private void showAdView(final String scene,final String adType) {
        Log.d("IntersAdViewManager", "ShowView-scene:" + scene + "  adType:"+adType);
        final Activity activity = MainActivity.instance;
        View view = activity.findViewById(R.id.inters_ad_view);
        if(view!=null) {
            MainActivity.pauseWebView();
            view.bringToFront();
            view.setVisibility(View.VISIBLE);
            ImageView imageView = view.findViewById(R.id.inters_ad_img);
            // The scene is lowercased into a drawable name: scene "Home" gives
            // "R.drawable.inters_ad_img_home". A missing drawable is logged and the image keeps
            // its previous background.
            String backgroundStr = "R.drawable.inters_ad_img_"+scene.toLowerCase();
            int adImgId = ResourceUtils.getResourceID(activity,backgroundStr);
            if(adImgId ==0){
                ErrorLogger.log("IntersAdViewManager","ShowView","backgroundResource::"+backgroundStr);
            }else{
                imageView.setBackgroundResource(adImgId);
            }
            final Button adsButton = view.findViewById(R.id.inters_ad_button);
            // The button starts squashed to zero width so it stays invisible until set2 grows it.
            // Its height scale stays 1 throughout.
            adsButton.setScaleX(0);
            adsButton.setScaleY(1);
            // 图片的出现动画
            imageView.setScaleX(0.8f);
            // The image grows from 80% to full size over 550 ms, overshooting slightly before it
            // settles.
            imageView.setScaleY(0.8f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1f);
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(scaleX, scaleY);
            set1.setDuration(550);
            set1.setInterpolator(new OvershootInterpolator(1.5f));
            set1.start();

            // 按钮的出现动画
            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(adsButton, "scaleX", 0f, 1f);
            // The button waits 800 ms, after the image has settled, then takes 500 ms to grow. So
            // the ad is requested about 1300 ms after the overlay appears.
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(adsButton, "scaleY", 1f, 1f);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(scaleX1, scaleY1);
            set2.setDuration(500);
            set2.setInterpolator(new BounceInterpolator());
            set2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d("IntersAdViewManager", "onAnimationEnd");
                    // 动画结束后执行的操作
                    if (scene.equals("inout")||adType.equals("native")) {
                        // Scene "inout" always gets a native ad, whatever adType was requested.
                        PlatformManager.showNativeAd(GameManager.currentGameKey,scene);
                    } else {
                        PlatformManager.showInters(GameManager.currentGameKey,scene);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set2.setStartDelay(800); // 设置动画执行的延迟时间
            set2.start();


            adsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on each show, replacing the previous one, so one tap
                    // runs this once.
                    view.setVisibility(View.GONE);
                    HelperInterface.phoneVibrate("4");
                    MainActivity.resumeWebView();
                    ExcPlug.getInstance().adViewClose();
                }
            });
        }

    }
}
