package com.pririvo.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The in-app language setting. Language 0 follows the device; any other number picks one of
 * LOCALES. The stored choice is applied to each context the app's screens and services run with.
 */
public class LanguageHelper {
    private static final Locale[] LOCALES = {null, Locale.ENGLISH};
    private static final String KEY = "app_language";

    public static int getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }

    public static void setLanguage(Context context, int language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, language).apply();
        applyLanguage(context);
        applyLanguage(context.getApplicationContext());
    }

    /**
     * True when a language is chosen and the context's resources show another one.
     */
    public static boolean isLanguageChanged(Context context) {
        Locale locale = getLocale(context);
        return locale != null && !locale.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Puts the chosen language into the context's resources and returns the context.
     */
    public static Context applyLanguage(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }

    private static Locale getLocale(Context context) {
        int language = getLanguage(context);
        return language > 0 && language < LOCALES.length ? LOCALES[language] : null;
    }
}
