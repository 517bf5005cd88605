/*
 * Checks, under Robolectric with the AppTestBase helpers, the rules behind interstitials, login
 * days, ban conditions, game URLs and picks, remote game data, asset-pack results, payments and
 * error logging. Most tests ready a game page, change static state such as HallConfig fields,
 * drive the app through the page bridge (host.call) or direct calls, and then assert on received
 * messages, logged SDK events or the resulting fields. After changing a string-valued HallConfig
 * rule they call PlatformManager.initRemote(); the numeric grace and interval fields are set
 * without it. The login-days test swaps the JVM default time zone and restores it in a finally
 * block.
 */
package com.ey.sdk.cymcdv.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;

import com.example.hello.AppTestBase;
import com.example.hello.ExcPlug;
import com.ey.sdk.base.common.utils.StoreUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {
    /**
     * One day in milliseconds, 86,400,000; used to move the stored first-start time by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Counts messages that carry an interstitial's show event; the quotes are matched with their
     * backslashes because the ad result's JSON appears escaped inside a message.
     */
    private long shownInters() {
        return messages().stream().filter(m -> m.contains("onAdShow\\\",\\\"adType\\\":\\\"inters")).count();
    }

    /** Asks for an interstitial in the current game, as the page does; true when one showed. */
    private boolean inters(String scene) throws Exception {
        // Comparing counts before and after lets a test ask several times in a row and see only
        // whether this one request showed an ad.
        long before = shownInters();
        // The arguments go as JSON array text, the scene first and false as the second value, just
        // as the page passes them through the bridge.
        host.call("showInters", "[\"" + scene + "\",false]");
        // Lets 10 ms of the main looper's clock run so results posted there reach the page before
        // they are counted again.
        host.waitFor(10);
        return shownInters() > before;
    }

    /**
     * Start of today in the default zone, read at each call, so it follows a zone set later with
     * TimeZone.setDefault.
     */
    private static long midnight() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    @Test
    public void scenesBannedForAllGamesAreRefused() throws Exception {
        ready("haircut");
        // level_end is in the pipe-separated list and level_win is not, so only the first request
        // is refused and reported as OnIntersFailedResult.
        HallConfig.intersBanAllGame = "pause|level_end";
        PlatformManager.initRemote();
        assertFalse(inters("level_end"));
        assertTrue(received("OnIntersFailedResult"));
        assertTrue(inters("level_win"));
        // "all" bans every scene, so level_win, shown a moment ago, is now refused as well.
        HallConfig.intersBanAllGame = "all";
        PlatformManager.initRemote();
        assertFalse(inters("level_win"));
    }

    @Test
    public void startGraceDiffersForNewAndReturningUsers() throws Exception {
        ready("haircut");
        // A grace of 1e6 blocks the first ad of a new user; after restart() the same value no
        // longer blocks, and only oldUserStartInters does.
        HallConfig.newUserStartInters = 1e6;
        assertFalse(inters("level_end"));
        restart();
        ready("haircut");
        HallConfig.newUserStartInters = 1e6;
        assertTrue(inters("level_end"));
        HallConfig.oldUserStartInters = 1e6;
        assertFalse(inters("level_end"));
    }

    @Test
    public void theGradientWidensTheGapAfterAShownAd() throws Exception {
        ready("haircut");
        assertTrue(inters("level_end"));
        // The first ad showed under the default gradient; with "0|1000000" set after it, the very
        // next request is expected to be refused.
        HallConfig.intersGradient = "0|1000000";
        PlatformManager.initRemote();
        assertFalse(inters("level_end"));
    }

    @Test
    public void backHomeScenesKeepTheirOwnIntervalInsteadOfTheGeneralOnes() throws Exception {
        ready("haircut");
        // Both general intervals are huge, so level_end is refused, yet back_home_btn still shows,
        // since back-home scenes follow backHomeInterval instead.
        HallConfig.intersInterval = 1e6;
        HallConfig.loadingInterval = 1e6;
        assertFalse(inters("level_end"));
        assertTrue(inters("back_home_btn"));
        // With "-1" the back-home scene top_more_btn is refused, even though back_home_btn showed
        // just before under the default value.
        HallConfig.backHomeInterval = "-1";
        PlatformManager.initRemote();
        assertFalse(inters("top_more_btn"));
    }

    @Test
    public void loginDaysCountWholeDaysSinceTheFirstStartAndPickTheBackHomeInterval() throws Exception {
        // Ten days before today's midnight; after restart() loginDays must be exactly 10.
        StoreUtils.putlong(host.activity, "firstAppStartTime", midnight() - 10 * DAY);
        restart();
        assertEquals(10, LocalManager.loginDays);
        ready("haircut");
        // With loginDays at 10, this value must make back_home_btn refused.
        HallConfig.backHomeInterval = "0|-1";
        PlatformManager.initRemote();
        assertFalse(inters("back_home_btn"));
        // A first start five days ahead must give 0, not a negative count, and appStartCount is
        // expected to be 3 after the two restarts above.
        StoreUtils.putlong(host.activity, "firstAppStartTime", midnight() + 5 * DAY);
        restart();
        assertEquals(0, LocalManager.loginDays);
        assertEquals(3, LocalData.appStartCount);

        TimeZone zone = TimeZone.getDefault();
        // New York's daylight time runs from March to November and Sydney's from October to April,
        // so at least one of them is in daylight time today, and the loop below starts inside it.
        String summer = TimeZone.getTimeZone("America/New_York").inDaylightTime(new Date()) ? "America/New_York" : "Australia/Sydney";
        TimeZone.setDefault(TimeZone.getTimeZone(summer));
        try {
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(midnight());
            int days = 0;
            // Steps back from today's midnight one calendar day at a time until the day is outside
            // daylight time. The span crossed is an hour short of days × 24 hours: for 30 days it
            // is 719 hours, which divided by DAY gives 29. So loginDays must count calendar days,
            // not elapsed 24-hour blocks.
            for (; first.getTimeZone().inDaylightTime(first.getTime()); days++) {
                first.add(Calendar.DAY_OF_MONTH, -1);
            }
            StoreUtils.putlong(host.activity, "firstAppStartTime", first.getTimeInMillis());
            restart();
            assertEquals(days, LocalManager.loginDays);
        } finally {
            // The default zone is JVM-wide, so the one set above would otherwise carry over into
            // later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void adsAskedForWhilePopupAdsAreOffAreRefused() throws Exception {
        ready("haircut");
        // With popup ads off, a request made straight through PlatformManager rather than through
        // the bridge must fail without any OnAdResult; host.sync() delivers the messages that were
        // posted.
        LocalData.popupAdSwitch = false;
        PlatformManager.showInters("haircut", "end_win");
        host.sync();
        assertTrue(received("OnIntersFailedResult"));
        assertFalse(received("OnAdResult"));
    }

    @Test
    public void banConditionsAreGroupsOfAllOfVersionAndMemory() {
        // Total memory of 5.8e9 bytes, set on the shadow before initDeviceInfo() is called, since
        // the assertions below depend on this size.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 5_800_000_000L;
        shadowOf(host.activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ConditionOverallChecker.initDeviceInfo();
        // Each brace pair is a group. The expectations are that a group holds only when all of its
        // && terms hold, that one holding group is enough, that an unknown letter like z does not
        // fail a group with a true term, and that an empty group, a group with only unknown terms,
        // or empty text is false.
        assertTrue(ConditionOverallChecker.isSatisfied("{v[15]&&m[6]}"));
        assertFalse(ConditionOverallChecker.isSatisfied("{v[15]&&m[5]}"));
        assertTrue(ConditionOverallChecker.isSatisfied("{v[9]}{m[4, x, 6]}"));
        assertTrue(ConditionOverallChecker.isSatisfied("{v[15]&&z[1]}"));
        assertFalse(ConditionOverallChecker.isSatisfied("{}{z[1]}"));
        assertFalse(ConditionOverallChecker.isSatisfied(""));
    }

    @Test
    public void gameUrlsTakeTheListsParamsOnceAndTheEngine() {
        // The pack path, then the list's params with gameName added and engineUrl at the end;
        // building twice gives the same text, so nothing is appended on the second call.
        GameItem slime = GameManager.getGameItem("slime_simulator");
        String url = GameManager.buildGameUrl(slime);
        assertEquals("https://localhost/pack/slime_simulator/index.html?gameName=slime_simulator&mode=relax"
                + "&engineUrl=https://localhost/eg/cocos", url);
        assertEquals(url, GameManager.buildGameUrl(slime));
        // urlParams naming its own page and query replaces the default path; gameName follows
        // lang=en, and mode=relax no longer appears.
        slime.urlParams = "slime_v2/index.html?lang=en";
        assertEquals("https://localhost/pack/slime_v2/index.html?lang=en&gameName=slime_simulator"
                + "&engineUrl=https://localhost/eg/cocos", GameManager.buildGameUrl(slime));
        // claw_machine's URL has gameName but no engineUrl.
        assertEquals("https://localhost/pack/claw_machine/index.html?gameName=claw_machine",
                GameManager.buildGameUrl(GameManager.getGameItem("claw_machine")));
    }

    @Test
    public void randomGamesSkipTheCurrentBannedStoreAndUndeliveredOnes() throws Exception {
        ready("haircut");
        // With pop_it banned, slime_simulator from the store and haircut current, no key is
        // expected. After the claw_machine pack is requested and waitFor(1000) lets the delivery
        // posted one second later run, it is the only pick.
        GameManager.getGameItem("pop_it").banned = true;
        GameManager.getGameItem("slime_simulator").source = "store";
        assertEquals("", GameManager.getRandomGameKey());
        host.call("requestAssetDelivery", "[\"claw_machine\"]");
        host.waitFor(1000);
        assertEquals("claw_machine", GameManager.getRandomGameKey());
    }

    @Test
    public void remoteGameDataChangesOnlyKnownGames() throws Exception {
        // pop_it is banned first so the test can see the remote entry clear it; sort ends at 0,
        // title and intersDelay keep their local values, and the "other" entry and the entry
        // without res add no game.
        GameManager.getGameItem("pop_it").banned = true;
        GameManager.setRemoteData(new JSONArray("[{\"res\":\"pop_it\",\"tag\":\"new\"},{\"res\":\"other\"},{\"name\":\"x\"}]"));
        GameItem popIt = GameManager.getGameItem("pop_it");
        assertFalse(popIt.banned);
        assertEquals(0, popIt.sort);
        assertEquals("Pop It", popIt.title);
        assertEquals(1.5, popIt.intersDelay, 0);
        assertEquals("new", popIt.remoteData.getString("tag"));
        assertNull(GameManager.getGameItem("other"));
    }

    @Test
    public void badRemoteValuesAreReported() throws Exception {
        // A hall_config value that is not JSON must show up as an error event tagged
        // ComponentInitializer.
        remoteConfig("{\"hall_config\":\"not json\"}");
        assertTrue(sdkLogged("event error {\"tag\":\"ComponentInitializer\""));
    }

    @Test
    public void padResultsWithoutDataOrPackNameAreReportedAndStillReachThePage() throws Exception {
        ready(null);
        // One result without packName, one without data and one that is not JSON: each logs its
        // own error, yet all three still reach the page as onPadResult messages.
        ExcPlug.getInstance().sendCallback("onPadResult", "{\"code\":\"2\",\"data\":\"{msg=waiting, status=2}\"}");
        ExcPlug.getInstance().sendCallback("onPadResult", "{\"code\":\"3\"}");
        ExcPlug.getInstance().sendCallback("onPadResult", "not json");
        host.sync();
        assertTrue(sdkLogged("event error {\"tag\":\"PadManager\",\"method\":\"getPadResultObj\",\"msg\":\"Missing packName"));
        assertTrue(sdkLogged("event pad_result {\"pack\":\"\",\"code\":\"2\",\"status\":\"\""));
        assertTrue(sdkLogged("event error {\"tag\":\"PadManager\",\"method\":\"getPadResultObj\",\"msg\":\"Empty data"));
        assertTrue(sdkLogged("event error {\"tag\":\"PadManager\",\"method\":\"reportPadEvent:\""));
        assertEquals(3, messages().stream().filter(m -> m.contains("onPadResult")).count());
    }

    @Test
    public void musicIgnoresPackResultsItDidNotAskForAndPicksAtMostTheCount() throws Exception {
        ready("haircut");
        // music_pack_1 arrives without being asked for by the music init, so M101 gets an empty
        // path; the last line is then "getMusicResPath " with nothing after it.
        host.call("musicGameInit", "[\"\"]");
        ExcPlug.getInstance().sendCallback("onPadResult",
                "{\"code\":\"4\",\"data\":\"{packName=music_pack_1, msg=ok, isComplete=1, status=4}\"}");
        host.call("getMusicResPath", "[\"M101\"]");
        assertTrue(host.lines.contains("getMusicResPath "));
        host.call("getMusicArr", "[\"1\",[]]");
        // Stripping the "getMusicArr " prefix from the last line leaves the JSON array; with a
        // count of "1" it must hold exactly one item.
        assertEquals(1, new JSONArray(host.lines.get(host.lines.size() - 1).substring("getMusicArr ".length())).length());
        host.call("getMusicResPath", "[\"no_such_id\"]");
        assertEquals("getMusicResPath ", host.lines.get(host.lines.size() - 1));
    }

    @Test
    public void onlyAPaidNoAdsProductTurnsPopupAdsOff() throws Exception {
        ready(null);
        // A paid product other than the no-ads one and an unparseable payload both leave popup ads
        // on; the bad payload is logged as an AdsManager error.
        ExcPlug.getInstance().sendCallback("OnPaySuc", "{\"productId\":\"coins_100\",\"state\":true}");
        ExcPlug.getInstance().sendCallback("OnPaySuc", "broken");
        assertTrue(LocalData.popupAdSwitch);
        assertTrue(sdkLogged("event error {\"tag\":\"AdsManager\""));
    }

    @Test
    public void errorsLoggedWhileAPageLoadsAreSentWhenItIsReady() throws Exception {
        ready("haircut");
        // An unknown scene on the game page logs nothing yet; the error event appears only after
        // the main view is shown and webInit reports the hall.
        host.call("showInters", "[\"no_such_scene\",true]");
        assertFalse(sdkLogged("event error"));
        host.call("showMainView", "[]");
        host.call("webInit", "[\"hall\",\"\"]");
        assertTrue(sdkLogged("event error {\"tag\":\"IntersAdViewManager\",\"method\":\"ShowView\""));
    }

    @Test
    public void closingTheAppInAGameIsReportedForThatGame() throws Exception {
        ready("haircut");
        // Pausing, stopping and destroying the activity while haircut is open must report
        // apptivity_ondestroy for that game, with game_id 1.
        host.controller.pause().stop().destroy();
        assertTrue(sdkLogged("event game_event {\"game\":\"haircut\",\"game_id\":\"1\",\"event\":\"apptivity_ondestroy\"}"));
    }

    @Test
    public void noRationaleOnceNotificationsAreAllowed() throws Exception {
        // The permission is granted before the page is readied, so requestPushPermission must open
        // no dialog.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ready(null);
        host.call("requestPushPermission", "[]");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
