/*
 * Runs the app in a Robolectric activity through PageHost and turns each typed line into one
 * action on it: a page call, back key, view tap, clock advance, background and foreground, or
 * screenshot. After each action it prints the lines the host gained since the last print, then any
 * new toast, dialog, started activity, notification or vibration. It remembers what it already
 * printed, so each of these appears once. main runs the single test through JUnit, so the
 * Robolectric environment is set up before the session reads standard input.
 */
package com.example.hello;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the app under Robolectric as its host and reads typed lines.
 * "ACTION [json array]" is a call of the page, "back" presses the back key, "tap VIEW_ID_NAME"
 * clicks a view (of the app, or a dialog's android:id such as button1), "wait MS" lets the clock
 * run, "leave" sends the app to the background and "return" brings it back, "shot FILE.png" saves a
 * screenshot, "quit" ends. What the page receives is printed, and so are toasts, dialogs, the
 * activities that the app starts, its notifications and vibrations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageHost.Scripts.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
    /**
     * JUnitCore builds the Robolectric runner from the class annotations; the exit status is 0
     * only when the session test finished without failing.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The whole interactive session is one test, so the app and its activity live for the entire
     * input stream.
     */
    @Test
    public void session() throws Exception {
        PageHost host = new PageHost();
        // One-element array so the shutdown hook lambda can read the latest count of lines
        // printed; print returns the new size, which is stored back after each command.
        int[] printed = {print(host, 0)};
        // the app may end the process: what the page got last is printed still
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // collect gathers what the page received before the exit, so the hook prints only the
            // lines after the last count.
            host.collect();
            print(host, printed[0]);
        }));
        // The last toast and dialog seen are kept so that each is printed only once, even though
        // the shadows keep returning the latest one.
        CharSequence toast = null;
        Dialog dialog = null;
        List<Notification> notifications = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: ACTION [json array] | back | tap VIEW_ID | wait MS | leave | return | shot FILE.png | quit");
        // Reading stops at end of input or at a line that is "quit" apart from surrounding spaces.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // Splits into the command word and everything after it kept whole; "showGameView
            // [\"haircut\"]" gives words[0] "showGameView" and rest "[\"haircut\"]", while "back"
            // gives a one-element array and rest "".
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    // A blank line splits to the single word "", so it does nothing but still
                    // prints any output that is pending.
                    case "":
                        break;
                    case "back":
                        host.back();
                        break;
                    case "tap":
                        tap(host, rest);
                        break;
                    case "wait":
                        host.waitFor(Long.parseLong(rest));
                        break;
                    case "leave": // as the home key does
                        host.controller.pause().stop();
                        // sync lets the work posted by the lifecycle change run before output is
                        // printed.
                        host.sync();
                        break;
                    case "return":
                        host.controller.restart().resume();
                        host.sync();
                        break;
                    case "shot":
                        shot(host, rest);
                        break;
                    // Any other first word is a page action; a bare action such as "getLanguage"
                    // is sent with the empty argument array "[]".
                    default:
                        host.call(words[0], rest.isEmpty() ? "[]" : rest);
                }
            } catch (Exception e) {
                // A failing command, such as "wait abc" throwing NumberFormatException, is printed
                // and the loop goes on to the next line.
                System.out.println("error: " + e);
            }
            printed[0] = print(host, printed[0]);
            // Reference comparison: a toast counts as new when the shadow returns a different
            // CharSequence object, even if the text is the same.
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            // Printed only while the new dialog is showing; the message view is absent from some
            // dialogs, which then print an empty message.
            if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = ShadowDialog.getLatestDialog();
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("dialog: " + (message == null ? "" : message.getText()));
            }
            // getNextStartedActivity removes each intent it returns, so draining the queue prints
            // every started activity once.
            for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
            }
            NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The shadow returns all posted notifications each time, so the local list filters out
            // those already printed.
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (!notifications.contains(notification)) {
                    notifications.add(notification);
                    System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            ShadowVibrator vibrator = shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE));
            // Resetting the vibrator shadow clears the recorded duration, so the same vibration is
            // not printed again after the next command.
            if (vibrator.getMilliseconds() > 0) {
                System.out.println("vibrate " + vibrator.getMilliseconds());
                ShadowVibrator.reset();
            }
        }
    }

    /**
     * Lines starting "page " are printed as they stand; every other line, what the page received,
     * is prefixed "<- ". It returns the new size, which the caller passes back as from next time.
     */
    private static int print(PageHost host, int from) {
        for (String line : host.lines.subList(from, host.lines.size())) {
            System.out.println(line.startsWith("page ") ? line : "<- " + line);
        }
        return host.lines.size();
    }

    /**
     * The name is looked up first among the app's ids and then among the platform's, so an app id
     * wins over a platform id of the same name; getIdentifier returns 0 when the name is unknown
     * in that package.
     */
    private static void tap(PageHost host, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String pkg : new String[]{host.activity.getPackageName(), "android"}) {
            int id = host.activity.getResources().getIdentifier(name, "id", pkg);
            View view = id == 0 ? null : host.activity.findViewById(id);
            // A view not found in the activity is searched in the latest dialog while it is
            // showing, which is how a dialog's button1 gets tapped.
            if (view == null && id != 0 && dialog != null && dialog.isShowing()) {
                view = dialog.findViewById(id);
            }
            if (view != null) {
                view.performClick();
                host.sync();
                return;
            }
        }
        // Reached when neither package has a matching view that is present on screen.
        System.out.println("no view " + name);
    }

    private static void shot(PageHost host, String file) throws Exception {
        // Draws the decor view at its current laid-out size; the class runs in native graphics
        // mode so the canvas receives real pixels.
        View root = host.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
