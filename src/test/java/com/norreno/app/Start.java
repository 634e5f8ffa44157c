/*
 * Starts the app under Robolectric and replays plug-in calls taken from the calls system property,
 * printing after each call whether it resolved or was rejected and what the app then shows. The
 * shown method renders active notifications and the window's secure flag as text; MainActivityTest
 * compares that same text against its expectations.
 */
package com.norreno.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and passes it the web layer's calls from -Dcalls, separated by
 * ";", each "Plugin method {json}". Not matched by Surefire's default includes: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With the property unset the split yields one empty segment, which the length check
        // skips.
        for (String line : System.getProperty("calls", "").split(";")) {
            // A limit of 3 keeps spaces inside the JSON: "DownloadNotification start {title: 'R'}"
            // splits into the plug-in, the method and "{title: 'R'}".
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            // A missing JSON part becomes an empty object; malformed JSON throws and ends the
            // whole run.
            PluginCall call = activity.callPlugin(parts[0], parts[1], new JSObject(parts.length > 2 ? parts[2] : "{}"));
            // A null error message also covers a call left pending, which prints as "resolved
            // null".
            System.out.println(line.trim() + "\n  " + (call.getErrorMessage() == null
                ? "resolved " + call.getResult() : "rejected: " + call.getErrorMessage()) + "\n" + shown(activity));
        }
    }

    /** What the app shows: each posted notification, then whether the window is secure. */
    static String shown(MainActivity activity) {
        StringBuilder shown = new StringBuilder();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            Bundle extras = n.extras;
            // Each notification line ends with %n so the secure line follows the last one; the
            // icon is printed by its resource entry name.
            shown.append(String.format("  notification %d %s %s: %s | %s | progress %d/%d%s%s%s%n",
                posted.getId(),
                n.getChannelId(),
                activity.getResources().getResourceEntryName(n.getSmallIcon().getResId()),
                extras.getCharSequence(Notification.EXTRA_TITLE),
                extras.getCharSequence(Notification.EXTRA_TEXT),
                extras.getInt(Notification.EXTRA_PROGRESS),
                extras.getInt(Notification.EXTRA_PROGRESS_MAX),
                extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE) ? " indeterminate" : "",
                (n.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : "",
                (n.flags & Notification.FLAG_AUTO_CANCEL) != 0 ? " auto-cancel" : ""));
        }
        int flags = activity.getWindow().getAttributes().flags;
        return shown + "  secure: " + ((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
