/*
 * Holds one app's label, package name, list of sensitive permissions, a status value and a count
 * of its other requested permissions, and carries them between components as a Parcelable. The
 * Parcel constructor must read values in the same sequence that writeToParcel writes them, so the
 * two have to change together. The permission list is nested using SenstivePermission.CREATOR, so
 * each element is written and rebuilt by that class's own parcel code.
 */
package com.pririvo.install.senstivepermission.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable bean for one app and its sensitive permissions. Fields travel in a fixed order:
 * label, packageName, permissions, status, normalCount.
 */
public class SenstiveApp implements Parcelable {

    private String label;//应用名字
    private String packageName;//包名
    private List<SenstivePermission> permissions;//敏感权限描述
    private int status;//权限允许状态
    private int normalCount;//other requested permissions

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public List<SenstivePermission> getPermissions() {
        return permissions;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {

    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPermissions(List<SenstivePermission> permissions) {
        this.permissions = permissions;
    }

    public SenstiveApp() {
    }

    /**
     * Used only by CREATOR when unparcelling; it reads values in the order writeToParcel writes
     * them.
     */
    protected SenstiveApp(Parcel in) {
        this.label = in.readString();
        this.packageName = in.readString();
        // writeTypedList writes a null list as a -1 length, and createTypedArrayList turns that
        // back into null, so a null list survives the round trip as null, not as an empty list.
        this.permissions = in.createTypedArrayList(SenstivePermission.CREATOR);
        this.status = in.readInt();
        this.normalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.packageName);
        dest.writeTypedList(this.permissions);
        dest.writeInt(this.status);
        dest.writeInt(this.normalCount);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances, so the field must stay
     * public, static and named this way.
     */
    public static final Creator<SenstiveApp> CREATOR = new Creator<SenstiveApp>() {
        @Override
        public SenstiveApp createFromParcel(Parcel source) {
            return new SenstiveApp(source);
        }

        @Override
        public SenstiveApp[] newArray(int size) {
            return new SenstiveApp[size];
        }
    };
}
