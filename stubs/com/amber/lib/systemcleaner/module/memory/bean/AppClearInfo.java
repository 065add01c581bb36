// Stand-in for the maker's library (com.amber.lib): one running app that can be stopped.
package com.amber.lib.systemcleaner.module.memory.bean;

public class AppClearInfo {

    public final String packageName;
    public final String appName;

    public AppClearInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
