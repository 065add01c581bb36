/*
 * Holds the data of one row of the notification settings screen: a builder fills the fields, and
 * build() copies them into an item whose fields are all final. The row's switch id and on/off
 * state go into a separate ConfigItem, and its on/off state is the only part that can change
 * afterwards. The adapter reads isGroupTitle() to pick the title layout.
 */
package com.pririvo.mvp.ui.activity.setting;

/**
 * One row of the notification settings list. Id 10 is a group title; every other id is a switch
 * row whose state lives in mConfigItem.
 */
public class NotificationItem {
    public static final int ID_GROUP_TITLE = 10;

    /**
     * Created from the builder's id and checked flag; toggling a row's switch means calling
     * setChecked on this object.
     */
    public final ConfigItem mConfigItem;
    public final String title;
    public final String description;
    public final boolean installVerCompliance;

    private NotificationItem(ItemBuilder builder) {
        mConfigItem = new ConfigItem(builder.id, builder.checked);
        title = builder.title;
        description = builder.description;
        installVerCompliance = builder.installVerCompliance;
    }

    public boolean isGroupTitle() {
        // An item built without setId has id 0 and so counts as a switch row.
        return mConfigItem.getId() == ID_GROUP_TITLE;
    }

    /**
     * The switch a row stands for: its id and its current state.
     */
    public static class ConfigItem {
        private final int id;
        private boolean checked;

        ConfigItem(int id, boolean checked) {
            this.id = id;
            this.checked = checked;
        }

        public int getId() {
            return id;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class ItemBuilder {
        /**
         * Unset fields keep the Java defaults: id 0, checked false, null title and description,
         * installVerCompliance false.
         */
        private int id;
        private String title;
        private String description;
        private boolean checked;
        private boolean installVerCompliance;

        public ItemBuilder setInstallVerCompliance(boolean installVerCompliance) {
            this.installVerCompliance = installVerCompliance;
            return this;
        }

        public ItemBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public ItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ItemBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ItemBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public NotificationItem build() {
            return new NotificationItem(this);
        }
    }
}
