package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.helper.util.AppInfoHelper;
import com.pririvo.install.analysis.AnalysisPresenter;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The security scan. With the extra needscan (default true) it goes through the installed apps one
 * by one, checking each with the install analysis's rule (a permission of the dangerous level is
 * sensitive), then records the scan (security count and time) and shows how many apps it checked
 * and which of them ask for sensitive permissions. Without needscan it only shows that the phone
 * was scanned a moment ago. Extras FROM, come_from and come_start_time say where it was opened
 * from. Left before its result, it hands on to the security exit guide.
 */
public class SimpleCloudScanActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView statusText;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_cloud_scan);
        statusText = findViewById(R.id.tv_security_status);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        if (getIntent().getBooleanExtra("needscan", true)) {
            scan();
        } else {
            done = true;
            statusText.setText(R.string.security_scan_recent);
        }
    }

    @Override
    public void onBackPressed() {
        if (!done) {
            EventBus.getDefault().post(new ExitEvent(5, getIntent().getLongExtra("come_start_time", 0), "security_scanning"));
        }
        super.onBackPressed();
    }

    private void scan() {
        final PackageManager pm = getPackageManager();
        new Thread(() -> {
            List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            final List<String> sensitive = new ArrayList<>();
            for (PackageInfo app : apps) {
                final String name = app.packageName;
                handler.post(() -> statusText.setText(getString(R.string.security_scanning, name)));
                if (!AnalysisPresenter.sensitivePermissions(pm, app.requestedPermissions).isEmpty()) {
                    sensitive.add(AppInfoHelper.getAppName(app));
                }
            }
            final String scanned = getString(R.string.security_scan_result, apps.size());
            handler.post(() -> {
                if (isFinishing()) {
                    return;
                }
                done = true;
                PrefsHelper.incrementSecurityCounts(this);
                PrefsHelper.setSecurityTime(this);
                statusText.setText(sensitive.isEmpty() ? getString(R.string.security_no_virus, " " + scanned)
                        : scanned + " " + getString(R.string.security_desc, " " + TextUtils.join(", ", sensitive)));
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
