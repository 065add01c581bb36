package com.ixvoro.filemaster;

import android.app.Application;

import com.pririvo.CleanApplication;

/**
 * The Application named in the manifest. Every process of the app runs onCreate, and each one
 * sets itself up through CleanApplication with the home screen as the main-screen class.
 */
public class DocumentsApplication extends Application {
    private static DocumentsApplication instance;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new CleanApplication().init(this, DocumentsActivity.class);
    }
}
