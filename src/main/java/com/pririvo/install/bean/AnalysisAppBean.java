/*
 * A Parcelable holder for one app's scan findings. Setters fill it, writeToParcel flattens the six
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The safe flag travels as an int.
 */
package com.pririvo.install.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvo.install.senstivepermission.bean.SenstiveApp;

/**
 * What the install scan found for one app, handed from AnalysisActivity to AnalysisResultActivity.
 */
public class AnalysisAppBean implements Parcelable {

    private SenstiveApp appInfo;
    private String appSize;
    private String versionName;
    private boolean safe;
    private String cacheSize;
    private String folderDesc;

    public AnalysisAppBean() {
    }

    /**
     * Reads must follow writeToParcel field by field, because a Parcel has no field names; moving
     * or adding a field on one side only shifts every later read. appInfo is read with
     * SenstiveApp's class loader so the nested Parcelable can be rebuilt.
     */
    protected AnalysisAppBean(Parcel in) {
        appInfo = in.readParcelable(SenstiveApp.class.getClassLoader());
        appSize = in.readString();
        versionName = in.readString();
        // Any nonzero int counts as safe, so the 1 written for true comes back as true and 0 as
        // false.
        safe = in.readInt() != 0;
        cacheSize = in.readString();
        folderDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appInfo, flags);
        dest.writeString(appSize);
        dest.writeString(versionName);
        dest.writeInt(safe ? 1 : 0);
        dest.writeString(cacheSize);
        dest.writeString(folderDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism needs this public static CREATOR field to rebuild beans from
     * a Parcel; newArray supplies typed arrays of them.
     */
    public static final Creator<AnalysisAppBean> CREATOR = new Creator<AnalysisAppBean>() {
        @Override
        public AnalysisAppBean createFromParcel(Parcel source) {
            return new AnalysisAppBean(source);
        }

        @Override
        public AnalysisAppBean[] newArray(int size) {
            return new AnalysisAppBean[size];
        }
    };

    public SenstiveApp getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SenstiveApp appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    /**
     * The getter returns CharSequence while the field and setter use String; the stored String is
     * returned as is.
     */
    public CharSequence getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public CharSequence getFolderDesc() {
        return folderDesc;
    }

    public void setFolderDesc(String folderDesc) {
        this.folderDesc = folderDesc;
    }
}
