/*
 * Keeps a catalogue of sub-games read from a bundled JSON list and switches MainActivity's single
 * web view between the hall page and one game at a time. init has to run first: it fills
 * gameItems, which the load, lookup, random-pick and remote-merge methods all read by each entry's
 * res key. Loading a game sets currentGameKey and currentItem, releases the activity's resources,
 * loads the URL from buildGameUrl and shows a load view with a spinner that hideLoadView later
 * fades out. Loading the hall sets currentGameKey to "hall" instead. All state is static and
 * shared, and the view methods touch activity views, which Android allows only on the UI thread.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hello.ExcPlug;
import com.example.hello.MainActivity;
import com.example.hello.R;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ResourceUtils;
import com.union.sdk.cymcdv.helper.HelperInterface;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameManager {
    /**
     * Keyed by each entry's "res" value. init replaces it wholesale and empties it when the list
     * cannot be read.
     */
    private static Map<String, GameItem> gameItems = new HashMap<>();
    /**
     * Holds "hall" while the hall page is loaded, otherwise the res key passed to the last
     * loadGameUrl that found its item. It starts empty, so isHall is false before the first load.
     */
    public static String currentGameKey = "";
    public static String hallFrom = "";
    /**
     * Not cleared when the hall loads, so the reportEnter calls in loadHallUrl and openRandomGame
     * still pass the game being left.
     */
    public static GameItem currentItem;
    /**
     * lastSource and previousGame are written by loadHallUrl, except on app start, and by
     * openRandomGame, which stores the newly chosen key.
     */
    public static String lastSource = "";
    public static String previousGame = "";
    public static boolean noAdMode;

    /**
     * Set once the review alert has been shown, so maybeShowReview shows it at most once per
     * process.
     */
    static private boolean reviewShown = false;
    /**
     * Taken when the class is initialised; maybeShowReview measures its delay in milliseconds from
     * this moment.
     */
    static private final long startTime = new Date().getTime();

    /**
     * Wall-clock milliseconds at which loadGameUrl last started loading a game.
     */
    static long loadTime;
    /** The load view's spinner, cancelled when the load view hides or the next one starts. */
    private static ObjectAnimator loadRotation;

    /**
     * Set by readGameList when any entry's source is "store"; no shown code sets it back to false.
     */
    public static boolean hasStoreGame;

    /**
     * Failures are logged, and flush is called after the try so it runs whether or not the list
     * was read.
     */
    public static void init(){
        Log.d("GameManager", "init: ");
        try{
            gameItems = readGameList();
            Log.d("GameManager", "gameItems: " + gameItems);
        }catch (Exception e){
            Log.e("GameManager",e.toString());
            ErrorLogger.log("GameManager","init",e.toString());
        }
        ErrorLogger.flush();

    }
    public static boolean isHall(){
        return currentGameKey.equals("hall");
    }

    /**
     * Reads assets/w3/list.json. Returns an empty map on any parse or IO failure, dropping entries
     * that had already been read.
     */
    private static Map<String, GameItem> readGameList() {
        try {
            // Needs MainActivity.instance to be set already; otherwise this line throws into the
            // catch below and the caller gets an empty map.
            InputStream is = MainActivity.instance.getAssets().open("w3/list.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            // The file must be a top-level JSON array. An entry without res, id, name or msg makes
            // getString or getInt throw, and the catch then drops the whole list, not just that
            // entry.
            JSONArray jsonArray = new JSONArray(json);
            Map<String, GameItem> tempGameItems = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.d("GameManager", "getGameDataByKey: " + jsonObject);
                String res = jsonObject.getString("res");
                String banDeviceStr = jsonObject.optString("ban_device", "");
                boolean isBan;
                if (banDeviceStr.isEmpty()) {
                    isBan = false; // Empty string means not banned by condition
                } else {
                    // A non-empty ban_device condition is evaluated once, at read time. A true
                    // result marks the item banned, which keeps it out of getRandomGameKey and
                    // getRemoteDataJson.
                    isBan = ConditionOverallChecker.isSatisfied(banDeviceStr);
                    if (isBan) {
                        Log.d("GameManager", res + "  is ban");
                    }
                }
                // Optional fields get defaults: sort falls back to the entry's position in the
                // array, src to "local", banner and inters_delay to 0, and the other strings to
                // empty. inters_ban is split on "|", so "a|b" gives two keys and an absent value
                // gives an array holding one empty string.
                GameItem item = new GameItem(
                        jsonObject.getInt("id"),
                        jsonObject.optInt("sort",i),
                        res,
                        jsonObject.getString("name"),
                        jsonObject.getString("msg"),
                        jsonObject.optString("eg", ""),
                        jsonObject.optString("src", "local"),
                        jsonObject.optInt("banner", 0),
                        jsonObject.optDouble("inters_delay", 0),
                        jsonObject.optString("ex_url", ""),
                         isBan,
                        jsonObject,
                        jsonObject.optString("inters_ban", "").split("\\|")
                );
                // A repeated res overwrites the earlier entry, so the last one in the file wins.
                tempGameItems.put(res, item);
                if (!hasStoreGame && item.source.equals("store")) {
                    hasStoreGame = true;
                }

            }
            return tempGameItems;
        } catch (Exception e) {
            Log.e("GameManager", "GameItem:" + e);
            ErrorLogger.log("GameManager","readGameList",e.toString());
        }
        return new HashMap<>();
    }

    /**
     * Loads a game with back navigation enabled.
     */
    public static void loadGame(String gameKey, String from) {
        loadGameUrl(gameKey, from, true);
    }

    /**
     * An unknown key is logged and nothing else changes: the current key, item and page stay as
     * they were. goBack is copied to the activity's backEnabled before the page loads.
     */
    public static void loadGameUrl(String gameKey, String from, boolean goBack) {
        Log.d("GameManager", "loadGameUrl:" + gameKey);
        GameItem item = getGameItem(gameKey);
        if (item == null) {
            ErrorLogger.log("GameManager", "loadGameUrl", "cur_data==null,sub_game=" + gameKey);
            return;
        }
        // Set before showSplash because it and isHall read currentGameKey rather than the item.
        currentGameKey = gameKey;
        currentItem = item;
        String url = buildGameUrl(currentItem);

        MainActivity instance = MainActivity.instance;
        // Frees what the previous page held before the new URL is loaded.
        instance.releaseResources();


        Log.d("GameManager", "url:" + url);
        // webInitFlag is reset to false on every page switch, here and in loadHallUrl.
        ExcPlug.getInstance().webInitFlag = false;
        ErrorLogger.reportLoad(currentItem, from);
        instance.backEnabled = goBack;
        instance.loadUrl(url);
        showSplash(currentItem);
        // Recorded after the load and splash calls, so it marks the start of this game's load.
        loadTime = new Date().getTime();

        // Items with mode 1 also show a banner as soon as loading starts.
        if (currentItem.mode == 1) {
            PlatformManager.showBanner();
        }
    }

    /**
     * A from value of "app_start" marks the first hall load. No game was open then, so nothing is
     * reported and lastSource and previousGame keep their values.
     */
    public static void loadHallUrl(String from) {
        Log.d("GameManager", "loadHallUrl from：" + from);
        boolean isFirstLoad = from.equals("app_start");
        MainActivity mainActivity = MainActivity.instance;

        if (!isFirstLoad) {
            lastSource = from;
            // Must be read before currentGameKey is overwritten with "hall" below; after that line
            // it would only ever copy "hall".
            previousGame = currentGameKey;
            ErrorLogger.reportEnter(currentItem, from);
        }
        hallFrom = from;
        currentGameKey = "hall";
        mainActivity.releaseResources();


        ExcPlug.getInstance().webInitFlag = false;
        mainActivity.backEnabled = true;
        mainActivity.loadUrl(mainActivity.hallUrl);
        // The hall uses MainActivity's own splash and passes it whether this is the first load.
        // Games use showSplash in this class instead.
        mainActivity.showSplash(isFirstLoad);
    }

    ///Splash 相关
    private static void showSplash(GameItem data) {
        // Always hides the interstitial overlay. For a game it shows the game load view at full
        // opacity with the game's icon, title and a spinner. The more-games and ads buttons stay
        // hidden until hideLoadView shows them again.
        Activity activity = MainActivity.instance;
        Button moreGameButton = activity.findViewById(R.id.more_game_button);
        Button adsButton = activity.findViewById(R.id.ads_button);
        View loadView = activity.findViewById(R.id.inters_ad_view);
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
        if (!GameManager.isHall()) {
            loadView = activity.findViewById(R.id.game_load_view);
            loadView.setVisibility(View.VISIBLE);
            loadView.setAlpha(1.0f);
            ImageView iconView = activity.findViewById(R.id.game_icon);
            Log.e("GameManager", "game-showSplash:R.drawable." +
                    GameManager.currentGameKey.toLowerCase() + "_icon");
            // The icon is found by name: key "Snake" gives "R.drawable.snake_icon". A result of 0
            // means no such drawable, so the miss is logged and the icon keeps its previous
            // background.
            int resId = ResourceUtils.getResourceID(activity, "R.drawable." + GameManager.currentGameKey.toLowerCase() + "_icon");
            if(resId == 0){
                ErrorLogger.log("GameManager", "showSplash", "backgroundResource::R.drawable." +
                        GameManager.currentGameKey.toLowerCase() + "_icon");
            }else {
                iconView.setBackgroundResource(resId);
            }
            TextView titleView = activity.findViewById(R.id.game_title);
            titleView.setText(data.title);
            View downLoadView = activity.findViewById(R.id.down_loading);
            // Stops the spinner of an earlier load before the reference is replaced; without this
            // the old animator would keep running with nothing left to cancel it.
            if (loadRotation != null) loadRotation.cancel();
            ObjectAnimator rotation = ObjectAnimator.ofFloat(downLoadView, "rotation", new float[]{0.0F, 360.0F});
            rotation.setDuration(1000);
            // One turn per 1000 ms until the view is hidden.
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.start();
            loadRotation = rotation;
            moreGameButton.setVisibility(View.GONE);
            adsButton.setVisibility(View.GONE);
        }
    }

    /**
     * In the hall, everything is hidden at once and MainActivity's splash is closed. In a game,
     * the load view fades from alpha 1 to 0 over 500 ms. Only when that fade ends is the view set
     * to GONE, the spinner stopped and the buttons shown.
     */
    public static void hideLoadView() {
        Log.d("GameManager", "hideLoadView:" + GameManager.isHall());
        MainActivity instance = MainActivity.instance;
        View loadView = instance.findViewById(R.id.game_load_view);
        View intersAdView = instance.findViewById(R.id.inters_ad_view);
        if(intersAdView!=null) {
            intersAdView.setVisibility(View.GONE);
        }
        if (GameManager.isHall()) {
            if (loadRotation != null) loadRotation.cancel();
            Button moreGameButton = instance.findViewById(R.id.more_game_button);
            Button backHallButton = instance.findViewById(R.id.back_hall_button);
            Button adsButton = instance.findViewById(R.id.ads_button);
            instance.hideSplash();
            if (moreGameButton != null)
                moreGameButton.setVisibility(View.GONE);
            if (backHallButton != null)
                backHallButton.setVisibility(View.GONE);
            if (adsButton != null)
                adsButton.setVisibility(View.GONE);
            if (loadView != null)
                loadView.setVisibility(View.GONE);
        } else {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(loadView, "alpha", new float[]{1.0F, 0.0F});
            fadeOut.setDuration(500L);
            fadeOut.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    Button moreGameButton = instance.findViewById(R.id.more_game_button);
                    Button adsButton = instance.findViewById(R.id.ads_button);
                    // The view is looked up again here rather than reused, and a null result is
                    // skipped.
                    View loadView = instance.findViewById(R.id.game_load_view);
                    if (loadView != null) {
                        loadView.setVisibility(View.GONE);
                    }
                    if (loadRotation != null) loadRotation.cancel();

                    if (moreGameButton != null) {
                        moreGameButton.setVisibility(View.VISIBLE);
                    }
                    // The ads button appears only when ads are enabled and the stored popup switch
                    // is on. The more-games button appears after every game load.
                    if (AdsManager.adsEnabled && LocalData.popupAdSwitch) {
                        if (adsButton != null) {
                            adsButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // onHideFinished has an empty body, so nothing further runs after the fade.
                    GameManager.onHideFinished();
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }
            });
            fadeOut.start();
        }
    }
    public static void onHideFinished() {

    }

    /**
     * Shows the review alert only in the hall, and only once the process is older than the
     * configured delay. With reviewDelaySeconds 60, the first call in the hall after 60000 ms have
     * passed since startTime shows it and sets reviewShown.
     */
    public static void maybeShowReview() {
        if (GameManager.isHall() && !reviewShown) {
            Date now = new Date();
            if (now.getTime() - startTime > HallConfig.reviewDelaySeconds * 1000.0) {
                HelperInterface.showReviewAlert();
                reviewShown = true;
            }
        }
    }
    /**
     * Picks uniformly among games other than the current one that are not banned. A "pad" game
     * counts only when HelperInterface returns a non-empty asset path for it, and a "store" game
     * never counts. Returns an empty string when nothing qualifies or anything throws.
     */
    public static String getRandomGameKey() {
        try {
            List<GameItem> availableGames = new ArrayList<>();
            for (GameItem item : gameItems.values()) {
                if (item == null) {
                    Log.e("GameManager", "Found a null GameItem in gameItems");
                    ErrorLogger.log("GameManager", "getRandomGameKey", "Null GameItem in gameItems");
                    continue;
                }
                // For example, with games A (current), B (banned) and C (local), C is the only
                // candidate and is always returned.
                if (!item.key.equals(currentGameKey)) {
                    if ((!item.banned)) {
                        if (item.source.equals("pad")) {
                            String assetPath = HelperInterface.getAssetPath(item.key);
                            if (assetPath != null && !assetPath.isEmpty()) {
                                availableGames.add(item);
                            }
                        } else if (!item.source.equals("store")) {
                            availableGames.add(item);
                        }
                    }
                }
            }
            if (availableGames.isEmpty()) {
                return "";
            }
            return availableGames.get(new Random().nextInt(availableGames.size())).key;
        } catch (Exception e) {
            Log.e("GameManager", e.toString());
            ErrorLogger.log("GameManager", "getRandomGameKey", e.toString());
            return "";
        }
    }
    /**
     * The entry report uses currentItem before loadGameUrl replaces it. If no game qualifies, the
     * key is empty and loadGameUrl only logs. lastSource and previousGame have been updated by
     * then all the same.
     */
    public static void openRandomGame(){
        String temp = getRandomGameKey();
        ErrorLogger.reportEnter(currentItem, "top_more_btn");
        lastSource = "top_more_btn";
        previousGame = temp;
        loadGameUrl(temp, "top_more_btn", false);
    }


    /**
     * Builds a GET request carrying the getGaid value and the app's package name, and hands it to
     * OkHttp from a new thread. TenjinCallback handles the reply. exUrl must not already carry a
     * query string, since "?" is appended directly.
     */
    public static void reportTenjin(String exUrl) {
        new Thread(() -> {
            String url = exUrl + "?tenjin_parameter_0=" + HelperInterface.getGaid() + "&site_id=" + MainActivity.instance.getPackageName();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new TenjinCallback());
        }).start();
    }
    /**
     * Merges remote entries into items already read from the bundled list, matched by res. Entries
     * with an empty or unknown res are skipped. A JSONException stops the loop, and entries merged
     * before it stay applied.
     */
    public static void setRemoteData(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                Log.d("GameManager", "setRemoteData: " + jsonObj);
                String gameKey = jsonObj.optString("res", "");
                if (gameKey.isEmpty()) {
                    Log.w("GameManager", "setRemoteData: JSON object missing 'id' field. Skipping.");
                    continue;
                }
                GameItem temp = GameManager.gameItems.get(gameKey);
                if (temp != null) {
                    temp.intersDelay = jsonObj.optDouble("inters_delay", temp.intersDelay);
                    temp.title = jsonObj.optString("name", temp.title);
                    // Unlike inters_delay and name, which keep their old values when absent, sort
                    // is reset to 0 when the remote entry has no sort field.
                    temp.sort = jsonObj.optInt("sort");
                    // The ban state is recomputed from the remote entry, so a remote entry without
                    // ban_device clears an earlier ban.
                    String banDeviceStr = jsonObj.optString("ban_device", "");
                    if (banDeviceStr.isEmpty()) {
                        temp.banned = false;
                    } else {
                        temp.banned = ConditionOverallChecker.isSatisfied(banDeviceStr);
                    }
                    // Every remote key is copied into remoteData, overwriting any existing value
                    // under the same key.
                    Iterator<String> keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObj.get(key);
                        temp.remoteData.put(key, value);
                    }
                    Log.d("GameManager", "setRemoteData=jsonObj: " + temp.remoteData.toString());
                }
            }
        } catch (JSONException e) {
            Log.e("GameManager", "setRemoteData: JSONException: " + e.getMessage());
            ErrorLogger.log("GameManager", "setRemoteData", e.toString());
        }
    }
    /**
     * Returns -1 for a key that is not in the catalogue.
     */
    public static int getGameId(String subGame) {
        GameItem temp = GameManager.getGameItem(subGame);
        if(temp !=null){
            return temp.id;
        }
        return -1;
    }
    /**
     * Collects remoteData of every item that is not banned. The order follows HashMap iteration,
     * so callers get no stable ordering.
     */
    public static String getRemoteDataJson() {
        JSONArray array = new JSONArray();
        for (GameItem item : gameItems.values()) {
           if(!item.banned) {
               array.put(item.remoteData);
           }
        }
        return array.toString();
    }
    public static GameItem getGameItem(String key) {
        return gameItems.get(key);
    }

    /**
     * Key "snake" with empty urlParams gives base + "snake/index.html?gameName=snake". urlParams
     * "lv=2" gives base + "snake/index.html?gameName=snake&lv=2". urlParams that already contain
     * "/index.html" are appended to the base as a full path, followed by "&gameName=snake".
     */
    public static String buildGameUrl(GameItem data) {
        String base;
        // A "pad" game is loaded from its local asset path as a file URL. If HelperInterface has
        // no path for it, it falls back to the same localhost pack base as other sources.
        if (data.source.equals("pad")) {
            String path = HelperInterface.getAssetPath(data.key);
            if (path != null && !path.isEmpty()) {
                base = "file://" + path + "/";
            } else {
                base = "https://localhost/pack/";
            }
        } else {
            base = "https://localhost/pack/";
        }
        String url;
        if (data.urlParams.isEmpty()) {
            url = base + data.key + "/index.html?gameName=" + data.key;
        } else if (data.urlParams.contains("/index.html")) {
            url = base + data.urlParams + "&gameName=" + data.key;
        } else {
            // The prefix is written back into the item, so later calls find "&" already present
            // and add no second one.
            if (!data.urlParams.startsWith("&")) {
                data.urlParams = "&" + data.urlParams;
            }
            url = base + data.key + "/index.html?gameName=" + data.key + data.urlParams;
        }
        Log.d("GameManager", "getUrlByKey: " + data);
        // The engine URL is added unless engine is null or the literal text "null".
        if (data.engine != null && !data.engine.equals("null")) {
            url = url + "&engineUrl=" + "https://localhost/eg/" + data.engine;
        }
        Log.d("GameManager", "getUrlByData:" + data.key + " url:" + url);
        return url;
    }

    /**
     * Any configChange other than "im" logs the message and ends the process with status 0. "im"
     * leaves the app running and logs nothing.
     */
    public static void exitApp(String tagName, String msg, String configChange) {
        if (!configChange.equals("im")) {
            ErrorLogger.log(tagName, "down:", msg);
            System.exit(0);
        }
    }

    /**
     * Has an empty body; no event is sent.
     */
    public static void trackEvent(String eventName) {
    }
}
