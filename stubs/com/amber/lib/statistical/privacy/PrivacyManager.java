// Stand-in for the maker's library (com.amber.lib): the app's privacy settings, the user's consent
// to data collection (kept in preferences, per privacy version) and the privacy and terms dialogs.
package com.amber.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

public class PrivacyManager {

    public interface IPrivacyDialogListener {
        void onPrivacyDialogDismissed();

        void onWindowSizeChanged(int windowSize, int screenHeight);
    }

    private static final PrivacyManager INSTANCE = new PrivacyManager();
    private static final String PREFS = "_lib_privacy";
    private static final String KEY_AGREE = "agree_authorize_data_collection";
    private static final String KEY_VERSION = "agreed_privacy_version";

    private int privacyLevel;
    private int iconRes;
    private int nameRes;
    private int privacyVersion;
    private String privacyUrl;
    private String termsOfUse;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        privacyLevel = level;
        return this;
    }

    public int getPrivacyLevel(Context context) {
        return privacyLevel;
    }

    public PrivacyManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public PrivacyManager setPrivacyVersion(int version) {
        privacyVersion = version;
        return this;
    }

    public PrivacyManager setPrivacyUrl(String url) {
        privacyUrl = url;
        return this;
    }

    public PrivacyManager setTermsOfUse(String url) {
        termsOfUse = url;
        return this;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the user's answer for the current privacy version. */
    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_AGREE, agree).putInt(KEY_VERSION, privacyVersion).apply();
    }

    /** True when the user agreed to the current privacy version (or a later one). */
    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean(KEY_AGREE, false) && prefs.getInt(KEY_VERSION, 0) >= privacyVersion;
    }

    /** True only when the user answered no; no answer yet is not a refusal. */
    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_AGREE) && !prefs.getBoolean(KEY_AGREE, false);
    }

    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showDescDialog(activity, privacyUrl, listener);
    }

    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showDescDialog(activity, termsOfUse, listener);
    }

    /** A dialog with the app's icon and name and the document's link, which opens in a browser. */
    private void showDescDialog(Activity activity, String url, IPrivacyDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView message = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(url == null ? "" : url);
        Linkify.addLinks(message, Linkify.WEB_URLS);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(message)
                .setPositiveButton(android.R.string.ok, null);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (nameRes != 0) {
            builder.setTitle(nameRes);
        }
        AlertDialog dialog = builder.create();
        if (listener != null) {
            dialog.setOnDismissListener(d -> listener.onPrivacyDialogDismissed());
        }
        dialog.show();
        if (listener != null && dialog.getWindow() != null) {
            View decor = dialog.getWindow().getDecorView();
            decor.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (b - t != ob - ot) {
                    listener.onWindowSizeChanged(b - t, activity.getResources().getDisplayMetrics().heightPixels);
                }
            });
        }
    }
}
