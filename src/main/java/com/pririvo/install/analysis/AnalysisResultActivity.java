/*
 * Displays the outcome of an install scan for an AnalysisAppBean passed through the intent. start
 * packs the bean into a new-task intent, and onCreate closes at once when the bean is missing.
 * Otherwise onCreate increments a usage counter, fills the views from the bean, attaches the
 * preloaded native ad, and records analytics and the result time. Clicks are routed through
 * onClick to go back, open notification settings, open the sensitive-permission detail screen or
 * launch the system uninstall dialog.
 */
package com.pririvo.install.analysis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.ContextUtils;
import com.pririvo.app.utils.CustomTypefaceSpan;
import com.pririvo.common.ads.AdManager;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.helper.util.ListUtils;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.senstivepermission.detail.SenstiveDetailActivity;
import com.pririvo.locker.AppIconLoader;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;

import java.util.HashMap;

public class AnalysisResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by start and onCreate to pass the bean as a Parcelable extra.
     */
    private static final String EXTRA_DATA_APP_BEAN = "extra_data";
    public static final String TAG = AnalysisResultActivity.class.getSimpleName();
    private AnalysisAppBean appBean;
    private ImageView appIcon;
    private TextView appTitle;
    private TextView normalCount;
    private TextView sensitiveCount;
    private TextView sensitiveButton;
    private TextView appSize;
    private TextView appVersion;
    private TextView securityDesc;
    private ImageView securityIcon;
    private TextView cacheSize, folderDesc;
    private TextView uninstallButton;

    /**
     * Takes the native ad view already loaded for the install-scan result slot; a still-attached
     * view has its old parent emptied first, because a view can have only one parent. It is added
     * only to an empty container, so a repeat call does not add it twice.
     */
    private void loadNativeAd() {
        View nativeView =
                AdManager.getInstance().
                        getNativeAd(this, R.string.FM_InstallScan_Result_Native, false);
        if (nativeView != null) {
            ViewGroup parent = (ViewGroup) nativeView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ViewGroup container = (ViewGroup) findViewById(R.id.ad_parent);
            container.setVisibility(View.VISIBLE);
            if (container.getChildCount() == 0) {
                container.addView(nativeView);
            }
        }
    }


    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appSize = (TextView) findViewById(R.id.app_size);
        appVersion = (TextView) findViewById(R.id.app_version);
        normalCount = (TextView) findViewById(R.id.normal_count);
        sensitiveCount = (TextView) findViewById(R.id.sensitive_count);
        sensitiveButton = (TextView) findViewById(R.id.sensitive_button);
        appTitle = (TextView) findViewById(R.id.app_title);
        securityDesc = (TextView) findViewById(R.id.security_desc);
        uninstallButton = (TextView) findViewById(R.id.uninstall);
        securityIcon = (ImageView) findViewById(R.id.security_icon);
        cacheSize = (TextView) findViewById(R.id.cache_size);
        folderDesc = (TextView) findViewById(R.id.folder_desc);

        // When the bean has no app info, all bean-driven fields keep their layout defaults and the
        // sensitive and uninstall buttons get no click listener.
        if (appBean != null && appBean.getAppInfo() != null) {
            appIcon.setImageDrawable(AppIconLoader.loadAppIcon(this, appBean.getAppInfo().getPackageName()));
            appTitle.setText(appBean.getAppInfo().getLabel());
            // Appends to the label already in the layout, giving the layout text, a space and the
            // bean's size string.
            appSize.setText(appSize.getText() + " " + appBean.getAppSize());
            appVersion.setText(appVersion.getText() + " " + appBean.getVersionName());
            normalCount.setText(String.valueOf(appBean.getAppInfo().getNormalCount()));

            boolean empty = ListUtils.isEmpty(appBean.getAppInfo().getPermissions());
            // Counts the entries in the permission list, and shows 0 whenever ListUtils reports
            // that list empty.
            int count = empty ? 0 : appBean.getAppInfo().getPermissions().size();
            sensitiveCount.setText(String.valueOf(count));
            sensitiveButton.setOnClickListener(this);
            SpannableStringBuilder label;
            boolean safe = appBean.isSafe();

            // Both branches put a space before the label in the formatted text, then bold the
            // first occurrence of the label itself; for example, a label "Maps" found at index 10
            // gets a bold span from 10 to 14.
            if (safe) {
                String labelPrefix = " ";
                String desc = getString(R.string.security_no_virus, labelPrefix +
                        appBean.getAppInfo().getLabel());
                String content = appBean.getAppInfo().getLabel();
                int s = desc.indexOf(content);
                int e = s + content.length();
                label = new SpannableStringBuilder(desc);
                label.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), s, e,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDesc.setText(label);
            } else {
                String labelPrefix = " ";
                String desc = getString(R.string.security_desc, labelPrefix +
                        appBean.getAppInfo().getLabel());
                String content = appBean.getAppInfo().getLabel();
                int s = desc.indexOf(content);
                int e = s + content.length();
                label = new SpannableStringBuilder(desc);
                label.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), s, e,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDesc.setText(label);
            }

            // The uninstall option appears only when the bean's isSafe is false, and the security
            // icon follows the same flag.
            uninstallButton.setVisibility(safe ? View.GONE : View.VISIBLE);
            uninstallButton.setOnClickListener(this);

            securityIcon.setImageDrawable(getDrawable(safe ? R.mipmap.ic_analysis_security_safe
                    : R.mipmap.ic_analysis_security));
            cacheSize.setText(appBean.getCacheSize());
            folderDesc.setText(appBean.getFolderDesc());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from any Context, not only from an activity.
     */
    public static void start(Context context, AnalysisAppBean appBean) {
        Intent intent = new Intent(context, AnalysisResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DATA_APP_BEAN, appBean);
        context.startActivity(intent);
    }

    private void openNotificationSettings() {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        intent.putExtra("from", "install_result");
        startActivity(intent);
    }

    /**
     * Asks the system to uninstall pkg through ACTION_DELETE on a package URI; any exception while
     * starting it is dropped, so the screen stays as it is.
     */
    private void uninstallApp(Context context, String pkg) {
        try {
            Uri packageUri = Uri.fromParts("package", pkg, null);
            if (packageUri != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.setting) {
            openNotificationSettings();
        } else if (id == R.id.sensitive_button) {
            // appBean is non-null here because onCreate finishes when it is missing.
            SenstiveDetailActivity.start(this, appBean.getAppInfo());
        } else if (id == R.id.uninstall) {
            uninstallApp(this, appBean.getAppInfo().getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bean there is nothing to show, so the page closes before inflating its
        // layout.
        appBean = (AnalysisAppBean) getIntent().getParcelableExtra(EXTRA_DATA_APP_BEAN);
        if (appBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_analysis_result);
        //应用安装检测场景操作数
        int times = PrefsHelper.getInt(this, "function_times_install", 0);
        times++;
        PrefsHelper.setInt(this, "function_times_install", times);

        ContextUtils.setTransparentStatusBar(this);
        ContextUtils.setLightStatusBar(this);
        initViews();
        // Runs after setContentView and initViews so that the ad container exists.
        loadNativeAd();

        HashMap<String, String> map = new HashMap<>();
        map.put("from", "install");
        map.put("type", "install");
        Analytics.logEvent(this, "resultpage_show", map);
        Analytics.logEvent(this, "install_result_pv");
        // Counts this result page, stores its time in prefs and through ContextUtils, then tells
        // AdManager that the native result slot was shown.
        PrefsHelper.incrementFinishCounts(this);
        long time = System.currentTimeMillis();
        PrefsHelper.setLong(this, "latest_result_time", time);
        ContextUtils.recordResultTime(this, time);
        AdManager.getInstance().setNativeResultShown(true);

    }
}
