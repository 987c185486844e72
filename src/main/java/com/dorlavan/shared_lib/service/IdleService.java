/*
 * Keeps a service running in the foreground behind a minimal, low-importance notification. On each
 * start request, onStartCommand first makes sure the notification channel exists, then builds a
 * notification on that channel and promotes the service with startForeground. The channel id
 * string is written separately in both methods, and the two copies must match for the notification
 * to use the channel created here. Returning START_STICKY asks the system to recreate the service
 * if it is killed.
 */
package com.dorlavan.shared_lib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorlavan.shared_lib.R;

public class IdleService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();
        int notification_id = 500;
        String NOTIFICATION_CHANNEL_ID = "idle_channel";

        NotificationCompat.Builder n = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        n.setPriority(Notification.PRIORITY_MIN);
        n.setCategory(Notification.CATEGORY_SERVICE);
        n.setSmallIcon(R.drawable.ic_menu_lock);

        Notification notification = n.build();
        // The fixed id 500 means repeated start requests keep one foreground notification instead
        // of adding more.
        startForeground(notification_id, notification);
        return START_STICKY;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String NOTIFICATION_CHANNEL_ID = "idle_channel";
        String name = "Background Service";

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) return;

        NotificationChannel channel =
                notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

        // The channel is created only when absent, so later starts leave an existing channel and
        // its user-changed settings as they are.
        if (channel == null) {
            channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
