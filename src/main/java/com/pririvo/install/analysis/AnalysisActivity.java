/*
 * Shows the pre-scan screen for the package passed in the intent, runs an animated analysis
 * through AnalysisPresenter, and hands the outcome to AnalysisResultActivity. The confirm button
 * either starts scanning at once or, when needsAd is set, first tries an interstitial and starts
 * scanning when a ResultReadyEvent arrives. Scanning arms a one-second tick loop on the handler
 * and a 15-second timeout, while the presenter reports steps and the verdict back through the
 * ScanCallback methods. showResultAndFinish is the exit point: guarded by finished, it launches
 * the result page, shows the interstitial to users who did not see it before scanning, and closes
 * the activity.
 */
package com.pririvo.install.analysis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.common.ads.AdManager;
import com.pririvo.common.event.ResultReadyEvent;
import com.pririvo.helper.util.AppInfoHelper;
import com.pririvo.mvp.ui.hiboard.statusbar.StatusBarHelper;
import com.pririvo.permission.StoragePermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalysisActivity extends AppCompatActivity implements ScanCallback {

    /**
     * Created with the no-argument constructor during activity construction, so ticks and the
     * timeout run on the main looper; onDestroy removes both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One tick per second from startScanning. The loop stops once eight ticks have
            // elapsed; without a result by then, onResult or the timeout shows it.
            if (msg.what == 0) {
                tickCount++;
                // Worked case: a result arriving at 3 s waits here until the eighth tick at 8 s,
                // while a result at 10 s is shown directly by onResult because the loop has
                // already stopped.
                if (isScanTimeUp()) {
                    if (resultReceived) {
                        // Runs before showResultAndFinish, which builds the result page from
                        // presenter.getAppBean().
                        presenter.finishAnalysis(installSafe);
                        showResultAndFinish();
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    private PackageInfo packageInfo;
    private AnalysisPresenter presenter;
    private ConstraintLayout rootLayout;
    private LinearLayout toolbarParent;
    private LottieAnimationView lottie1, lottie2, lottie3, lottie4, analysisLottie;
    private ImageView appIcon, scanIcon;
    private TextView appText, text1, text2, text3, text4;
    private View confirmButton, transitionBg;
    private View circle1, circle2, circle3, circle4;
    private View backButton;
    /**
     * Decided once in onCreate; when true the interstitial comes before scanning, when false it is
     * offered after the result page is launched.
     */
    private boolean needsAd;
    /**
     * Set when the result page is launched or the activity is destroyed; it blocks a second launch
     * and stops showAdOrStartScan from starting a scan later.
     */
    private boolean finished = false;
    /**
     * Longer than the eight-tick loop, so it only decides the outcome when no result has come in
     * by 15 s.
     */
    private long timeoutMillis = 15000;
    /**
     * Seconds since scanning started, incremented by the handler and compared against 8 by
     * isScanTimeUp.
     */
    private long tickCount = 0;
    /**
     * Fires only when no result arrived, because onResult removes it; installSafe then still holds
     * its initial true.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.finishAnalysis(installSafe);
            showResultAndFinish();
        }
    };

    private static final String EXTRA_DATA_INSTALL_PKG_INFO = "install_pkg_info";
    /**
     * Written by onResult, then read by the tick loop and the timeout when they finish the
     * analysis.
     */
    private boolean installSafe = true;
    private boolean resultReceived = false;

    /**
     * Returns null when the launching intent lacks the extra, and onCreate then closes the
     * activity.
     */
    private PackageInfo getInstallPackageInfo() {
        return (PackageInfo) getIntent().getParcelableExtra(EXTRA_DATA_INSTALL_PKG_INFO);
    }


    private void initPresenter() {
        // The presenter receives this activity, which implements ScanCallback, and the package
        // being analysed.
        presenter = new AnalysisPresenter(this, this, packageInfo);

    }

    /**
     * Binds the pre-scan layout with a white light status bar, shows the package icon when
     * AppInfoHelper returns one, and wires the back and confirm buttons.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        rootLayout = (ConstraintLayout) findViewById(R.id.parentLayout);
        toolbarParent = (LinearLayout) findViewById(R.id.toolbar_parent);
        scanIcon = (ImageView) findViewById(R.id.scan_icon);
        transitionBg = findViewById(R.id.transition_bg);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        StatusBarHelper.setLightMode(this, true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appIcon = (ImageView) findViewById(R.id.app_icon);

        Drawable drawable = AppInfoHelper.getAppIcon(packageInfo);
        if (drawable != null) {
            appIcon.setImageDrawable(drawable);
        }

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(AnalysisActivity.this, "install_confirm_click");
                if (needsAd) {
                    transitionBg.setVisibility(View.VISIBLE);
                    showAdOrStartScan();
                } else {
                    startScanning();
                }
            }
        });

        appText = (TextView) findViewById(R.id.app_text);
        appText.setText(getString(R.string.app_init_analysis_desc,
                getString(R.string.app_name)));


        analysisLottie = (LottieAnimationView) findViewById(R.id.analysis_lottie);

        lottie1 = (LottieAnimationView) findViewById(R.id.lottie1);
        lottie2 = (LottieAnimationView) findViewById(R.id.lottie2);
        lottie3 = (LottieAnimationView) findViewById(R.id.lottie3);
        lottie4 = (LottieAnimationView) findViewById(R.id.lottie4);

        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);
        circle4 = findViewById(R.id.circle4);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

        // Steps 3 and 4 depend on storage permission; without it their indicators stay hidden here
        // and their animations are skipped in showScanningState.
        if (!StoragePermissionUtils.hasStoragePermission(this)) {
            text3.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            circle3.setVisibility(View.GONE);
            circle4.setVisibility(View.GONE);
        }
    }

    private boolean isScanTimeUp() {
        return tickCount >= 8;
    }

    private void showResultAndFinish() {
        // The check and set of finished happen under the activity's lock, so the result page is
        // started at most once.
        synchronized (this) {
            if (!finished) {
                finished = true;
                playAnimationFile(lottie2);
                // Re-entry through this listener returns immediately because finished is already
                // true by then.
                lottie2.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isScanTimeUp()) {
                            showResultAndFinish();
                        }
                    }
                });

                AnalysisResultActivity.start(this, presenter.getAppBean());
                // Users on the scan-first flow get the interstitial now; if it is not ready,
                // finished is already true, so no new scan starts.
                if (!needsAd) {
                    showAdOrStartScan();
                }
                finish();
            }
        }
    }

    /**
     * Replaces whatever animation the view holds with the completed-step animation and plays it
     * once; null views are ignored.
     */
    private void playAnimationFile(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("analysis_ok.json");
            lottieAnimationView.setRepeatCount(0);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * The tick loop and the timeout are armed before the presenter starts, so a result reported
     * during startAnalysis can still remove the timeout.
     */
    private void startScanning() {
        handler.sendEmptyMessageDelayed(0, 1000);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        showScanningState();
        presenter.startAnalysis();
    }

    private void initAds() {
        AdManager.getInstance().loadInterstitial(this, R.string.FM_InstallScan_Result_Interstitial, false);
        AdManager.getInstance().loadNativeAd(this, R.string.FM_InstallScan_Result_Native, false);
    }

    private void showAdOrStartScan() {
        // The interstitial is shown only while some activity is active, this one is alive, and the
        // ad is loaded. Otherwise scanning starts at once, unless the result is already shown.
        if (CleanApplication.getInstance().getActiveActivityCount() != 0
                && !isDestroyed()
                && AdManager.getInstance().
                isInterstitialReady(R.string.FM_InstallScan_Result_Interstitial, false)) {
            AdManager.getInstance().
                    showInterstitial(this, R.string.FM_InstallScan_Result_Interstitial, false);
        } else if (!finished) {
            startScanning();
        }
    }

    /**
     * Called by the presenter as steps complete; lottie2 is switched to the completed animation
     * only in showResultAndFinish.
     */
    @Override
    public void showStep1() {
        playAnimationFile(lottie1);
    }

    @Override
    public void showStep3() {
        playAnimationFile(lottie3);
    }

    @Override
    public void showStep4() {
        playAnimationFile(lottie4);
    }

    /**
     * Switches the screen to its blue scanning look: the toolbar, confirm button and backdrop are
     * hidden, texts turn white, and the step circles give way to running animations.
     */
    private void showScanningState() {
        getWindow().setStatusBarColor(Color.parseColor("#0279ff"));
        StatusBarHelper.setLightMode(this, false);
        rootLayout.setBackgroundColor(Color.parseColor("#0279FF"));
        toolbarParent.setVisibility(View.INVISIBLE);
        analysisLottie.setVisibility(View.VISIBLE);
        scanIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        transitionBg.setVisibility(View.GONE);

        text1.setTextColor(ContextCompat.getColor(this, R.color.white));
        text2.setTextColor(ContextCompat.getColor(this, R.color.white));
        text3.setTextColor(ContextCompat.getColor(this, R.color.white));
        text4.setTextColor(ContextCompat.getColor(this, R.color.white));

        appIcon.setBackgroundResource(R.mipmap.ic_app_analysis);
        circle1.setVisibility(View.GONE);
        lottie1.setVisibility(View.VISIBLE);
        circle2.setVisibility(View.GONE);
        lottie2.setVisibility(View.VISIBLE);
        circle3.setVisibility(View.GONE);
        circle4.setVisibility(View.GONE);

        appText.setTextColor(ContextCompat.getColor(this, R.color.white));
        appText.setText(getString(R.string.analyzing_app));

        analysisLottie.playAnimation();
        lottie1.playAnimation();
        lottie2.playAnimation();

        if (StoragePermissionUtils.hasStoragePermission(this)) {
            lottie3.setVisibility(View.VISIBLE);
            lottie4.setVisibility(View.VISIBLE);
            lottie3.playAnimation();
            lottie4.playAnimation();
        }

        Analytics.logEvent(this, "install_scanning_pv");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        // Registered before the null check so that the unregister in onDestroy, which also runs
        // after an early finish, always has a matching register.
        EventBus.getDefault().register(this);
        packageInfo = getInstallPackageInfo();
        if (packageInfo == null) {
            finish();
            return;
        }
        needsAd = DeviceStateUtils.isNewVersionUser(this);
        initPresenter();
        initViews();
        // Preloading here gives the interstitial and native ad time to load before the user
        // confirms or the result page opens.
        initAds();
        Analytics.logEvent(this, "install_start_show");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, showResultAndFinish and showAdOrStartScan do nothing, so a late callback
        // cannot launch the result page or restart scanning.
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the verdict and removes the timeout; the result is shown here only if eight ticks
     * have already passed, otherwise the tick loop shows it.
     */
    @Override
    public void onResult(boolean isSafe) {
        installSafe = isSafe;
        resultReceived = true;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (isScanTimeUp()) {
            showResultAndFinish();
        }

    }

    /**
     * Delivered on the main thread; in the ad-first flow this is what starts scanning after an
     * interstitial was shown instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultReadyEvent event) {
        if (needsAd) {
            transitionBg.setVisibility(View.GONE);
            startScanning();
        }
    }
}
