/*
 * Posts one high-priority notification with the given title, message and icon, using default
 * sound, red lights and a short vibration.
 */
package fr.zalrotec.veli.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

public class NotificationBuilder {
    /**
     * Private constructor: the class is used only through its static method.
     */
    private NotificationBuilder()  {}

    public static void show(Context context, String title, String message, int smallIconResId) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(smallIconResId)
                .setContentTitle(title)
                .setContentText(message)
                .setVibrate(new long[] { 100, 100 })
                .setLights(Color.RED, 100, 1000)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(Notification.PRIORITY_HIGH);

        // Everytime this method is invoked, show method will generate random id
        // to create multiple notifications at a time
        int notificationId = (int) (Math.random() * 100);

        // Select how notification should be delivered
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification.build());
    }
}
