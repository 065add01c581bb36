/*
 * Drives one screen through four stages: scanning for stoppable apps, cleaning them, a finish
 * animation, and then the result page or an exit, for the boost, cooler and saver features.
 * onCreate reads the launch extras and calls setupScanView, whose scanTasks scans on a worker
 * thread and hands the task list back to the main thread through ScanHandler. From there,
 * auto-clean goes straight to startCleaning; otherwise a ScanFragment lets the user choose.
 * Fragments and EventBus events move the flow on, and the shared state field decides what
 * handleBack does. The finish path runs playFinishAnimation, then showInterstitialThenResult, then
 * the toResultPage runnable, which reaches showResult at most once.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.cleaner.BatteryUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.util.DeviceUtils;
import com.pririvo.common.ads.AdManager;
import com.pririvo.common.event.CleanRequestEvent;
import com.pririvo.common.event.CleanStartEvent;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.common.event.FinishEvent;
import com.pririvo.common.event.ResultReadyEvent;
import com.pririvo.common.event.ScanDoneEvent;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.model.appitem.AppItem;
import com.pririvo.mvp.model.appitem.CleanFinishEvent;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.result.ResultNavigator;
import com.pririvo.mvp.ui.dialog.BackConfirmDialog;
import com.pririvo.mvp.ui.dialog.ConfirmListener;
import com.pririvo.mvp.ui.fragment.CleanFragment;
import com.pririvo.mvp.ui.fragment.ScanFragment;
import com.pririvo.mvp.ui.hiboard.base.ScanState;
import com.pririvo.mvp.ui.hiboard.xml.CheckedAppsParser;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.view.CleanAlphaIconView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs the scan, clean and finish stages of phone boost, CPU cooler and battery saver
 * in one activity.
 */
public class HiboardUnifiedActivity extends PermissionBaseActivity implements ScanFragment.ScanListener {
    private ConstraintLayout backgroundLayout;
    private ImageView backIcon;
    private TextView titleText;
    private LoadPointTextView loadPointText;
    private TextView scanBottomText,appCountText,cleanBottomText,finishBottomText;
    private LinearLayout appCountLayout;
    private LottieAnimationView scanAnimation,finishAnimation;
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    private FragmentTransaction transaction;
    private ScanFragment scanFragment;
    private CleanFragment cleanFragment;
    private CleanAlphaIconView cleanIconView;

    private LottieAnimationView batteryCleanAnimation;
    private TextView batteryOptimizeCount, batteryAppDesc;
    /**
     * Feature type: phone_boost, cpu_cooler or battery_saver.
     */
    public String scanType = "phone_boost";

    /**
     * Entry point the page was opened from.
     */
    private String comeFrom = "";

    /**
     * Apps found by the scan, to be cleaned.
     */
    private List<AppItem> taskList;
    /**
     * Read from the "needscan" extra. False skips the scan visuals and the worker scan, and also
     * stops showResultAds from preloading an interstitial.
     */
    private boolean needScan = true;

    /**
     * Set to the moment onCreate runs. startCleaning measures the elapsed time from here to work
     * out the padding time it hands to CleanFragment.
     */
    private long startTime;
    /**
     * Current stage of the flow. handleBack picks its dialog from it, and exitPage does nothing
     * while it is FINISING.
     */
    public ScanState state = ScanState.SCANING;
    /**
     * Copy of state taken when the first back dialog opens. Once state has moved past it, the next
     * back press exits without asking.
     */
    private ScanState lastState;

    /**
     * Flow start time from the "come_start_time" extra, or the onCreate time when the extra is
     * missing or not positive. It is passed to the result page and carried in the ExitEvent.
     */
    private long startTimeMillis;
    /**
     * Analytics stage label, overwritten as the flow advances and sent with the ExitEvent.
     */
    private String statusLabel;
    private String functionName;

    /**
     * True only when the page came from a notification source and the scan found no tasks. The
     * result page receives the inverse of this flag.
     */
    private boolean noTasksToClean;

    /**
     * Set in onDestroy so that late callbacks finish or skip ads instead of showing them.
     */
    private boolean destroyed;
    /**
     * When true: auto-clean is off, this activity becomes the ScanFragment listener, ScanDoneEvent
     * no longer leads to the result, and no finish interstitial is shown.
     */
    private boolean skipAds;
    /**
     * True only when auto-clean is not disabled, the source is not a notification and skipAds is
     * off. The scan result then goes straight to cleaning instead of showing ScanFragment.
     */
    private boolean autoClean;
    /**
     * Set by exitPage. It stops the no-scan finish listener and showInterstitialThenResult from
     * going on to the result page.
     */
    private boolean userExited = false;
    /**
     * Becomes true when the finish stage starts. From then on, the back dialog pauses and resumes
     * the finish animation instead of the clean fragment.
     */
    private boolean resultReady;
    /**
     * True while a back dialog is on screen. A scan result arriving meanwhile is held back, and
     * resumeScan handles it when the dialog is dismissed with negative or cancelled.
     */
    private boolean dialogShowing;
    private Handler handler;
    /**
     * Set when onPause cancels a running finish animation, so that onResume knows to replay it.
     */
    private boolean pausedWhileAnimating = false;

    /**
     * Holds the activity itself, assigned in onCreate. It is used for the checked-apps parser and
     * analytics.
     */
    private Context appContext;

    /**
     * @param context  context used to start the activity
     * @param from     feature type: phone_boost, cpu_cooler or battery_saver
     * @param needScan whether the scan runs before cleaning
     * @param comeFrom entry point the page was opened from
     * @param startTime start time of the flow
     */
    public static void launch(Context context, String from, boolean needScan, String comeFrom, long startTime) {
        Intent intent = new Intent(context, HiboardUnifiedActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These extra keys must match the ones read back in onCreate.
        intent.putExtra("needscan", needScan);
        intent.putExtra("FROM", from);
        intent.putExtra("come_from", comeFrom);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_unified);
        appContext = this;
        startTime = System.currentTimeMillis();

        // comeFrom and scanType may stay null if their extras are absent. Later checks use
        // TextUtils or TextUtils.equals, which accept null.
        if (getIntent() != null) {
            comeFrom = getIntent().getStringExtra("come_from");
            scanType = getIntent().getStringExtra("FROM");
            needScan = getIntent().getBooleanExtra("needscan", true);
            startTimeMillis = getIntent().getLongExtra("come_start_time", 0);
            // A missing extra reads as 0, so the flow start falls back to now.
            if (startTimeMillis <= 0) {
                startTimeMillis = System.currentTimeMillis();
            }
        }
        // The handler is created on the main thread, so the worker scan's result message is
        // handled there.
        handler = new ScanHandler(this);

        skipAds = DeviceStateUtils.isSkipAdsMode(this);
        // Example: opened from a notification source, auto-clean is off even when the setting
        // allows it, so the user sees ScanFragment.
        autoClean = !DeviceUtils.isAutoCleanDisabled(appContext) && !DeviceStateUtils.isFromNotificationSource(comeFrom) && !skipAds;
        // Registered before any scan starts so that clean and finish events are not missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Maps the feature to resultType 1 boost, 2 saver or 4 cooler. An empty or unknown type
        // leaves resultType at -1 and functionName null.
        if (!TextUtils.isEmpty(scanType)) {
            switch (scanType) {
                case "cpu_cooler":
                    resultType = 4;
                    functionName = "cpu";
                    Analytics.logEventWithParam(this, "cooler_click2", "from", comeFrom);
                    break;
                case "battery_saver":
                    resultType = 2;
                    functionName = "battery";
                    Analytics.logEventWithParam(this, "saver_click2", "from", comeFrom);
                    break;
                case "phone_boost":
                    resultType = 1;
                    functionName = "boost";
                    Analytics.logEventWithParam(this, "boost_click2", "from", comeFrom);
                    break;
                default:
                    break;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", comeFrom);
        map.put("function", functionName);
        Analytics.logEvent(this, "use_click", map);

        // initViews must come after the extras and handler are set, because it may start the scan
        // that posts to the handler.
        initViews();
        reportScanPageView();
        showResultAds();
    }

    public void initViews() {
        backIcon =  findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        backgroundLayout=findViewById(R.id.hiboard_bg_layout);

        scanBottomText = findViewById(R.id.tv_scan_animation_bottom);

        loadPointText =  findViewById(R.id.tv_load_point_txt);
        // The load-point text is shown here only for the saver; for boost and cooler,
        // setupScanView shows it.
        if (!TextUtils.isEmpty(scanType) && scanType.equals("battery_saver")) {
            loadPointText.setVisibility(View.VISIBLE);
        }
        appCountText =  findViewById(R.id.tv_count_apps);

        cleanBottomText = findViewById(R.id.tv_clean_animation_bottom);
        finishBottomText = findViewById(R.id.tv_finish_animation_bottom);
        appCountLayout =  findViewById(R.id.ll_appcount);

        scanAnimation =  findViewById(R.id.lottie_animation_scan);
        cleanIconView =  findViewById(R.id.clean_alpha_icon_view);
        batteryCleanAnimation=findViewById(R.id.lottie_battery_clean_animation);
        batteryOptimizeCount = findViewById(R.id.tv_battery_optimize_count);
        batteryAppDesc=findViewById(R.id.tv_battery_app_desc);
        // The saver clean animation frames a countdown. On start, batteryOptimizeCount counts from
        // its current text down to 0 over 2.5 s; on end, the counter hides and the finish
        // animation plays. Example: text "12" runs 12, 11 … 0, speeding up. The text must parse as
        // an integer.
        batteryCleanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                batteryOptimizeCount.setVisibility(View.GONE);
                batteryAppDesc.setVisibility(View.GONE);
                finishAnimation.setAnimation("finish.json");
                finishAnimation.playAnimation();
                finishBottomText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Starts the icon only when it is not already playing. The play call is posted so
                // it runs after the view, just made visible, has been laid out.
                if(cleanIconView!=null&&!cleanIconView.isPlaying()){
                    cleanIconView.setVisibility(View.VISIBLE);
                    cleanIconView.post(() -> cleanIconView.play());
                }

                ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.parseInt(batteryOptimizeCount.getText().toString()), 0);
                valueAnimator.setDuration(2500);
                valueAnimator.addUpdateListener(animation1 -> batteryOptimizeCount.setText(String.valueOf(animation1.getAnimatedValue())));
                valueAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
                batteryOptimizeCount.setVisibility(View.VISIBLE);
                batteryAppDesc.setVisibility(View.VISIBLE);
                valueAnimator.start();
            }
        });
        finishAnimation = findViewById(R.id.lottie_animation_finish);
        finishBottomText.setText(R.string.optimized);
        // Resets the exit flag for this run, before any finish listener can read it.
        userExited = false;
        backIcon.setOnClickListener(view -> onBackPressed());
        state = ScanState.SCANING;

        // With no scan, the page only sets the title, hides the scan animation and prepares the
        // finish animation. It waits for another path to play that animation.
        if (needScan) {
            setupScanView();
        } else {
            switch (scanType) {
                case "cpu_cooler":
                    titleText.setText(R.string.hiboard_out_item_cpu);
                    scanBottomText.setVisibility(View.GONE);
                    break;
                case "battery_saver":
                    titleText.setText(R.string.hiboard_out_item_battery);
                    scanBottomText.setVisibility(View.GONE);
                    break;
                case "phone_boost":
                    titleText.setText(R.string.custom_screen_boost);
                    scanBottomText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            scanAnimation.setVisibility(View.GONE);
            finishAnimation.setAnimation("finish.json");
            finishBottomText.setVisibility(View.VISIBLE);
            // Without a scan, the end of the finish animation is what leads to the result page.
            finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishBottomText.setVisibility(View.GONE);
                    finishAnimation.setVisibility(View.GONE);
                    if (!userExited) {
                        // Posted, not run inline, so navigation happens after the listener
                        // returns. toResultPage itself keeps it to one run.
                        handler.post(toResultPage);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
        }
    }

    /**
     * Receives the worker scan's message on the main thread and reads the activity through a weak
     * reference. When the activity is gone, it falls back to the default Handler behaviour.
     */
    private class ScanHandler extends Handler {
        private final WeakReference<HiboardUnifiedActivity> activityRef;

        ScanHandler(HiboardUnifiedActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Stops the scan visuals, then either starts cleaning (auto-clean) or shows ScanFragment.
         * The type passed to ScanFragment is 4 cooler, 2 saver or 3 boost; for boost this differs
         * from resultType 1.
         */
        private void handleScanResult(HiboardUnifiedActivity a, int type) {
            a.scanAnimation.cancelAnimation();
            a.loadPointText.stopLoading();
            a.scanAnimation.setVisibility(View.GONE);
            a.scanBottomText.setVisibility(View.GONE);
            if (autoClean) {
                // While a back dialog is open, cleaning is not started; resumeScan starts it when
                // the dialog goes away.
                if (!dialogShowing) {
                    onEvent(new CleanRequestEvent(true));
                }
            } else {
                a.scanFragment = ScanFragment.newInstance(type, comeFrom);
                if (skipAds) {
                    // ScanFragment calls back onStartClean only in skip-ads mode.
                    a.scanFragment.setScanListener(HiboardUnifiedActivity.this);
                }
                a.scanFragment.setTasks(a.taskList, type);
                // Commits no fragment on a destroyed activity, since the delayed message can
                // arrive late.
                if (!a.isDestroyed()) {
                    a.showFragment(a.scanFragment);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            HiboardUnifiedActivity a = activityRef.get();
            if (a != null) {
                // Marked SCAN_RESULT even for an empty list, so resumeScan can detect the empty
                // case later.
                state = ScanState.SCAN_RESULT;
                if (a.taskList != null && a.taskList.size() > 0) {
                    // The what codes are the arguments setupScanView passes to scanTasks: 0
                    // cooler, 1 saver, 2 boost.
                    switch (msg.what) {
                        case 0:
                            statusLabel = "cooler_scanresult";
                            handleScanResult(a, 4);
                            break;
                        case 1:
                            statusLabel = "saver_scanresult";
                            handleScanResult(a, 2);
                            break;
                        case 2:
                            statusLabel = "boost_scanresult";
                            handleScanResult(a, 3);
                            break;
                        default:
                            break;
                    }
                } else {
                    // An empty scan skips cleaning and jumps to the finish stage via
                    // onMessageEvent(null). If a dialog is open, resumeScan does this once it
                    // closes.
                    if (!dialogShowing) {
                        a.scanAnimation.cancelAnimation();
                        a.loadPointText.stopLoading();
                        a.scanBottomText.setVisibility(View.GONE);
                        a.scanAnimation.setVisibility(View.GONE);
                        onMessageEvent(null);
                    }

                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Several paths post this runnable: the finish listeners, ScanDoneEvent and
     * showInterstitialThenResult. The resultNavigated flag lets only the first run call
     * showResult.
     */
    Runnable toResultPage = new Runnable() {
        @Override
        public void run() {
            if (!resultNavigated) {
                resultNavigated = true;
                showResult();
                Log.e("hiboard", "toResultPageRunnable");
            }
        }
    };


    @Override
    public void onBackPressed() {
        // super is never called, so the back key and the toolbar icon only close the page through
        // handleBack's dialogs or exitPage.
        handleBack();
    }

    /**
     * Result type: 1 phone boost, 2 battery saver, 4 CPU cooler.
     */
    private int resultType = -1;

    private void handleBack() {
        // After a dialog was dismissed and the flow has moved on since, back exits directly.
        if (lastState != null && lastState != state) {
            exitPage();
            return;
        }
        if (state == ScanState.SCANING) {
            showCleanDialog(1, false);
        } else if (state == ScanState.SCAN_RESULT) {
            // Type 2 offers cleaning from the dialog. It is used only when there are tasks and the
            // page came from a notification or runs in skip-ads mode, the cases where
            // ScanFragment's own flow may not start cleaning.
            if (taskList != null && taskList.size() > 0 && (DeviceStateUtils.isFromNotificationSource(comeFrom) || skipAds)) {
                showCleanDialog(2, false);
            } else {
                showCleanDialog(1, false);
            }
        } else if (state == ScanState.CLEANING) {
            // completed=true tells the dialog that cleaning is already under way.
            showCleanDialog(1, true);
        } else {
            // FINISHED, FINISING or any other state exits without a dialog; exitPage itself
            // ignores FINISING.
            exitPage();
        }

    }

    private void showFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment);
        // Allows state loss because commits can be triggered by delayed handler messages or events
        // after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void showResultAds() {
        // Both the feature and the entry point are needed; without either, no ad is preloaded.
        if (TextUtils.isEmpty(scanType) || TextUtils.isEmpty(comeFrom)) {
            return;
        }
        // Result interstitials are preloaded only when a scan runs, so they have the scan time to
        // load.
        if (needScan && AdManager.getInstance().isInterstitialEnabled()) {
            switch (scanType) {
                case "phone_boost":
                    AdManager.getInstance().loadInterstitial(this, R.string.FM_Boost_Result_Interstitial_New, false);
                    Analytics.logEventWithParam(this, "boost_interstitial_request2", "from", comeFrom);
                    break;
                case "cpu_cooler":
                    AdManager.getInstance().loadInterstitial(this, R.string.FM_CPU_Result_Interstitial_New, false);
                    Analytics.logEventWithParam(this, "cooler_interstitial_request2", "from", comeFrom);
                    break;
                case "battery_saver":
                    AdManager.getInstance().loadInterstitial(this, R.string.FM_Saver_Result_Interstitial_New, false);
                    Analytics.logEventWithParam(this, "saver_interstitial_request2", "from", comeFrom);
                    break;
                default:
                    break;
            }
        }

        if (AdManager.getInstance().isNativeEnabled()) {
            // Pages opened from home preload the home native ad instead of a per-feature one.
            if (TextUtils.equals(comeFrom, "home")) {
                AdManager.getInstance().loadHomeNative(this, R.string.FM_HomePage_New, false, true);
            } else {
                switch (scanType) {
                    case "phone_boost":
                        AdManager.getInstance().loadNative(this, R.string.FM_Boost_Result_Native_New, false);
                        Analytics.logEventWithParam(this, "boost_native_request2", "from", comeFrom);
                        break;
                    case "cpu_cooler":
                        Analytics.logEventWithParam(this, "cooler_native_request2", "from", comeFrom);
                        AdManager.getInstance().loadNative(this, R.string.FM_CPU_Result_Native_New, false);
                        break;
                    case "battery_saver":
                        AdManager.getInstance().loadNative(this, R.string.FM_Saver_Result_Native_New, false);
                        Analytics.logEventWithParam(this, "saver_native_request2", "from", comeFrom);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * True from the start of playFinishAnimation until its animation ends or is cancelled. onPause
     * reads it.
     */
    private boolean finishAnimatingFlag = false;
    /**
     * Set once by toResultPage and never cleared, so showResult runs at most once per activity.
     */
    private boolean resultNavigated;
    private void resumeScan() {
        // Once the finish stage started, only the finish animation needs resuming.
        if (resultReady) {
            if (null != finishAnimation) {
                finishAnimation.resumeAnimation();
            }
        } else {
            // Picks up an empty scan result that ScanHandler held back while the dialog was open.
            if (state == ScanState.SCAN_RESULT && (taskList == null || taskList.size() == 0)) {
                scanAnimation.cancelAnimation();
                loadPointText.stopLoading();
                scanBottomText.setVisibility(View.GONE);
                scanAnimation.setVisibility(View.GONE);
                onMessageEvent(null);
                return;
            }
            // When the scan animation is no longer running, the scan has finished. The flow
            // resumes the clean fragment, or starts cleaning if auto-clean had been held back by
            // the dialog.
            if (scanAnimation == null || !scanAnimation.isAnimating()) {
                if (cleanFragment != null) {
                    cleanFragment.resumeClean();
                } else if (autoClean) {
                    onEvent(new CleanRequestEvent(true));
                }
            }
        }
    }

    /**
     * type 1 offers exit (positive) or continue (negative); type 2 offers clean (positive) or exit
     * (negative). Progress is paused first so nothing moves behind the dialog.
     */
    private void showCleanDialog(int type, boolean completed) {
        if (resultReady) {
            if (null != finishAnimation) {
                finishAnimation.pauseAnimation();
            }
        } else {
            if (cleanFragment != null) {
                cleanFragment.pauseClean();
            }
        }
        BackConfirmDialog dialog = new BackConfirmDialog(this, functionName, completed, type, resultType);
        // dialogShowing is cleared on every dismissal, including the explicit dismiss calls in
        // both buttons.
        dialog.setOnDismissListener(dialog1 -> dialogShowing = false);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onPositive() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Positive on type 2 marks the flow as cleaning and asks ScanFragment to start. It
                // exits if no ScanFragment exists, as in auto-clean mode.
                if (type == 2) {
                    state = ScanState.CLEANING;
                    if (scanFragment != null) {
                        scanFragment.startClean();
                    } else {
                        exitPage();
                    }
                } else {
                    exitPage();
                }
            }

            @Override
            public void onNegative() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (type == 2) {
                    exitPage();
                } else {
                    // Negative on type 1 means keep going, so paused work is resumed.
                    resumeScan();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });
        // Cancelling the dialog also resumes, the same as choosing to continue.
        dialog.setCallback(new BackConfirmDialog.DismissCallback() {
            @Override
            public void onCancelled() {
                resumeScan();
            }
        });
        dialog.show();
        // Only the first dialog records lastState, so later back presses compare against where the
        // user first paused.
        if (lastState == null) {
            lastState = state;
        }
    }

    private void showResult() {
        state = ScanState.FINISHED;
        // From home, the page closes and the home screen is told via FinishEvent to show the
        // result. Otherwise the result is shown in this page's fragment container.
        if (TextUtils.equals(comeFrom, "home")) {
            AdManager.getInstance().setShowHomeResult(true);
            EventBus.getDefault().post(new FinishEvent(resultType));
            finish();
        } else {
            ResultNavigator.show(getSupportFragmentManager(),
                    R.id.fl_fragment_container,
                    resultType, "", comeFrom, startTimeMillis, !noTasksToClean);
        }
        // Saves the feature's last-use times whichever way the result was shown.
        runPostActions(resultType);
    }

    /**
     * titleRes is the interstitial ad id, resultKind is the resultType-style code and tag is the
     * analytics event. All three pass through to showInterstitialThenResult when the animation
     * ends.
     */
    private void playFinishAnimation(final int titleRes, final int resultKind, final String tag) {
        finishAnimation.setVisibility(View.VISIBLE);
        finishAnimation.setAnimation("finish.json");
        finishAnimation.playAnimation();
        // A new listener is attached on each call. Its end handler is what moves the flow on to
        // ads and the result.
        finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimatingFlag = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimatingFlag = false;
                finishBottomText.setVisibility(View.GONE);
                backIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                finishAnimation.setVisibility(View.GONE);
                // Count the boosts done on the same day
                if (resultKind == 1) {
                    // Example: the first boost of a new day stamps today and sets the count to 1.
                    // The second and third boosts raise it to 2 and 3.
                    if (!PrefsHelper.isSameDay(PrefsHelper.getLong(HiboardUnifiedActivity.this, "boost_count_day", 0))) {
                        PrefsHelper.setLong(HiboardUnifiedActivity.this, "boost_count_day",
                                System.currentTimeMillis());
                        PrefsHelper.setBoostTimesOneDay(HiboardUnifiedActivity.this, 1);
                    } else {
                        int boostCount = PrefsHelper.getBoostTimesOneDay(HiboardUnifiedActivity.this) + 1;
                        PrefsHelper.setBoostTimesOneDay(HiboardUnifiedActivity.this, boostCount);
                        // Compares for equality, so the event is logged only when the third boost
                        // of a day completes.
                        if (boostCount == 3) {
                            Analytics.logEvent(HiboardUnifiedActivity.this, "boost_oneday");
                        }
                    }
                }
                // Ads and the result page follow only after the animation ends.
                showInterstitialThenResult(titleRes, resultKind, tag, comeFrom);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // Set after playAnimation so onPause can tell a finish animation is in progress.
        finishAnimatingFlag = true;
    }

    private void startCleaning() {
        // An empty or null list does nothing here, leaving state as it was.
        if (taskList != null && taskList.size() > 0) {
            state = ScanState.CLEANING;
            List<AppItem> endTaskList = new ArrayList<>();
            if (autoClean) {
                // Shuffles taskList itself, then takes up to 30 items. Example: 45 tasks leave a
                // random 30; 12 tasks are all kept.
                Collections.shuffle(taskList);
                if (taskList.size() <= 30) {
                    endTaskList.addAll(taskList);
                } else {
                    List<AppItem> list = new ArrayList<>();
                    try {
                        list = taskList.subList(0, 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    endTaskList.addAll(list);
                }
            } else {
                // In manual mode, only items marked selectable are cleaned.
                for (AppItem appItem : taskList) {
                    if (appItem.isSelectable()) {
                        endTaskList.add(appItem);
                    }
                }
            }
            // Pads the clean stage so the page lasts at least 8 s overall. Example: cur=3000 gives
            // fillTime=-5000 and time=5000; cur=9000 gives time=0.
            long cur = System.currentTimeMillis() - startTime;
            long time = 0;
            long fillTime = cur - 8000;
            if (fillTime <= 0) {
                time = 8000 - cur;
            }
            // CleanFragment receives the chosen tasks and, in its arguments, the padding time.
            cleanFragment = new CleanFragment(endTaskList);
            Bundle bundle = new Bundle();
            bundle.putLong("time", time);
            cleanFragment.setArguments(bundle);
            showFragment(cleanFragment);

            String from = Analytics.getSourceLabel(comeFrom);
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            switch (scanType) {
                case "cpu_cooler":
                    Analytics.logEvent(this, "cooler_optimizing_pv", map);
                    break;
                case "battery_saver":
                    Analytics.logEvent(this, "saver_saving_pv", map);
                    break;
                case "phone_boost":
                default:
                    Analytics.logEvent(this, "boost_boosting_pv", map);
                    break;
            }


        }
    }

    /**
     * Sets the title, scan texts and scan animation for the feature, then starts the worker scan.
     * It also repositions the finish animation.
     */
    private void setupScanView() {
        if (TextUtils.isEmpty(scanType)) {
            return;
        }
        switch (scanType) {
            case "cpu_cooler":
                titleText.setText(R.string.hiboard_out_item_cpu);
                scanBottomText.setText(R.string.scanning_CPU);
                loadPointText.setVisibility(View.VISIBLE);
                loadPointText.startLoading();

                cleanBottomText.setText(R.string.cpu_is_cooling_down);

                // Makes the cooler scan animation 300 dp tall.
                ViewGroup.MarginLayoutParams p = (ConstraintLayout.LayoutParams) scanAnimation.getLayoutParams();
                p.height = DeviceStateUtils.dpToPx(300);
                scanAnimation.setLayoutParams(p);
                scanAnimation.setAnimation("cpu_cooler.json");
                scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimation.playAnimation();
                Analytics.logEventWithParam(this, "cooler_scanning_pv", "case", comeFrom);
                Analytics.logEventWithParam(this, "cooler_scanning_pv2", "from", comeFrom);
                statusLabel = "cooler_scanning";
                // Argument 0 comes back as ScanHandler case 0, the cooler branch.
                scanTasks(0);

                // Pins the finish animation to the bottom of the parent with no top margin for the
                // cooler layout.
                ConstraintLayout.LayoutParams cpuFinishParams = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                cpuFinishParams.topMargin = 0;
                cpuFinishParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(cpuFinishParams);
                break;
            case "battery_saver":
                titleText.setText(R.string.hiboard_out_item_battery);
                scanBottomText.setText(R.string.analyzing_battery_usage);
                loadPointText.startLoading();

                cleanBottomText.setText(R.string.closing_battery);

                scanAnimation.setRepeatMode(ValueAnimator.RESTART);
                scanAnimation.playAnimation();
                scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimation.setImageAssetsFolder("images/");
                scanAnimation.setAnimation("battery_scan_progress.json");
                Analytics.logEventWithParam(this, "saver_scanning_pv", "case", comeFrom);
                Analytics.logEventWithParam(this, "saver_scanning_pv2", "from", comeFrom);
                statusLabel = "saver_scanning";
                // Argument 1 comes back as ScanHandler case 1, the saver branch.
                scanTasks(1);

                ConstraintLayout.LayoutParams saverFinishParams = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                saverFinishParams.topMargin = 0;
                saverFinishParams.topToBottom = R.id.iv_back;
                saverFinishParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(saverFinishParams);
                Analytics.logEvent(this, "saver_saving_pv");
                Analytics.logEventWithParam(this, "saver_saving_pv2", "from", comeFrom);
                // Overwrites the scanning label set just above, so the saver label already reads
                // saving while the scan runs.
                statusLabel = "saver_saving";
                break;

            case "phone_boost":
                titleText.setText(R.string.custom_screen_boost);
                scanBottomText.setText(R.string.scaning_memory_occupying_apps);
                loadPointText.setVisibility(View.VISIBLE);
                loadPointText.startLoading();

                scanAnimation.setAnimation("phone_boost.json");
                scanAnimation.setImageAssetsFolder("phoneboost_animation_images/");
                scanAnimation.addAnimatorUpdateListener(animation -> animation.getAnimatedFraction());
                scanAnimation.playAnimation();
                // Argument 2 comes back as ScanHandler case 2, the boost branch.
                scanTasks(2);
                Analytics.logEventWithParam(this, "boost_scanning_pv", "case", comeFrom);
                Analytics.logEventWithParam(this, "boost_scanning_pv2", "from", comeFrom);
                statusLabel = "boost_scanning";

                Analytics.logEvent(this, "boost_scanresult_pv");
                scanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Centres the finish animation vertically by tying its top and bottom to the
                // parent.
                ConstraintLayout.LayoutParams boostFinishParams = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                boostFinishParams.topMargin = 0;
                boostFinishParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                boostFinishParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(boostFinishParams);

                break;
            default:
                break;
        }
        // Asks the notification service to refresh whenever a scan view is set up.
        NotificationUiService.sendCommand(this, "update");
    }

    private void reportScanPageView() {
        // Entries from notification shortcuts also log the feature's plain click event with the
        // noticebar source.
        if (TextUtils.equals(comeFrom, "from_notification_booster")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "noticebar");
            Analytics.logEvent(this, "boost_click", map);
        } else if (TextUtils.equals(comeFrom, "from_notification_cpu")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "noticebar");
            Analytics.logEvent(this, "cooler_click", map);
        } else if (TextUtils.equals(comeFrom, "from_notification_saver")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "noticebar");
            Analytics.logEvent(this, "saver_click", map);
        }

        // Uses a local label, so the statusLabel field is left as is. A switch on a null String
        // throws NullPointerException, which the catch absorbs; the label stays empty and nothing
        // is logged.
        String statusLabel = "";
        try {
            switch (scanType) {
                case "phone_boost":
                    statusLabel = "boost";
                    break;
                case "cpu_cooler":
                    statusLabel = "cooler";
                    break;
                case "battery_saver":
                    statusLabel = "saver";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(statusLabel)) {

            // Logs only when the entry point maps to a non-empty source label.
            String from = Analytics.getSourceLabel(comeFrom);
            if (!TextUtils.isEmpty(from)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", from);
                Analytics.logEvent(this, statusLabel + "_scanning_pv", map);
            }
        }
    }

    private void scanTasks(int resultWhat) {
        // Each scan gets its own single-thread executor. shutdown lets the queued job finish and
        // then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // The result is delivered no sooner than 5 seconds after the scan started
            long start = System.currentTimeMillis();
            // taskList is replaced from the worker thread; the main thread reads it after the
            // message arrives.
            taskList = BatteryUtils.getStoppableTasks(this);
            if (taskList != null && taskList.size() > 0) {
                try {
                    // Marks a task checked when its package appears in the parsed checked-apps
                    // list. If parsing fails, the error is printed and every task stays unchecked.
                    List<AppItem> appItems = CheckedAppsParser.parse(appContext);
                    if (appItems != null && appItems.size() > 0) {
                        for (AppItem task : taskList) {
                            for (AppItem item : appItems) {
                                if (item.getPackageName().equals(task.getPackageName())) {
                                    task.setChecked(true);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
            long end = System.currentTimeMillis();
            long cost = end - start;
            Message message = handler.obtainMessage();
            message.what = resultWhat;
            // Keeps the scan visible for at least 5 s. Example: a 1200 ms scan is delivered 3800
            // ms later; a 6000 ms scan is delivered at once.
            if (cost >= 5000) {
                handler.sendMessage(message);
            } else {
                handler.sendMessageDelayed(message, 5000 - cost);
            }
        });
        executor.shutdown();
    }
    private void exitPage() {
        // During FINISING the ad and result hand-off is under way, so exiting is ignored.
        if (state != null && state == ScanState.FINISING) {
            return;
        }
        // Set before finish so that pending finish listeners do not navigate to the result.
        userExited = true;
        EventBus.getDefault().post(new ExitEvent(resultType, startTimeMillis, statusLabel));
        finish();
    }

    /**
     * Only types 1, 2 and 4 record times; any other value records nothing.
     */
    private void runPostActions(int resultType) {
        // Each recognised feature stamps the shared last-clean time and then its own feature time.
        switch (resultType) {
            case 2:
                PrefsHelper.setLastCleanTime(this, System.currentTimeMillis());
                PrefsHelper.setBatteryTime(this);
                break;
            case 1:
                PrefsHelper.setLastCleanTime(this, System.currentTimeMillis());
                PrefsHelper.setBoostTime(this);
                break;
            case 4:
                PrefsHelper.setLastCleanTime(this, System.currentTimeMillis());
                PrefsHelper.setCpuTime(this);
                break;
            default:
                break;
        }
    }

    private void showInterstitialThenResult(int adResId, int resultKind, String tag, String comeFrom) {
        // FINISING makes exitPage ignore back presses from here on.
        state = ScanState.FINISING;
        noTasksToClean = (DeviceStateUtils.isFromNotificationSource(comeFrom) &&
                (taskList == null || taskList.size() <= 0));
        long delay = 0;
        // After an exit or destroy, the page simply closes without ads or a result.
        if (userExited || destroyed) {
            finish();
        } else {
            // The ad needs the ad layer to report it ready and the app to have at least one active
            // activity. Skip-ads mode never shows it.
            if (!skipAds && AdManager.getInstance().isInterstitialReady(adResId) && CleanApplication.getInstance().getActiveActivityCount() != 0) {
                if (!noTasksToClean) {
                    // The 500 ms delay gives the interstitial time to appear before the result
                    // runnable runs.
                    delay = 500;
                    AdManager.getInstance().showInterstitial(this, adResId);
                    Analytics.logEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(adResId));
                    // Opened from home: close this page once the ad is shown
                    if (TextUtils.equals(HiboardUnifiedActivity.this.comeFrom, "home")) {
                        finish();
                    }
                }
                // This tag is logged whenever the ad conditions hold, even when noTasksToClean
                // kept the ad from showing.
                Analytics.logEventWithParam(appContext, tag, "from", comeFrom);
            }
            // With no ad shown the delay is 0, so the result follows on the next loop turn.
            handler.postDelayed(toResultPage, delay);
        }
    }

    /**
     * Removal also allows state loss, for the same reason as showFragment.
     */
    public void removeFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * ScanFragment calls this when the user starts cleaning. It is registered only in skip-ads
     * mode.
     */
    @Override
    public void onStartClean() {
        int highSpeedAdsRes;
        switch (scanType) {
            case "cpu_cooler":
                statusLabel = "cooler_cooling";
                highSpeedAdsRes = R.string.FM_CPU_Result_Interstitial_New;
                Analytics.logEvent(this, "cooler_optimizing_pv");
                break;
            case "battery_saver":
                highSpeedAdsRes = R.string.FM_Saver_Result_Interstitial_New;
                Analytics.logEvent(this, "saver_saving_pv");
                break;
            case "phone_boost":
            default:
                highSpeedAdsRes = R.string.FM_Boost_Result_Interstitial_New;
                Analytics.logEvent(this, "boost_boosting_pv");
                break;
        }

        // Without a ready ad, or after destroy, or with no active activity, ScanFragment proceeds
        // straight away.
        if (destroyed || !AdManager.getInstance().isInterstitialReady(highSpeedAdsRes) || CleanApplication.getInstance().getActiveActivityCount() == 0) {
            if (scanFragment != null) {
                scanFragment.proceed();
            }
        } else {
            AdManager.getInstance().showInterstitial(HiboardUnifiedActivity.this, highSpeedAdsRes);
            Analytics.logEventWithParam(HiboardUnifiedActivity.this, "ad_interstitial_show_client", "ads_id", getString(highSpeedAdsRes));
            // After showing the ad, ScanFragment continues through its after-ad path 500 ms later.
            handler.postDelayed(() -> {
                if (scanFragment != null) {
                    scanFragment.proceedAfterAd();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (handler != null) {
            // Drops the delayed scan result and any pending toResultPage, so neither runs on a
            // destroyed page.
            handler.removeCallbacksAndMessages(null);
        }
        // Clears the application-wide firstRun flag each time this page is destroyed.
        CleanApplication.firstRun = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * handleScanResult and resumeScan also call this directly. Every route ends in startCleaning,
     * which ignores an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanRequestEvent event) {
        startCleaning();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanStartEvent event) {
        // Keeps state in step when cleaning is started outside this activity, so back shows the
        // cleaning dialog.
        state = ScanState.CLEANING;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScanDoneEvent event) {
        // Outside skip-ads mode, a finished scan leads to the result after 100 ms. toResultPage
        // ensures a single navigation.
        if (!skipAds) {
            handler.postDelayed(toResultPage, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultReadyEvent event) {
        // In skip-ads mode, ScanFragment is told to proceed once its result is ready.
        if (skipAds && scanFragment != null) {
            scanFragment.proceed();
        }
    }

    /**
     * Also called directly with null for an empty scan, which is fine because the event is not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CleanFinishEvent event) {
        // Set first so that a back dialog opened from now on pauses the finish animation rather
        // than cleaning.
        resultReady = true;
        if (scanFragment != null) {
            // Clears whichever stage fragments exist so the finish animation is not covered.
            removeFragment(scanFragment);
        }
        if (cleanFragment != null) {
            removeFragment(cleanFragment);
        }
        // The second argument becomes resultKind: 4 cooler, 2 saver, or 1 for boost and any
        // unknown type.
        switch (scanType) {
            case "cpu_cooler":
                statusLabel = "cooler_cooling";
                playFinishAnimation(R.string.FM_CPU_Result_Interstitial_New,
                        4, "cooler_interstitial_show2");
                Analytics.logEvent(this, "cooler_optimizing_pv");
                break;
            case "battery_saver":
                playFinishAnimation(R.string.FM_Saver_Result_Interstitial_New,
                        2, "saver_interstitial_show2");
                Analytics.logEvent(this, "saver_saving_pv");
                break;
            case "phone_boost":
            default:
                playFinishAnimation(R.string.FM_Boost_Result_Interstitial_New,
                        1, "boost_interstitial_show2");
                Analytics.logEvent(this, "boost_boosting_pv");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finish animation running when the page leaves is reset to its first frame, so the user
        // sees it whole after returning.
        if (finishAnimatingFlag && null != finishAnimation) {
            finishAnimation.cancelAnimation();
            finishAnimation.setFrame(0);
            pausedWhileAnimating = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the finish animation from the start and marks it running again; its end listener
        // still leads to ads and the result.
        if (pausedWhileAnimating && null != finishAnimation) {
            pausedWhileAnimating = false;
            finishAnimation.playAnimation();
            finishAnimatingFlag = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
