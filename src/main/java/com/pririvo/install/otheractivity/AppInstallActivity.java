/*
 * Shows a popup for the installed package passed as the install_pkg_info extra, and routes the
 * user's choice to NotifySplashActivity. The positive button sends splash type 5 with that
 * package, the settings button sends type 7 without it, and the negative button only closes. Each
 * route that opens the splash also finishes this popup.
 */
package com.pririvo.install.otheractivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.helper.util.AppInfoHelper;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

/**
 * The install popup for older users up to Android 9: offers to analyse the app just installed
 * (install_pkg_info) through the splash (type 5), as the install notification does.
 */
public class AppInstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageInfo info = getIntent().getParcelableExtra("install_pkg_info");
        // Without a package there is nothing to name or analyse, so the popup closes before any
        // layout is set.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.notification_install_reminder);
        ((ImageView) findViewById(R.id.reminder_image)).setImageResource(R.mipmap.notification_bg_install);
        ((TextView) findViewById(R.id.reminder_text)).setText(getString(R.string.app_install_desc, AppInfoHelper.getAppName(info)));
        TextView positive = findViewById(R.id.btn_positive_action);
        positive.setText(R.string.app_install_handle);
        positive.setOnClickListener(v -> open(5, info));
        TextView negative = findViewById(R.id.btn_negative_action);
        negative.setText(R.string.later);
        negative.setOnClickListener(v -> finish());
        findViewById(R.id.btn_setting).setOnClickListener(v -> open(7, null));
    }

    /**
     * Both opening buttons tag the intent with come_from pop_from_install; the package extra is
     * added only when info is not null, so the settings route (type 7) carries none.
     */
    private void open(int type, PackageInfo info) {
        Intent intent = new Intent(this, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("come_from", "pop_from_install");
        if (info != null) {
            intent.putExtra("install_pkg_info", info);
        }
        startActivity(intent);
        // Finishing after startActivity keeps this popup from staying on the back stack behind the
        // splash.
        finish();
    }
}
