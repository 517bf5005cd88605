package com.example.hello;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ey.sdk.cymcdv.ads.ui.AdsManager;
import com.ey.sdk.cymcdv.ads.ui.GameManager;
import com.ey.sdk.cymcdv.ads.ui.HallConfig;
import com.ey.sdk.cymcdv.ads.ui.LocalData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app for each test as a new process would find it; the app's static state outlives a
 * test under Robolectric, so it is set back first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageHost.Scripts.class)
public abstract class AppTestBase {
    protected PageHost host;

    @Before
    public void startApp() {
        freshProcess();
        host = new PageHost();
    }

    private static void freshProcess() {
        LocalData.popupAdSwitch = true;
        GameManager.noAdMode = false;
        GameManager.hasStoreGame = false;
        AdsManager.adsEnabled = false;
        HallConfig.reviewDelaySeconds = 1e9;
        HallConfig.intersGradient = "0";
        HallConfig.backHomeInterval = "0";
        HallConfig.intersBanAllGame = "";
        HallConfig.newUserStartInters = 0;
        HallConfig.oldUserStartInters = 0;
        HallConfig.intersDelay = 0;
        HallConfig.intersInterval = 0;
        HallConfig.loadingInterval = 0;
    }

    /** Starts again on the same device, as a second start of the app. */
    protected void restart() {
        host.controller.pause().stop().destroy();
        freshProcess();
        host = new PageHost();
    }

    /** The page's webInit call, and the game it opens first if one is given. */
    protected void ready(String game) throws Exception {
        host.call("webInit", "[\"hall\",\"\"]");
        if (game != null) {
            host.call("showGameView", "[\"" + game + "\"]");
            host.call("webInit", "[\"" + game + "\",\"\"]");
            host.waitFor(600);
        }
    }

    /** The page's reqRemoteConfig, with the remote values of the JSON given. */
    protected void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("helper.remoteConfig", file.getPath());
        try {
            host.call("reqRemoteConfig", "[]");
        } finally {
            System.clearProperty("helper.remoteConfig");
        }
    }

    /** The names of the messages on the webInit channel so far, with their jsCall. */
    protected List<String> messages() {
        List<String> found = new ArrayList<>();
        for (String line : host.lines) {
            if (line.startsWith("webInit {")) {
                found.add(line.substring("webInit ".length()));
            }
        }
        return found;
    }

    protected boolean received(String name) {
        for (String message : messages()) {
            if (message.contains("\"name\":\"" + name + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the SDK stand-in logged a line that starts so. */
    protected static boolean sdkLogged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HelperInterface")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action and asserts that it ends the process. */
    static void assertExits(Action action) throws Exception {
        boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            assertTrue(exited[0]);
        } finally {
            System.setSecurityManager(previous);
        }
        if (!exited[0]) {
            fail("the app did not exit");
        }
    }
}
