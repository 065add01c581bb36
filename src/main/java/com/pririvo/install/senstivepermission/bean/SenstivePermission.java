/*
 * Holds one permission's name and description and parcels them as two strings, name first, so that
 * SenstiveApp can nest a list of these in its own parcel.
 */
package com.pririvo.install.senstivepermission.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SenstivePermission implements Parcelable {

    private String name;//权限名字
    private String description;//权限描述

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads name then description, matching the write order below; swapping either side would put
     * each value in the other field.
     */
    protected SenstivePermission(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
    }

    public SenstivePermission() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    /**
     * SenstiveApp passes this to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<SenstivePermission> CREATOR = new Creator<SenstivePermission>() {
        @Override
        public SenstivePermission createFromParcel(Parcel source) {
            return new SenstivePermission(source);
        }

        @Override
        public SenstivePermission[] newArray(int size) {
            return new SenstivePermission[size];
        }
    };
}
