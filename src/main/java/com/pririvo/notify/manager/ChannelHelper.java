/*
 * A Builder collects the channel settings, and build wraps the Builder in a ChannelHelper that
 * reads them only when create runs. create copies description, vibration, lights and sound onto a
 * new NotificationChannel and registers it. Importance defaults to IMPORTANCE_DEFAULT; any other
 * field left unset goes through as null or false.
 */
package com.pririvo.notify.manager;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/**
 * Creates a notification channel (Android 8+; nothing before). createGroup makes the channel
 * group a channel names, which must exist before the channel is created.
 */
public class ChannelHelper {
    /**
     * The same value as NotificationManager.IMPORTANCE_DEFAULT. It is exposed to callers and also
     * seeds the Builder's importance.
     */
    public static final int DEFAULT_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * The Builder is held, not copied, so setters called on it after build still change what
     * create uses.
     */
    private final Builder b;

    private ChannelHelper(Builder b) {
        this.b = b;
    }

    public static void createGroup(Context context, String groupId, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class)
                    .createNotificationChannelGroup(new NotificationChannelGroup(groupId, name));
        }
    }

    public void create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Fields are read here, at create time. Calling create again with an existing id does not
        // change that channel's sound, vibration or lights, because the system keeps them once the
        // channel exists.
        NotificationChannel channel = new NotificationChannel(b.channelId, b.name, b.importance);
        channel.setDescription(b.description);
        channel.enableVibration(b.vibration);
        channel.enableLights(b.lights);
        // A null sound with null attributes gives a silent channel.
        channel.setSound(b.sound, b.audioAttributes);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    public static class Builder {
        private String channelId;
        private String name;
        private String description;
        private boolean vibration;
        private boolean lights;
        private Uri sound;
        private AudioAttributes audioAttributes;
        private int importance = DEFAULT_IMPORTANCE;

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder enableVibration(boolean vibration) {
            this.vibration = vibration;
            return this;
        }

        public Builder enableLights(boolean lights) {
            this.lights = lights;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Sound and attributes are stored together because the channel's setSound takes both at
         * once.
         */
        public Builder setSound(Uri sound, AudioAttributes audioAttributes) {
            this.sound = sound;
            this.audioAttributes = audioAttributes;
            return this;
        }

        public Builder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public ChannelHelper build() {
            return new ChannelHelper(this);
        }
    }
}
