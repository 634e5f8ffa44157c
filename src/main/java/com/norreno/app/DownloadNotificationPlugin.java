/*
 * Shows one Android status-bar notification that tracks a document download, driven from
 * JavaScript through three Capacitor calls. start posts an ongoing notice with an indeterminate
 * bar, progress replaces it with a percentage bar, and finish replaces it with a result the user
 * can dismiss. All three reuse the same channel and notification id, so each post overwrites the
 * one before instead of stacking. Each method reads its arguments, then builds and posts on the
 * activity's UI thread, and resolves or rejects the call from there.
 */
package com.norreno.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "DownloadNotification")
public class DownloadNotificationPlugin extends Plugin {
    /**
     * Every builder names this channel, so it must match the id registered in ensureChannel.
     */
    private static final String CHANNEL_ID = "ama_downloads";
    /**
     * All three methods use this one fixed id, so each notify replaces the notification already
     * shown.
     */
    private static final int NOTIFICATION_ID = 7401;
    /**
     * Only ensureChannel sets this, and every method calls ensureChannel before notify, so it is
     * non-null by then.
     */
    private NotificationManager notificationManager;

    /**
     * Fetches the notification manager and, on Android 8.0 and later, registers the low-importance
     * download channel. Registering an existing id again on later calls does not create a second
     * channel.
     */
    private void ensureChannel() {
        Context context = getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Téléchargements AMA ASRAR",
                NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Progression et résultat des téléchargements de documents");
            notificationManager.createNotificationChannel(channel);
        }
    }

    @PluginMethod
    public void start(PluginCall call) {
        String title = call.getString("title", "Téléchargement AMA ASRAR");
        String filename = call.getString("filename", "Préparation du document");
        // The arguments are read on the calling thread, but the notification is built and posted
        // on the UI thread, and the call settles only after notify returns.
        getActivity().runOnUiThread(() -> {
            try {
                ensureChannel();
                // Ongoing stops the user from swiping the notice away during the download, and
                // setProgress(0, 0, true) shows an indeterminate bar because no percentage is
                // known yet.
                Notification notification = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                    .setSmallIcon(getContext().getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(filename)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();
                notificationManager.notify(NOTIFICATION_ID, notification);
                JSObject result = new JSObject();
                // Returns the fixed id so the JavaScript side knows which notification it
                // controls.
                result.put("notificationId", NOTIFICATION_ID);
                call.resolve(result);
            } catch (Exception e) {
                // Any exception while building or posting rejects the call with its cause instead
                // of leaving the promise pending.
                call.reject("Impossible de démarrer la notification de téléchargement", e);
            }
        });
    }

    @PluginMethod
    public void progress(PluginCall call) {
        // A missing percent becomes -1, which takes the indeterminate branch below.
        int percent = call.getInt("percent", -1);
        String title = call.getString("title", "Téléchargement en cours");
        String filename = call.getString("filename", "Document AMA ASRAR");
        getActivity().runOnUiThread(() -> {
            try {
                ensureChannel();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                    .setSmallIcon(getContext().getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(filename)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
                // Only values from 0 to 100 draw a determinate bar. For example, 42 gives a bar at
                // 42 of 100 and the text "name — 42%", while 150 or -1 shows a moving bar with the
                // plain filename.
                if (percent >= 0 && percent <= 100) {
                    builder
                        .setProgress(100, percent, false)
                        .setContentText(filename + " — " + percent + "%");
                } else {
                    builder.setProgress(0, 0, true);
                }
                notificationManager.notify(NOTIFICATION_ID, builder.build());
                call.resolve();
            } catch (Exception e) {
                call.reject("Impossible de mettre à jour la progression", e);
            }
        });
    }

    @PluginMethod
    public void finish(PluginCall call) {
        boolean success = call.getBoolean("success", false);
        String filename = call.getString("filename", "Document AMA ASRAR");
        // The default message follows success. For example, success false with no other arguments
        // gives "Document AMA ASRAR — Échec du téléchargement".
        String message = call.getString("message", success ? "Téléchargement terminé" : "Échec du téléchargement");
        getActivity().runOnUiThread(() -> {
            try {
                ensureChannel();
                // With ongoing off and auto-cancel on, a swipe or tap clears the notice, and
                // setProgress(0, 0, false) removes any bar left by start or progress.
                Notification notification = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                    .setSmallIcon(getContext().getApplicationInfo().icon)
                    .setContentTitle(success ? "Téléchargement terminé" : "Téléchargement échoué")
                    .setContentText(filename + " — " + message)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
                notificationManager.notify(NOTIFICATION_ID, notification);
                call.resolve();
            } catch (Exception e) {
                call.reject("Impossible d'afficher le résultat du téléchargement", e);
            }
        });
    }
}
