/*
 * Hosts a Cordova web app and places its web view either full screen or inside an inflated game
 * layout with hall, more-game and ad buttons, depending on GameManager.isHall() when Cordova
 * builds its views. onCreate publishes the activity in the static instance, starts the helper
 * libraries in a fixed order, then asks GameManager to load the hall page. Lifecycle, permission
 * and activity-result callbacks are passed on to HelperInterface and ExcPlug. A splash image can
 * be laid over everything and faded out later, and SplashFadeListener finishes that fade and
 * clears the shared splash fields.
 */
package com.example.hello;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.cymcdv.ads.ui.AdsManager;
import com.ey.sdk.cymcdv.ads.ui.ComponentInitializer;
import com.ey.sdk.cymcdv.ads.ui.ConditionOverallChecker;
import com.ey.sdk.cymcdv.ads.ui.ErrorLogger;
import com.ey.sdk.cymcdv.ads.ui.GameManager;
import com.ey.sdk.cymcdv.ads.ui.LocalManager;
import com.ey.sdk.cymcdv.ads.ui.PlatformManager;
import com.union.sdk.cymcdv.helper.HelperInterface;
import com.union.sdk.cymcdv.helper.HelperListener;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {
    /**
     * Static handle used by the static helpers below; set in onCreate and cleared in onDestroy.
     */
    public static MainActivity instance;
    public boolean backEnabled = true;
    public static String logTag = "MainActivity";
    ImageView splashView = null;
    /**
     * True from a hideSplash call until its fade ends, so repeated calls do not stack fades.
     */
    boolean splashAnimating = false;

    /**
     * Cordova's engine view cast to WebView in createViews; null before that and after
     * releaseResources.
     */
    private WebView webView;
    /** The start page, from res/xml/config.xml. */
    public String hallUrl;


    public static boolean isDebuggable() {
        // Masks the debuggable bit of the application flags; any nonzero result means the build
        // was marked debuggable.
        return ( 0 != ( instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    public static void pauseWebView() {
        WebView wv = instance.webView;
        if (wv != null) {
            // onPause stops this view's work, while pauseTimers pauses JavaScript timers, layout
            // and parsing for every WebView in the process; resumeWebView undoes both.
            wv.onPause();
            wv.pauseTimers();
        }

    }

    public static void resumeWebView() {
        WebView wv = instance.webView;
        if (wv != null) {
            wv.onResume();
            wv.resumeTimers();
        }
    }

    private void clearWebViewData() {
        if (webView != null) {
            // Passing true also deletes cached files on disk, not just in memory.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }
    }

    private void initSdk() {
        ConditionOverallChecker.initDeviceInfo();
        // The helper listener below forwards each callback name and JSON string to
        // ExcPlug.sendCallback, so ExcPlug is set up before HelperInterface.init.
        ExcPlug.getInstance().init();
        LocalManager.init();
        HelperInterface.init(this, new HelperListener() {
            @Override
            public void callToCymcdv(String _callbackMethod, String _paramJson) {
                ExcPlug.getInstance().sendCallback(_callbackMethod, _paramJson);
            }
        });

        GameManager.init();
        ComponentInitializer.init();
        AdsManager.init();
        PlatformManager.initRemote();
    }

    public void shareText(String text) {
        Log.d(logTag, "shareTextAndImage:" + text);
            String downloadAddress = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is the caller's text, a newline, then the app's store page address
            // built from its package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + downloadAddress);
            try {
                startActivity(Intent.createChooser(shareIntent, "How would you like to share?"));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scene", "hall");
                jsonObject.put("ue_action", "share");

                // Reached only if the chooser starts without throwing; the reported payload is
                // {"scene":"hall","ue_action":"share"}. A failure skips the report and goes to
                // ErrorLogger instead.
                HelperInterface.reportEvent("ue", jsonObject.toString());
            } catch (Exception e) {
                Log.e(logTag, "shareTextAndImage" + e);
                ErrorLogger.logError(logTag, "shareTextAndImage", e.toString());
            }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(logTag, "dispatchKeyEvent: "+  event.getKeyCode() +"  action:"+ event.getAction());
        // Only the down press of Back is handled here. Outside the hall it returns to the hall
        // page. In the hall it opens ExcPlug's back panel when a store game exists, and otherwise
        // exits the process; the up press falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isHall = GameManager.isHall();
            if (!isHall) {
                GameManager.loadHallUrl("back_home_keyBack");
            } else {
                if(GameManager.hasStoreGame){
                    ExcPlug.getInstance().showKeyBackPanel();
                }else {
                    exitGame();
                }
            }
            // super is not called, so the Back press is not dispatched any further.
            return false;// 禁用返回键
        }
        return super.dispatchKeyEvent(event);
    }

    /** Cordova's own views (the web view alone in the content), then the app's. */
    @Override
    protected void createViews() {
        super.createViews();
        webView = (WebView) appView.getEngine().getView();

        Log.d(logTag, "settingBeforeLoadUrlIntoView");
        ViewGroup rootViewGroup = findViewById(android.R.id.content);

        // super.createViews already attached the Cordova view to the content. It is detached here
        // so it can be added again at a chosen place, since a view can have only one parent.
        if (appView.getView().getParent() != null) {
            ViewGroup parentGroup = (ViewGroup) appView.getView().getParent();
            parentGroup.removeView(appView.getView());
        }
        if (GameManager.isHall()) {
            // Index 0 keeps it beneath any later content views such as the splash image.
            rootViewGroup.addView(appView.getView(), 0); // 将browser设置为全屏
        } else {
            int orientation = this.getRequestedOrientation();
            // Only an exact SCREEN_ORIENTATION_PORTRAIT picks the portrait layout; sensor or
            // unspecified orientations get the landscape one.
            int layoutId = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.custom_layout : R.layout.custom_layout_land;
            // Passing the root with attachToRoot false gives the inflated view the root's layout
            // params but leaves the insertion to the addView call, again at index 0.
            View v = getLayoutInflater().inflate(layoutId, rootViewGroup, false);
            rootViewGroup.addView(v, 0);

            // wv_container is looked up after the layout is attached, since findViewById searches
            // only the attached hierarchy.
            FrameLayout wv_container = findViewById(R.id.wv_container);
            wv_container.setVisibility(View.VISIBLE);
            wv_container.addView(appView.getView());
            appView.getView().requestFocusFromTouch();

            Button hallButton = findViewById(R.id.back_hall_button);
            hallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameManager.loadHallUrl("back_home_btn");
                    HelperInterface.phoneVibrate("4");
                }
            });
            Button moreGameButton = findViewById(R.id.more_game_button);
            // The more-game button starts hidden; its listener is still set for whenever the view
            // is shown.
            moreGameButton.setVisibility(View.GONE);
            moreGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameManager.openRandomGame();
                    HelperInterface.phoneVibrate("4");
                }
            });
            Button adBtn = findViewById(R.id.ads_button);
            adBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelperInterface.phoneVibrate("4");
                    AdsManager.showAd();
                }
            });
        }
    }

    public void releaseResources() {
        ExcPlug.getInstance().clearCallBack();
        // Web data is cleared while webView is still set; the fields are nulled only after
        // Cordova's handleDestroy and after the view is removed from whichever parent createViews
        // gave it.
        clearWebViewData();
        if (appView != null) {
            appView.handleDestroy();
            ViewGroup parentView = (ViewGroup) webView.getParent();
            parentView.removeView(webView);
            appView = null;
            webView = null;
        }

    }

    @Override
    protected void loadConfig() {
        super.loadConfig();
        // super.loadConfig fills launchUrl from the Cordova config, and a copy is kept in hallUrl.
        hallUrl = launchUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        HelperInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static helpers can reach this activity from any code
        // run during setup.
        instance = this;
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Cordova's start-in-background extra sends the task to the back right after creation.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        Log.d(logTag, "onCreate: ");
        initSdk();

        // The hall is loaded only after every helper in initSdk has been initialised.
        GameManager.loadHallUrl("app_start");
    }

    @Override
    public void onDestroy() {
        if (!GameManager.isHall()) {
            // Leaving while in a game logs the current item before the helpers are torn down.
            ErrorLogger.logEvent(GameManager.currentItem, "apptivity_ondestroy");
        }
        HelperInterface.onDestroy();
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(logTag, "onKeyDown: " + keyCode);

        // Back exits here only once ExcPlug.initFlag is set; otherwise the key goes on to
        // Cordova's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && ExcPlug.initFlag) {
            exitGame();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // The game is paused before the activity's own pause work, and in onResume it is resumed
        // only after super.onResume.
        ExcPlug.getInstance().pauseGame();
        super.onPause();
        HelperInterface.onPause();
        Log.d(logTag, "onPause: ----");
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(logTag, "activity onRequestPermissionsResult");
        HelperInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HelperInterface.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HelperInterface.onResume();
        ExcPlug.getInstance().resumeGame();


    }

    public void exitGame() {
        ExcPlug.getInstance().callExitGame();
        // Ends the process right away, so onDestroy and the remaining lifecycle callbacks do not
        // run after callExitGame.
        System.exit(0);
    }

    public void hideSplash() {
        // A second call while a fade is pending or running returns at once; SplashFadeListener
        // resets the flag when the fade ends, and so does a call that finds no splash.
        if (splashAnimating) {
            return;
        }
        splashAnimating = true;
        // The flag is set on the calling thread, but the fade itself starts on the UI thread, as
        // animators and views require.
        runOnUiThread(() -> {
            ImageView splashView = this.splashView;
            if (splashView != null) {
                // 创建渐隐动画
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashView, "alpha", 1f, 0f);
                fadeOut.setDuration(500); // 动画持续 500ms
                fadeOut.addListener(new SplashFadeListener(this));
                fadeOut.start(); // 启动动画
            } else {
                // 视图已被移除，也应安全调用回调
                GameManager.onHideFinished();
                splashAnimating = false;
            }
        });
    }

    @Override
    protected void onStart() {
        HelperInterface.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HelperInterface.onStop();
    }

    static Toast toast;
    public static void showToast(final String content, final String duration) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any duration other than "long" gives a short toast.
                boolean is_long = duration.equals("long");
                if (toast != null) {
                    // Cancelling the previous toast lets a new message replace it at once instead
                    // of queueing behind it.
                    toast.cancel();
                }
                toast = Toast.makeText(instance, content, is_long ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }

    public void showSplash(boolean showAni) {
        Log.d(logTag, "showSplash: ");
        splashView = new ImageView(instance);
        splashView.setImageResource(R.drawable.loading_slogan);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView places the image above the existing content at full size, and FIT_XY
        // stretches the drawable to fill it.
        instance.addContentView(splashView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        ));
        if(showAni){
            if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
                // 创建缩放动画（X 和 Y 同时进行）
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(splashView, "scaleX", 1.0f, 1.25f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(splashView, "scaleY", 1.0f, 1.25f);

                // 设置持续时间
                scaleX.setDuration(4000);
                scaleY.setDuration(4000);

                // 启动动画
                scaleX.start();
                scaleY.start();
            } else {
                Log.e(logTag, "loading_slogan view is null or not visible");
            }
        }
    }
}
