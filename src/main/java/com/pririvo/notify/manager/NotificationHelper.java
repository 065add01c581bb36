/*
 * Builder wraps a NotificationCompat.Builder and forwards each setter to it. build turns the
 * result into one Notification, held together with the context. show picks the posting path by the
 * kind of context: a Service goes through startForeground, any other context through
 * NotificationManagerCompat. cancel removes a posted notification by id.
 */
package com.pririvo.notify.manager;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds and posts a notification. Posted from a Service, it makes that service a foreground
 * service with the notification, as a service started with startForegroundService must.
 */
public class NotificationHelper {
    private final Context context;
    /**
     * Built once; show can post it under any id, and a later show with the same id replaces the
     * earlier notification.
     */
    private final Notification notification;

    private NotificationHelper(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public static void cancel(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public void show(int id) {
        // The test is on the context given to Builder. A Service must pass itself, not its
        // application context, to take the foreground path.
        if (context instanceof Service) {
            ((Service) context).startForeground(id, notification);
        } else {
            NotificationManagerCompat.from(context).notify(id, notification);
        }
    }

    public static class Builder {
        private final Context context;
        private final NotificationCompat.Builder builder;

        public Builder(Context context) {
            this.context = context;
            // Starts with an empty channel id; setChannelId replaces it.
            this.builder = new NotificationCompat.Builder(context, "");
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /** The action is carried by the notification's extras, under "action". */
        public Builder setAction(String action) {
            // getExtras hands back the builder's own Bundle, so the string ends up in
            // Notification.extras when build runs.
            builder.getExtras().putString("action", action);
            return this;
        }

        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /**
         * Devices before Android 8 use this priority; from Android 8 on, the channel's importance
         * governs instead.
         */
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setCustomView(RemoteViews remoteViews) {
            // Replaces only the collapsed content view; the expanded layouts keep their defaults.
            builder.setCustomContentView(remoteViews);
            return this;
        }

        public Builder setStyle(NotificationCompat.Style style) {
            builder.setStyle(style);
            return this;
        }

        public NotificationHelper build() {
            // Each call builds a new Notification from the builder's current state.
            return new NotificationHelper(context, builder.build());
        }
    }
}
