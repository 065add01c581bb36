package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.prefs.PrefsHelper;

import java.util.List;

/**
 * The security scan. With the extra needscan (default true) it goes through the installed apps one
 * by one, then records the scan (security count and time) and shows how many apps it checked.
 * Without needscan it only shows that the phone was scanned a moment ago. Extras FROM, come_from
 * and come_start_time say where it was opened from.
 */
public class SimpleCloudScanActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_cloud_scan);
        statusText = findViewById(R.id.tv_security_status);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("needscan", true)) {
            scan();
        } else {
            statusText.setText(R.string.security_scan_recent);
        }
    }

    private void scan() {
        final PackageManager pm = getPackageManager();
        new Thread(() -> {
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                final String name = app.packageName;
                handler.post(() -> statusText.setText(getString(R.string.security_scanning, name)));
            }
            final int count = apps.size();
            handler.post(() -> {
                if (isFinishing()) {
                    return;
                }
                PrefsHelper.incrementSecurityCounts(this);
                PrefsHelper.setSecurityTime(this);
                statusText.setText(getString(R.string.security_scan_result, count));
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
