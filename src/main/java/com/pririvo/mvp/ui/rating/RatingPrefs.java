/*
 * Keeps two rating flags: an in-memory "shown" flag and a "rated" flag persisted in the
 * "rating_sp" preferences. One shared instance is created lazily on the first getInstance call
 * through the holder class.
 */
package com.pririvo.mvp.ui.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrefs {

    /**
     * Lives only in memory, so it starts false again in each new process; the Context passed to
     * isShown is not used.
     */
    private boolean shown = false;

    private RatingPrefs() {

    }


    public boolean isRated(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences("rating_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("key_show_rating", false);
    }

    public boolean isShown(Context context) {
        return shown;
    }

    public void reset() {
        shown = false;
    }

    public void setShown(boolean show) {
        this.shown = show;
    }


    /**
     * Clears the in-memory shown flag and persists rated as true; apply writes asynchronously, so
     * the flag is read back from memory right away but saved to disk later.
     */
    public void markRated(Context c) {
        reset();
        SharedPreferences sharedPreferences = c.getSharedPreferences("rating_sp", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("key_show_rating", true).apply();
    }


    public static RatingPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RatingPrefs INSTANCE = new RatingPrefs();
    }
}
