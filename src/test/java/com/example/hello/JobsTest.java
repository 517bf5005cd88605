/*
 * Tests the app one feature per test by calling page actions through PageHost, pressing keys and
 * tapping views, then checking the lines the page received, the app's static state, and what
 * HelperInterface logged. Each test starts from the fresh process that AppTestBase sets up. The
 * helpers read the host's recorded lines: answer takes the last reply to an action, count and
 * received search the webInit messages, and sdkLogged searches the HelperInterface log.
 */
package com.example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ey.sdk.cymcdv.ads.ui.AdsManager;
import com.ey.sdk.cymcdv.ads.ui.GameManager;
import com.ey.sdk.cymcdv.ads.ui.HallConfig;
import com.ey.sdk.cymcdv.ads.ui.LocalData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** One test a job, driven as the page and a person drive the app. */
public class JobsTest extends AppTestBase {
    /**
     * Returns null when the view is not in the activity's hierarchy, which the back-key test
     * relies on for the back hall button in the hall.
     */
    private View view(int id) {
        return host.activity.findViewById(id);
    }

    /**
     * Keeps scanning to the end, so the latest reply wins; after two getAssetPath calls it returns
     * the second answer. It is null when the action was never answered.
     */
    private String answer(String action) {
        String found = null;
        for (String line : host.lines) {
            if (line.startsWith(action + " ")) {
                found = line.substring(action.length() + 1);
            }
        }
        return found;
    }

    private long count(String text) {
        // The ad payload is a JSON string nested inside the message's jsCall, so its quotes appear
        // escaped, which is why callers pass text containing \".
        return messages().stream().filter(m -> m.contains(text)).count();
    }

    @Test
    public void startLoadsTheHallUnderTheSplashWithTheGameList() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The first recorded line is the hall page load, made while the activity starts.
        assertEquals("page https://localhost/index.html", host.lines.get(0));
        assertTrue(GameManager.isHall());
        // The hall's web view is the content's first child, and the splash image is added last so
        // it lies on top of it.
        assertSame(host.browser().getView(), content.getChildAt(0));
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView && splash.getVisibility() == View.VISIBLE);
        assertEquals("Pop It", GameManager.getGameItem("pop_it").title);
        // freshProcess leaves appStartCount alone, and the first start of the app counts 1.
        assertEquals(1, LocalData.appStartCount);
    }

    @Test
    public void pageReadyHidesTheSplashAndLoadViewAndAsksForAReviewInTheHall() throws Exception {
        // AppTestBase sets this delay far off; zero lets the review alert come in the hall right
        // after the page is ready.
        HallConfig.reviewDelaySeconds = 0;
        ready(null);
        // The splash is hidden after a delay, so the clock is advanced past it before checking.
        host.waitFor(600);
        assertNull(host.activity.splashView);
        assertTrue(sdkLogged("showReviewAlert"));
        host.call("showGameView", "[\"pop_it\"]");
        // The load view stays visible from showGameView until the game page calls webInit.
        assertEquals(View.VISIBLE, view(R.id.game_load_view).getVisibility());
        assertEquals(View.GONE, view(R.id.more_game_button).getVisibility());
        host.call("webInit", "[\"pop_it\",\"\"]");
        host.waitFor(600);
        assertEquals(View.GONE, view(R.id.game_load_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.more_game_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ads_button).getVisibility());
        // The splash is already gone, so this checks that hiding it again and becoming ready in
        // the hall a second time leaves splashView null.
        host.activity.hideSplash();
        host.call("showMainView", "[]");
        ready(null);
        host.waitFor(600);
        assertNull(host.activity.splashView);
    }

    @Test
    public void aGameOpensInANewWebViewUnderTheTopBarWithItsLoadViewAndBanner() throws Exception {
        ready(null);
        View hallView = host.browser().getView();
        host.call("showGameView", "[\"haircut\",\"hall_list\"]");
        // The game's page load is the second-to-last recorded line after showGameView, and it
        // carries the game key as gameName.
        assertEquals("page https://localhost/pack/haircut/index.html?gameName=haircut", host.lines.get(host.lines.size() - 2));
        assertNotEquals(hallView, host.browser().getView());
        assertSame(host.browser().getView(), ((ViewGroup) view(R.id.wv_container)).getChildAt(0));
        assertEquals("Haircut", ((TextView) view(R.id.game_title)).getText().toString());
        assertNotNull(view(R.id.game_icon).getBackground());
        assertTrue(sdkLogged("showBanner"));
        // start_random_game opens a game other than the current one.
        host.call("showGameView", "[\"start_random_game\"]");
        assertFalse(GameManager.isHall());
        assertNotEquals("haircut", GameManager.currentGameKey);
        String game = GameManager.currentGameKey;
        // An unknown key is ignored, and the current game stays open.
        host.call("showGameView", "[\"no_such_game\"]");
        assertEquals(game, GameManager.currentGameKey);
    }

    @Test
    public void backKeyBackButtonAndShowMainViewReturnToTheHallWhereBackExits() throws Exception {
        ready("haircut");
        host.back();
        assertTrue(GameManager.isHall());
        // The back hall button exists only while a game is open.
        assertNull(view(R.id.back_hall_button));
        host.call("showGameView", "[\"haircut\"]");
        host.tap(R.id.back_hall_button);
        // lastSource records how the hall was reached: "back_home_btn" for the button and
        // "back_home_web" for showMainView.
        assertEquals("back_home_btn", GameManager.lastSource);
        host.call("showGameView", "[\"haircut\"]");
        host.call("showMainView", "[]");
        assertEquals("back_home_web", GameManager.lastSource);
        assertTrue(GameManager.isHall());

        host.call("webInit", "[\"hall\",\"\"]");
        host.call("exitGameCall", "[]");
        // With a store game flagged, back in the hall sends showKeyBackPanel to the page instead
        // of ending the process.
        GameManager.hasStoreGame = true;
        host.back();
        assertTrue(received("showKeyBackPanel"));
        GameManager.hasStoreGame = false;
        // assertExits turns System.exit into a SecurityException, so the test survives the exit
        // and can still check the queued replies.
        assertExits(host::back);
        // The sync lets the pending reply to exitGameCall reach the recorded lines.
        host.sync();
        assertEquals("[]", answer("exitGameCall"));
        assertExits(() -> host.call("exitTheGame", "[]"));
    }

    @Test
    public void moreGamesButtonOpensAnotherGame() throws Exception {
        ready("haircut");
        host.tap(R.id.more_game_button);
        assertFalse(GameManager.isHall());
        assertNotEquals("haircut", GameManager.currentGameKey);
        // The more games button marks its source as "top_more_btn".
        assertEquals("top_more_btn", GameManager.lastSource);
    }

    @Test
    public void gameListAndRemoteConfig() throws Exception {
        ready(null);
        // The remote config sets inters_interval to 30 and gives one game_list entry for haircut,
        // with a new name and a ban_device value.
        remoteConfig("{\"hall_config\":{\"inters_interval\":30},"
                + "\"game_list\":[{\"res\":\"haircut\",\"name\":\"Hair\",\"ban_device\":\"{v[15]}\"}]}");
        assertTrue(received("OnRemoteResult"));
        host.call("getRemoteConfig", "[\"hall_config\"]");
        host.call("getAllRemoteConfig", "[]");
        host.call("getGameList", "[]");
        assertEquals(30, new JSONObject(answer("getRemoteConfig")).getInt("inters_interval"));
        assertTrue(answer("getAllRemoteConfig").contains("game_list"));
        assertEquals(30, HallConfig.intersInterval, 0);
        assertEquals("Hair", GameManager.getGameItem("haircut").title);
        JSONArray games = new JSONArray(answer("getGameList"));
        // With that entry applied, getGameList answers three games and none of them is haircut,
        // while getGameItem still finds haircut with the remote name as its title.
        assertEquals(3, games.length());
        assertFalse(games.toString().contains("haircut"));
    }

    @Test
    public void interstitialsShowAtOnceOrAfterThePromptUnlessTheRulesRefuse() throws Exception {
        ready("pop_it");
        host.call("getIntersFlag", "[]");
        // "1" means an interstitial is ready.
        assertEquals("1", answer("getIntersFlag"));
        host.call("setIntersDelay", "[\"pop_it\",\"0.5\"]");
        // setIntersDelay takes the delay as a string of seconds and stores it on that game's item.
        assertEquals(0.5, GameManager.getGameItem("pop_it").intersDelay, 0);
        host.call("showInters", "[\"level_end\",false]");
        // With false the ad shows after the game's 0.5-second delay, so the clock is advanced 500
        // ms.
        host.waitFor(500);
        assertEquals(1, count("onAdShow\\\",\\\"adType\\\":\\\"inters"));
        host.call("showInters", "[\"end_win\",true]");
        // With true the prompt view shows first, and the ad follows after about 1300 ms plus the
        // game's delay.
        assertEquals(View.VISIBLE, view(R.id.inters_ad_view).getVisibility());
        assertNotNull(view(R.id.inters_ad_img).getBackground());
        host.waitFor(1300 + 500);
        assertEquals(2, count("onAdShow\\\",\\\"adType\\\":\\\"inters"));
        host.tap(R.id.inters_ad_button);
        // Tapping the prompt's button hides it and sends OnAdViewResult to the page.
        assertEquals(View.GONE, view(R.id.inters_ad_view).getVisibility());
        assertTrue(received("OnAdViewResult"));
        host.call("showInters", "[\"level_start\",false]");
        // A level_start request is refused here, and the page gets OnIntersFailedResult instead of
        // an ad.
        assertTrue(received("OnIntersFailedResult"));
    }

    @Test
    public void nativeAdsShowAndHideAndTheAppComingBackShowsTheInOutPrompt() throws Exception {
        ready("haircut");
        host.call("getNativeFlag", "[]");
        // "1" means a native ad is ready.
        assertEquals("1", answer("getNativeFlag"));
        host.call("showNativeAd", "[\"pause\"]");
        host.waitFor(10);
        assertEquals(1, count("onAdShow\\\",\\\"adType\\\":\\\"native"));
        host.call("hideNativeAd", "[]");
        assertTrue(sdkLogged("hideNativeAd"));
        // Pausing, stopping, restarting and resuming acts as leaving the app and coming back,
        // which shows the prompt view.
        host.controller.pause().stop().restart().resume();
        host.sync();
        assertEquals(View.VISIBLE, view(R.id.inters_ad_view).getVisibility());
        // A second native ad follows the prompt after about 1500 ms.
        host.waitFor(1500);
        assertEquals(2, count("onAdShow\\\",\\\"adType\\\":\\\"native"));
    }

    @Test
    public void bannerShowsAndHidesWhilePopupAdsAreOn() throws Exception {
        ready(null);
        host.call("showBanner", "[]");
        host.call("hideBanner", "[]");
        assertTrue(sdkLogged("showBanner"));
        assertTrue(sdkLogged("hideBanner"));
        // Clearing the log keeps the earlier showBanner line from matching the check below.
        ShadowLog.clear();
        LocalData.popupAdSwitch = false;
        host.call("showBanner", "[]");
        // With popup ads switched off, showBanner never reaches HelperInterface.
        assertFalse(sdkLogged("showBanner"));
    }

    @Test
    public void rewardedVideoGrantsTheRewardAndNoAdModeGrantsItWithoutAVideo() throws Exception {
        ready("haircut");
        host.call("getVideoFlag", "[]");
        // "1" means a rewarded video is ready.
        assertEquals("1", answer("getVideoFlag"));
        host.call("showVideo", "[\"coins\"]");
        assertTrue(sdkLogged("showVideo"));
        assertEquals(1, count("onAdReward"));
        ShadowLog.clear();
        host.call("noAdMode", "[]");
        // In no-ad mode the reward is granted without calling showVideo, so onAdReward counts 2
        // while no showVideo is logged.
        host.call("showVideo", "[\"coins\"]");
        assertFalse(sdkLogged("showVideo"));
        assertEquals(2, count("onAdReward"));
        host.call("showNoVideoToast", "[]");
        assertEquals(host.activity.getString(R.string.no_video_ad_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupAdSwitchIsKeptAcrossStartsAndNoAdModeStopsPopupAds() throws Exception {
        ready(null);
        // "0" switches popup ads off, which also hides the banner at once.
        host.call("popupAdSwitch", "[\"0\"]");
        assertTrue(sdkLogged("hideBanner"));
        // restart rebuilds the activity after freshProcess set the switch back to true, so false
        // here proves the value was kept on the device.
        restart();
        assertFalse(LocalData.popupAdSwitch);
        ready("haircut");
        host.call("showInters", "[\"level_end\",false]");
        host.waitFor(100);
        assertFalse(received("OnAdResult"));
        // The switch turns back on, but no-ad mode still keeps the interstitial from showing.
        host.call("popupAdSwitch", "[\"1\"]");
        host.call("noAdMode", "[]");
        assertTrue(LocalData.popupAdSwitch);
        host.call("showInters", "[\"level_end\",false]");
        host.waitFor(100);
        assertFalse(received("OnAdResult"));
    }

    @Test
    public void purchasesAnswerUnpaidAndAPaidNoAdsProductTurnsPopupAdsOff() throws Exception {
        ready("haircut");
        // The product info requested during start has been answered by the time the page is ready,
        // so the ads button is enabled.
        assertTrue(AdsManager.adsEnabled);
        host.call("reqProductInfo", "[]");
        host.call("getProductInfo", "[]");
        assertTrue(received("OnProductResult"));
        assertTrue(answer("getProductInfo").contains("iap.no_popup_ad"));
        host.tap(R.id.ads_button);
        host.call("buyProps", "[\"iap.no_popup_ad\"]");
        // The ads button and buyProps each answer with an unpaid result, so "state":false appears
        // twice and popup ads stay on.
        assertEquals(2, count("\\\"state\\\":false"));
        assertTrue(LocalData.popupAdSwitch);
        host.call("reqPaySubInfo", "[]");
        host.call("getAllPaySubInfo", "[]");
        // Subscriptions answer false, and their list is the empty array.
        assertEquals(1, count("{\"name\":\"OnSubResult\",\"jsCall\":\"false\"}"));
        assertEquals("[]", answer("getAllPaySubInfo"));
        // the store's answer to a paid purchase, which only a test gives
        ExcPlug.getInstance().sendCallback("OnPaySuc", "{\"productId\":\"iap.no_popup_ad\",\"state\":true}");
        // Only a paid answer for the no-ads product switches popup ads off, as
        // AdsManager.onPaySuccess does.
        assertFalse(LocalData.popupAdSwitch);
    }

    @Test
    public void deviceFunctions() throws Exception {
        ready(null);
        host.call("phoneVibrate", "[\"30\"]");
        // The argument is a string of milliseconds.
        assertEquals(30, shadowOf(host.activity.getSystemService(Vibrator.class)).getMilliseconds());
        host.call("getDeviceInfo", "[]");
        host.call("getPackageName", "[]");
        host.call("getLanguage", "[]");
        host.call("getNetworkstatus", "[]");
        host.call("getNetworkType", "[]");
        assertEquals("com.example.hello", new JSONObject(answer("getDeviceInfo")).getString("package_name"));
        assertEquals("com.example.hello", answer("getPackageName"));
        assertEquals("en", answer("getLanguage"));
        // Network status "1" and type "mobile" are what the test environment reports.
        assertEquals("1", answer("getNetworkstatus"));
        assertEquals("mobile", answer("getNetworkType"));
        host.call("showToast", "[\"hello\"]");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        host.call("openPhoneSettings", "[]");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());
        host.call("openWifiSettings", "[]");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());
        host.call("startAppStore", "[\"market://details?id=com.example.hello\"]");
        // startAppStore opens the given URI as the started intent's data.
        assertEquals("market://details?id=com.example.hello", shadowOf(host.activity).getNextStartedActivity().getDataString());
        host.call("shareTextAndImage", "[\"Come and play\"]");
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a plain text send intent in a chooser.
        assertEquals("text/plain", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // Sharing also reports an analytics event through HelperInterface.
        assertTrue(sdkLogged("event ue"));
    }

    @Test
    public void analyticsGameEventsAndTheAppStoreReport() throws Exception {
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        // Port 0 binds a free port, read back when building the report URL; the handler records
        // each query and answers 204 with no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            ready(null);
            host.call("reportAnalytics", "[\"level\",\"3\"]");
            host.call("setUser", "[\"vip\"]");
            assertTrue(sdkLogged("event level 3"));
            assertTrue(sdkLogged("user vip"));
            host.call("showGameView", "[\"haircut\",\"hall_list\"]");
            host.back();
            // showGameView reports game_load through ErrorLogger with the game key, its id as a
            // string and the given source.
            assertTrue(sdkLogged("event game_load {\"game\":\"haircut\",\"game_id\":\"1\",\"from\":\"hall_list\"}"));
            // Back from the game reports game_enter with the source "back_home_keyBack".
            assertTrue(sdkLogged("event game_enter {\"game\":\"haircut\",\"game_id\":\"1\",\"from\":\"back_home_keyBack\"}"));
            host.call("appStoreReport", "[\"http://127.0.0.1:" + server.getAddress().getPort() + "/report\"]");
            assertEquals("tenjin_parameter_0=00000000-0000-0000-0000-000000000000&site_id=com.example.hello",
                    queries.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void reviewAndPrivacy() throws Exception {
        ready(null);
        host.call("showReviewAlert", "[]");
        host.call("showPrivacyOptions", "[]");
        host.call("isEURegion", "[]");
        assertTrue(sdkLogged("showReviewAlert"));
        assertTrue(sdkLogged("showPrivacyOptions"));
        // "0" means the device is not in the EU region.
        assertEquals("0", answer("isEURegion"));
    }

    @Test
    public void assetPacksAreDeliveredThenOpenAsGamesAndCanBeRemovedOrCancelled() throws Exception {
        ready(null);
        host.call("requestAssetDelivery", "[\"claw_machine\"]");
        host.call("getAssetPath", "[\"claw_machine\"]");
        // Before delivery the pack has no path, and the answer is the empty string.
        assertEquals("", answer("getAssetPath"));
        host.waitFor(1000);
        assertTrue(received("onPadResult"));
        // Delivery ends after the clock runs 1000 ms, with onPadResult to the page and a
        // pad_result event carrying code "4".
        assertTrue(sdkLogged("event pad_result {\"pack\":\"claw_machine\",\"code\":\"4\""));
        host.call("getAssetPath", "[\"claw_machine\"]");
        String path = answer("getAssetPath");
        assertTrue(new File(path).isDirectory());
        host.call("showGameView", "[\"claw_machine\"]");
        // A delivered pack opens from its directory as a file URL, with the pack name as gameName.
        assertTrue(host.lines.contains("page file://" + path + "/claw_machine/index.html?gameName=claw_machine"));
        host.call("removePack", "[\"claw_machine\"]");
        host.call("requestAssetDelivery", "[\"other_pack\"]");
        host.call("cancelPack", "[\"other_pack\"]");
        // Two seconds are enough for the removal and the cancellation to finish, after which
        // neither pack has a path.
        host.waitFor(2000);
        host.call("getAssetPath", "[\"claw_machine\"]");
        assertEquals("", answer("getAssetPath"));
        host.call("getAssetPath", "[\"other_pack\"]");
        assertEquals("", answer("getAssetPath"));
    }

    @Test
    public void musicPlaysBuiltInsAtOnceAndFetchesBundlesOneAtATime() throws Exception {
        ready("haircut");
        host.call("musicGameInit", "[\"musicTable\"]");
        host.call("getMusicArr", "[\"10\",[\"8\"]]");
        host.call("getMusicResPath", "[\"M101\"]");
        // Right after musicGameInit the array answers ["4"], and the bundled file has no path yet.
        assertEquals("[\"4\"]", answer("getMusicArr"));
        assertEquals("", answer("getMusicResPath"));
        // The first bundle arrives within 5000 ms while the second has not started, because
        // bundles are fetched one at a time.
        host.waitFor(4000 + 1000);
        host.call("getMusicResPath", "[\"M101\"]");
        host.call("getAssetPath", "[\"music_pack_2\"]");
        assertTrue(answer("getMusicResPath").endsWith("/assetpacks/music_pack_1/M101.mp3"));
        assertEquals("", answer("getAssetPath"));
        host.waitFor(2000 + 1000);
        host.call("getMusicArr", "[\"10\",[]]");
        // After the second bundle, getMusicArr with no excluded ids answers four entries.
        assertEquals(4, new JSONArray(answer("getMusicArr")).length());
    }

    @Test
    public void crossPromotion() throws Exception {
        ready(null);
        host.call("getCrossList", "[\"hall\",3]");
        host.call("crossAction", "[\"pop_it\",\"click\",\"hall\",\"cb1\"]");
        host.call("getRewardMessage", "[\"pop_it\"]");
        // The cross list is empty, crossAction answers OnSnapshotResult with the game key, and the
        // reward message is an empty object.
        assertEquals("[]", answer("getCrossList"));
        assertTrue(messages().contains("{\"name\":\"OnSnapshotResult\",\"jsCall\":\"pop_it\"}"));
        assertEquals("{}", answer("getRewardMessage"));
    }

    @Test
    public void pushPermissionRationaleAndLocalMessages() throws Exception {
        ready(null);
        host.call("requestPushPermission", "[]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the rationale shows the denied toast and never requests the permission.
        host.sync();
        assertEquals(host.activity.getString(R.string.notification_permission_denied_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.activity).getLastRequestedPermission());
        host.call("requestPushPermission", "[]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.sync();
        // Accepting the rationale requests POST_NOTIFICATIONS.
        assertTrue(Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        // pushMessage takes a JSON string with title and content and posts one local notification.
        host.call("pushMessage", "[\"{\\\"title\\\":\\\"New game\\\",\\\"content\\\":\\\"Come and play\\\"}\"]");
        NotificationManager notifications = host.activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void lifecycleReachesThePageAndTheSdk() throws Exception {
        ready(null);
        host.controller.pause();
        host.controller.resume();
        host.sync();
        assertTrue(received("pauseGame"));
        // Pause and resume reach the page as pauseGame and resumeGame.
        assertTrue(received("resumeGame"));
        host.activity.onActivityResult(5, Activity.RESULT_OK, null);
        host.activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertTrue(sdkLogged("onActivityResult:5"));
        // Activity and permission results are passed on to HelperInterface, which logs them with
        // their request codes.
        assertTrue(sdkLogged("onRequestPermissionsResult:7"));
        Intent background = new Intent(host.activity, MainActivity.class).putExtra("cdvStartInBackground", true);
        // An activity started with cdvStartInBackground set moves its task to the back.
        assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, background).setup().get()).isTaskMovedToBack());
    }
}
