/*
 * Holds the display data for one app: an icon, label and package name, set through the constructor
 * or setters. It also keeps three independent flags (selectable, pinned, checked) that start false
 * and change only through their setters.
 */
package com.pririvo.mvp.model.appitem;

import android.graphics.drawable.Drawable;

public class AppItem {
    private Drawable icon;
    private String label;
    private String packageName;
    private boolean selectable = false; // by default it's false
    private boolean pinned;
    private boolean checked;

    /**
     * Leaves every field null or false until the setters fill it.
     */
    public AppItem() {
    }

    /**
     * Leaves all three flags false; callers set them afterwards if needed.
     */
    public AppItem(Drawable icon, String label, String packageName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Gives the checked flag as a number, 1 for true and 0 for false, so it can be added up or
     * compared as an int.
     */
    public int getCheckedValue() {
        return checked ? 1 : 0;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
