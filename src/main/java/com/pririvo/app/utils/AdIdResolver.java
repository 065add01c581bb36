package com.pririvo.app.utils;

import android.content.Context;

/**
 * Turns the ad-placement key held in a string resource into the unit id requested from the ad SDK.
 * In this build the key is the unit id itself, without surrounding blanks.
 */
public class AdIdResolver {
    public static String resolve(String adKey, Context context) {
        return adKey == null ? "" : adKey.trim();
    }
}
