/*
 * Drives the activity's two plug-ins through callPlugin as the web layer would, then compares what
 * the app shows, rendered by Start.shown, with the exact expected text. JUnit builds a new test
 * instance for each test method, so every test starts from its own activity created by the field
 * initializer. The resolved helper fails a test whenever a call did not resolve, and assertShown
 * rebuilds the expected text from at most one notification line plus the secure-window line.
 */
package com.norreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Calls the plug-in as the web layer would, and checks that the call resolved. */
    private JSObject resolved(String plugin, String method, String json) throws Exception {
        PluginCall call = activity.callPlugin(plugin, method, new JSObject(json));
        // getResult stays null unless the plug-in resolved, and the error message becomes the
        // failure message, so a rejected call reports why it failed.
        assertNotNull(call.getErrorMessage(), call.getResult());
        return call.getResult();
    }

    private void assertShown(String notification, boolean secure) {
        // A null notification means nothing is posted, so only the secure line is expected;
        // otherwise a single line with id 7401, channel ama_downloads and icon ic_launcher, in
        // Start.shown's format with its two-space indent and trailing newline.
        assertEquals((notification == null ? "" : "  notification 7401 ama_downloads ic_launcher: " + notification + "\n")
            + "  secure: " + secure, Start.shown(activity));
    }

    @Test
    public void startCreatesBothPluginsWithTheActivity() {
        assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
        assertEquals("AMA ASRAR", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        // Both plug-ins must have been handed this very activity when the bridge created them.
        assertSame(activity, ((SecureScreenPlugin) activity.getPlugin("SecureScreen")).getActivity());
        assertSame(activity, ((DownloadNotificationPlugin) activity.getPlugin("DownloadNotification")).getContext());
    }

    @Test
    public void setSecureSetsThenClearsFlagSecure() throws Exception {
        resolved("SecureScreen", "setSecure", "{secure: true}");
        assertShown(null, true);
        // With no secure key the flag is cleared, so a missing value acts as false.
        resolved("SecureScreen", "setSecure", "{}");
        assertShown(null, false);
    }

    @Test
    public void startPostsAnOngoingIndeterminateNotification() throws Exception {
        JSObject result = resolved("DownloadNotification", "start", "{title: 'Rapport', filename: 'a.pdf'}");
        assertEquals(7401, result.getInt("notificationId"));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("ama_downloads"));
        assertShown("Rapport | a.pdf | progress 0/0 indeterminate ongoing", false);
        // Still one expected line after a second start: the default title and text replace the
        // first notification under the same id 7401.
        resolved("DownloadNotification", "start", "{}");
        assertShown("Téléchargement AMA ASRAR | Préparation du document | progress 0/0 indeterminate ongoing", false);
    }

    @Test
    public void progressReplacesTheNotificationWithAPercentBar() throws Exception {
        resolved("DownloadNotification", "start", "{}");
        resolved("DownloadNotification", "progress", "{percent: 42, title: 'Rapport', filename: 'a.pdf'}");
        assertShown("Rapport | a.pdf — 42% | progress 42/100 ongoing", false);
        // A percent of 150 does not give a 150/100 bar; the notification returns to the
        // indeterminate state with the in-progress default texts.
        resolved("DownloadNotification", "progress", "{percent: 150}");
        assertShown("Téléchargement en cours | Document AMA ASRAR | progress 0/0 indeterminate ongoing", false);
    }

    @Test
    public void finishShowsTheResultWithoutBar() throws Exception {
        // No start precedes this, yet finish still posts its own notification, now auto-cancel
        // rather than ongoing.
        resolved("DownloadNotification", "finish", "{success: true, filename: 'a.pdf'}");
        assertShown("Téléchargement terminé | a.pdf — Téléchargement terminé | progress 0/0 auto-cancel", false);
        // Without a success key the result counts as a failure.
        resolved("DownloadNotification", "finish", "{}");
        assertShown("Téléchargement échoué | Document AMA ASRAR — Échec du téléchargement | progress 0/0 auto-cancel", false);
        resolved("DownloadNotification", "finish", "{success: false, message: 'Réseau coupé'}");
        assertShown("Téléchargement échoué | Document AMA ASRAR — Réseau coupé | progress 0/0 auto-cancel", false);
    }
}
