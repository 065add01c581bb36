/*
 * Runs the app's start screen, from launch to handing over to the main DocumentsActivity. On a
 * first open it shows a guide group with a privacy checkbox and start button and waits for the
 * user. On later opens it plays the start animation at once. A tap with the box ticked records
 * privacy consent, clears the first-open switch, asks for storage permission below Android R, then
 * shows a loaded interstitial or plays the animation. At the end of the animation an interstitial
 * is shown if one is ready and the screen is started; otherwise navigateToHome opens
 * DocumentsActivity and forwards any deep link or push intent. The fields stopped, adShowing and
 * skipNavigation are shared by these paths, and EventBus events can restart the animation or block
 * navigation.
 */
package com.ixvoro.filemaster;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionCallback;
import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.PermissionRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.statistical.privacy.PrivacyManager;
import com.amber.lib.tools.ToolUtils;
import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.launch.DeepLinkHost;
import com.ixvoro.filemaster.launch.IntentEntryHandler;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.ixvoro.filemaster.ui.dialog.RepeatStartDialog;
import com.ixvoro.filemaster.ui.dialog.RepeatStartListener;
import com.ixvoro.filemaster.util.LegacyStatusBarTinter;
import com.ixvoro.filemaster.util.ReportHelper;
import com.ixvoro.filemaster.util.StatusBarUtils;
import com.pririvo.CleanApplication;
import com.pririvo.app.utils.AdIdResolver;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.cleaner.ad.AdShowGate;
import com.pririvo.common.ads.AdManager;
import com.pririvo.core.event.AdEvent;
import com.pririvo.core.event.AppEvent;
import com.pririvo.core.event.StartEvent;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.language.LanguageHelper;
import com.pririvo.permission.StoragePermissionUtils;
import com.pririvo.purchase.PurchaseHelper;
import com.pririvo.analytics.Analytics;
import com.root.clean.boost.explorer.filemanager.R;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseCommonActivity implements PrivacyManager.IPrivacyDialogListener, DeepLinkHost, CompoundButton.OnCheckedChangeListener {

    /**
     * The interstitial last delivered by onAdLoaded; null until then and after onDestroy.
     */
    private BaseInterstitial interstitialAd;
    private LottieAnimationView startAnimView;
    private TextView startButton;
    private IntentEntryHandler launchHandler;
    private CacheManagerWrapper interstitialLoader;
    /**
     * Follows onStart and onStop; while true, no interstitial is shown.
     */
    private boolean stopped;
    private View firstGroupView;
    /**
     * Set in onCreate when the first-open switch is on; picks the client-side show event name at
     * animation end.
     */
    private boolean firstOpen;
    /**
     * Ad unit resource of the first-open guide, used to preload its interstitial and to name the
     * show event.
     */
    private int firstGuideTextRes;
    /**
     * Name of the ad unit chosen in loadInterstitialAd, logged when the ad is shown at animation
     * end.
     */
    private String guideTitle = "";
    private TextView firstStartTip;
    private TextView privacyText;
    private CheckBox agreeCheckBox;
    private LottieAnimationView arrowAnimView;
    /**
     * Set once the first-open interstitial is shown from tryShowAdThenNavigate, so the
     * animation-end path does not show an ad again.
     */
    private boolean adShowing;
    private boolean openedFromFcm;
    private RepeatStartDialog repeatStartDialog;
    private boolean repeatStartAgreed;
    /**
     * Set by an AppEvent; from then on navigateToHome returns without doing anything.
     */
    private boolean skipNavigation;

    private boolean isAgreeChecked() {
        if (agreeCheckBox.isChecked()) return true;
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the chosen language before super gets it, so resources
        // load in that language.
        Context context = LanguageHelper.applyLanguage(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event is posted or subscribed to; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new StartEvent());

        // The router must exist before onCreate uses canHandle in loadInterstitialAd and before
        // navigateToHome reads it; setLaunchHandler can replace it later.
        launchHandler = new DeepLinkRouter(this);
        launchHandler.fetchRemoteConfig();
        launchHandler.handleDeepLink(getIntent());
        launchHandler.onAppForeground(getIntent());
        launchHandler.applyLanguage();

        // Runs before the extras may be cleared below, so a push-opened launch is still seen.
        openedFromFcm = checkFcmIntent(getIntent());

        // Privacy agreement and ads are switched on for every launch, before the user ticks the
        // box.
        CleanApplication.setPrivacyAgreed(true);
        AdManager.getInstance().setAdsEnabled(true);
        // On a relaunch from recents the extras are emptied; later reads of getIntent(), such as
        // canHandle in loadInterstitialAd and getFcmIntent in navigateToHome, then see no extras,
        // while the handling above has already run.
        if (null != getIntent() && 0 != (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            getIntent().replaceExtras(new Bundle());
        }
        if (LanguageHelper.isLanguageChanged(this)) {
            LanguageHelper.setLanguage(this, LanguageHelper.getLanguage(this));
        }

        // The first-open group is recorded only while neither group flag is set.
        if (!PrefsHelper.isFirstOpenGroupIndex0(this) &&
                !PrefsHelper.isFirstOpenGroupIndex1(this)) {
            DeviceStateUtils.recordFirstOpenGroup(this);
        }

        applyStatusBarStyle();
        setContentView(R.layout.activity_start);

        AppUseInfo.getInstance().addOpenCount();
        startButton = findViewById(R.id.startbtn);
        privacyText = findViewById(R.id.startpage_pricary);
        startAnimView = findViewById(R.id.lottie_anim_view);
        firstGroupView = findViewById(R.id.firstGroup);
        // updateStartButton below replaces this background with the clickable one.
        startButton.setBackgroundResource(R.drawable.bg_start_btn_shape_unclickable);
        agreeCheckBox = findViewById(R.id.start_checkbox1);
        firstStartTip = findViewById(R.id.first_start_tip);
        arrowAnimView = findViewById(R.id.my_arrows);
        agreeCheckBox.setOnCheckedChangeListener(this);
        privacyText.setText(buildPrivacyText());
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        setupRepeatStartDialog();
        // The button stays clickable with the box unticked; such a tap only plays the arrow hint
        // and counts the invalid tap.
        startButton.setOnClickListener(v -> {
            if (isAgreeChecked()) {
                agreePrivacyAndStart();
            } else {
                arrowAnimView.setVisibility(View.VISIBLE);
                arrowAnimView.loop(true);
                arrowAnimView.playAnimation();
                // The count is read before it is incremented, so a stored count of 2 (two earlier
                // invalid taps) is the first to open the repeat-start dialog.
                if (PrefsHelper.getIntPref(StartActivity.this, "start_click_invalid") > 1) {
                    if (repeatStartDialog != null && !repeatStartDialog.isShowing()) {
                        repeatStartDialog.show();
                    }
                }
                PrefsHelper.incrementInt(StartActivity.this, "start_click_invalid");
                Analytics.logEvent(StartActivity.this, "start_click_invalid");
            }
        });
        updateStartButton();
        setupStartAnimation();
        firstGuideTextRes = R.string.FM_GuidePage_1st_New;
        // First open: the guide is shown and its interstitial is preloaded, and the flow waits for
        // the start button. Otherwise the animation starts now.
        if (PrefsHelper.isBoostFirstNotificationSwitch(this)) {
            firstOpen = true;
            firstGroupView.setVisibility(View.VISIBLE);
            AdManager.getInstance().loadInterstitial(this, firstGuideTextRes, false);
            ReportHelper.INSTANCE.sendFirstOpen();
        } else {
            playStartAnimation();
        }
        long lastUpdate = DeviceStateUtils.getLastUpdateTime(this);
        // A positive last-update time is sent as a parameter; zero or less logs the plain event.
        if (lastUpdate > 0) {
            Analytics.logEventWithParam(this, "app_open", "last_update_timestamp", String.valueOf(lastUpdate));
        } else {
            Analytics.logEvent(this, "app_open");
        }
        // Runs after firstOpen is set above, since it reads this.firstOpen to decide whether to
        // request an ad.
        loadInterstitialAd(this);

        Analytics.logEventWithParam(this, "splash_pv", "first", String.valueOf(PrefsHelper.isBoostFirstNotificationSwitch(this)));
        AdManager.getInstance().loadNativeAd(DocumentsApplication.getInstance(), R.string.FM_HomePage_New, false, R.layout.ad_layout_home_native);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the ad reference stops a later callback from showing it; the EventBus
        // registration from onCreate is released here.
        interstitialAd = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so a return from the background can show ads again.
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    public void onPrivacyClick(View view) {
        PrivacyManager.getInstance().showDescOfPrivacyDialog(this, this);
    }

    public void onTermsClick(View view) {
        PrivacyManager.getInstance().showDescOfTermsDialog(this, this);
    }

    @Override
    public void onPrivacyDialogDismissed() {

    }

    @Override
    public void onWindowSizeChanged(int windowSize, int screenHeight) {

    }


    private void agreePrivacyAndStart() {
        // Consent is recorded before the first-open switch is cleared and before the permission
        // step starts.
        updatePrivacyAuthorization();
        PrefsHelper.setBoostFirstNotificationSwitch(this, false);
        Analytics.logEventWithParam(this, "start_click", "privacy_grant",
                PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(this) ? "agree" : "disagree");
        checkStoragePermission(this);
    }

    private void updatePrivacyAuthorization() {
        int privacyLevel = PrivacyManager.getInstance().getPrivacyLevel(this);
        // Example: level 1 always records agreement; level 2 or higher records it only if the user
        // has not refused, so a refusal stays in place.
        int LEVEL_3 = 2;
        if (privacyLevel >= LEVEL_3) {
            if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
            }
        } else {
            PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
        }
    }

    private void updateStartButton() {
        // Called again on each checkbox change, so the button always keeps the clickable look and
        // an elevation of 3 in ToolUtils units.
        startButton.setClickable(true);
        startButton.setElevation(ToolUtils.a(this, 3.0F));
        startButton.setBackgroundResource(R.drawable.bg_start_btn_shape);
    }

    private SpannableStringBuilder buildPrivacyText() {
        String firstPart = getString(R.string.first_right_text1);
        String link1 = getString(R.string.about_rights_2);
        String middle = getString(R.string.about_rights_3);
        String link2 = getString(R.string.about_rights_4);
        // The four strings are joined with single spaces; each link span starts where indexOf
        // first finds that link's text in the joined string.
        String text = firstPart + " " + link1 + " " + middle + " " + link2 + " ";
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int index1 = text.indexOf(link1);
        int index4 = text.indexOf(link2);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onPrivacyClick(view);
                // The click highlight is made transparent so the tapped link leaves no colored box
                // behind.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both links are drawn blue and underlined; the second span below repeats this for
                // the terms link.
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, index1, index1 + link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onTermsClick(view);
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, index4, index4 + link2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * From Android R on, no runtime request is made here and the flow goes straight on. Below R
     * without permission, every answer (granted, denied or cancelled) continues to
     * tryShowAdThenNavigate.
     */
    private void checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tryShowAdThenNavigate();
        } else if (StoragePermissionUtils.hasStoragePermission(context)) {
            Log.e("kqv", "checkToGetStorgePermission: " + firstGuideTextRes);
            tryShowAdThenNavigate();
        } else {
            PermissionRequest.PermissionRequestBuilder builder = PermissionManager.getInstance().request(context);
            builder.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            builder.requestCode(0);
            builder.cancelable(false);
            builder.settingsRequestCode(0);
            builder.dialogTexts(
                    context.getString(R.string.permission_requested),
                    context.getString(R.string.permission_float_btn),
                    context.getString(android.R.string.cancel),
                    context.getString(R.string.clean_permission_description),
                    0);
            builder.disabledDialogTexts(
                    context.getString(R.string.permission_requested),
                    context.getString(R.string.permission_float_btn),
                    context.getString(android.R.string.cancel),
                    context.getString(R.string.clean_permission_disable_description),
                    0);
            builder.rationaleRequestCode(0);
            builder.setCallback(new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> permissions, boolean always) {

                    // After a grant, a user who has not bought and whose app has no update is sent
                    // to the purchase screen; the flow still goes on below.
                    if (!PurchaseHelper.isBuyer(StartActivity.this) && !AppUseInfo.getInstance().hasUpdate(StartActivity.this)) {
                        Analytics.logEvent(StartActivity.this, "buyer_storageP_get");
                        PurchaseHelper.openPurchase(StartActivity.this);
                    }
                    Analytics.logEventWithParam(context, "fileaccess_firststart", "success", String.valueOf(true));
                    tryShowAdThenNavigate();
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> granted, @NonNull List<String> denied) {
                    Analytics.logEventWithParam(context, "fileaccess_firststart", "success", String.valueOf(false));
                    tryShowAdThenNavigate();
                }

                @Override
                public void onCancelled(int requestCode) {
                    // A cancelled request also continues the flow, so the start screen is never
                    // left stuck.
                    super.onCancelled(requestCode);
                    tryShowAdThenNavigate();
                }

            });
            builder.build().request();
        }
    }

    @TargetApi(21)
    public void applyStatusBarStyle() {
        // The color from settings is turned into the status bar color. Lollipop and later set it
        // on the window; older systems that support tinting use the legacy tinter.
        int statusBarColor = StatusBarUtils.resolveStatusBarColor(SettingsActivity.getStatusBarColor(this));

        if (StatusBarUtils.isLollipopOrLater()) {
            getWindow().setStatusBarColor(statusBarColor);
        } else if (StatusBarUtils.isLegacyTintSupported()) {
            LegacyStatusBarTinter tinter = new LegacyStatusBarTinter(this);
            tinter.setColor(statusBarColor);
            tinter.setLightIcons(true);
        }

        if (StatusBarUtils.isLightStatusBarSupported()) {
            // This sets the visibility to exactly the light-status-bar flag, replacing any other
            // system UI flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }


    private void loadInterstitialAd(Context context) {

        String adUnitID;
        int adUnitIDRes;
        // This local value shadows the field; it reads the stored switch, which is still on during
        // onCreate on a first open, since agreePrivacyAndStart clears it only later.
        boolean firstOpen = PrefsHelper.isBoostFirstNotificationSwitch(context);
        // Example: on a first open the guide-page unit is loaded, and this is the ad
        // tryShowAdThenNavigate can show after the start tap; otherwise the start-page unit is
        // loaded, for the animation end.
        if (firstOpen) {
            adUnitIDRes = R.string.FM_GuidePage_1st_New;
            guideTitle = getString(R.string.FM_GuidePage_1st_New);
            adUnitID = AdIdResolver.resolve(getString(R.string.FM_GuidePage_1st_New), context);
        } else {
            adUnitIDRes = R.string.FM_StartPage_New;
            guideTitle = getString(R.string.FM_StartPage_New);
            adUnitID = AdIdResolver.resolve(getString(R.string.FM_StartPage_New), context);
        }
        interstitialLoader = new CacheManagerWrapper(this, getString(R.string.amber_ad_app_id), adUnitID, new AdListener() {

            // One map shared by onError and onAdLoaded; each clears it before filling, so no keys
            // carry over between callbacks.
            HashMap<String, String> params = new HashMap<>(4);

            @Override
            public void onAdRequested(BaseInterstitial interstitial) {
            }

            @Override
            public void onAdClosed(BaseInterstitial interstitial) {
                // Closing any shown interstitial leads straight to the home screen.
                navigateToHome();
            }

            @Override
            public void onError(String msg) {
                params.clear();
                params.put("loaded", String.valueOf(false));
                params.put("case", adUnitID);
                Analytics.logEvent(context, "ad_interstitial_loaded", params);
            }

            @Override
            public void onAdImpression(BaseInterstitial interstitial) {
                // After an impression, AdManager ads are turned off for the rest of this launch.
                AdManager.getInstance().setAdsEnabled(false);
                String adEventName = Analytics.getAdEventName(adUnitIDRes);
                String adShowEventName = Analytics.getAdEventNameWithSuffix(adUnitIDRes, "_show");
                // Both event names are logged only when the ad unit has a base event name; the
                // same holds for the loaded, click and request events.
                if (!TextUtils.isEmpty(adEventName)) {
                    adEventName += "_show";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnitID);
                    Analytics.logEvent(context, adEventName, params);
                    Analytics.logEvent(context, adShowEventName, params);
                }

                Analytics.logEventWithParam(context, "ad_interstitial_show", "case", adUnitID);
            }

            @Override
            public void onAdLoaded(BaseInterstitial interstitial) {
                // Keeps the ready ad so the start tap or the end of the animation can show it.
                interstitialAd = interstitial;
                String adEventName = Analytics.getAdEventName(adUnitIDRes);
                String adLoadedName = Analytics.getAdEventNameWithSuffix(adUnitIDRes, "_loaded");
                if (!TextUtils.isEmpty(adEventName)) {
                    adEventName += "_loaded";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnitID);
                    Analytics.logEvent(context, adEventName, params);
                    Analytics.logEvent(context, adLoadedName, params);
                }
                params.clear();
                params.put("loaded", String.valueOf(true));
                params.put("case", adUnitID);
                Analytics.logEvent(context, "ad_interstitial_loaded", params);
            }

            @Override
            public void onAdClicked(BaseInterstitial interstitial) {
                String adEventName = Analytics.getAdEventName(adUnitIDRes);
                String adClickName = Analytics.getAdEventNameWithSuffix(adUnitIDRes, "_click");
                if (!TextUtils.isEmpty(adEventName)) {
                    adEventName += "_click";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnitID);
                    Analytics.logEvent(context, adEventName, params);
                    Analytics.logEvent(context, adClickName, params);
                }

                Analytics.logEventWithParam(context, "ad_interstitial_click", "case", adUnitID);
            }
        });

        boolean canHandleIntent = launchHandler != null && launchHandler.canHandle(getIntent());
        boolean openedExternally = openedFromFcm || canHandleIntent;
        // No splash ad request when opened from a push or a handled intent, unless this is the first open
        if (!openedExternally || this.firstOpen) {
            // The scene follows the first-open switch, so a first open uses the
            // second-interstitial scene.
            String adScene = PrefsHelper.isBoostFirstNotificationSwitch(context) ? "first_open_2nd_interstitial" : "app_splash_interstitial";
            interstitialLoader.getMutableConfig().setAdScene(adScene);
            interstitialLoader.requestAd();
            String adEventName = Analytics.getAdEventName(adUnitIDRes);
            String adRequestName = Analytics.getAdEventNameWithSuffix(adUnitIDRes, "_request");
            if (!TextUtils.isEmpty(adEventName)) {
                adEventName += "_request";
                HashMap<String, String> params = new HashMap<>();
                params.put("ads_id", adUnitID);
                Analytics.logEvent(context, adEventName, params);
                Analytics.logEvent(context, adRequestName, params);
            }
        }

    }

    /**
     * The animation plays once. When it ends, the pending ad load is cancelled, so only an ad
     * already loaded can be shown, and only while the screen is started. If that ad is shown,
     * closing it leads home through onAdClosed.
     * Cancelling the animation does the same as ending it, except that the load is not cancelled.
     */
    private void setupStartAnimation() {
        startAnimView.setAnimation("start_output.json");
        startAnimView.setImageAssetsFolder("start_lottie_imgs/");
        // Zero repeats with looping off makes the animation play once, so onAnimationEnd fires
        // once per play.
        startAnimView.setRepeatCount(0);
        startAnimView.loop(false);
        startAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (!stopped && !adShowing && interstitialAd != null && interstitialAd.isReady() && AdShowGate.canShow(StartActivity.this)) {
                    interstitialAd.show(StartActivity.this);
                    Analytics.logEventWithParam(StartActivity.this, "ad_interstitial_show_client", "ads_id", guideTitle);
                    Analytics.logEvent(StartActivity.this, firstOpen ? "first_open_2nd_show_client" : "app_open_interstitial_show_client");
                } else {
                    navigateToHome();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != interstitialLoader) {
                    interstitialLoader.cancel();
                }
                if (!stopped && !adShowing && interstitialAd != null && interstitialAd.isReady() && AdShowGate.canShow(StartActivity.this)) {
                    interstitialAd.show(StartActivity.this);
                    Analytics.logEventWithParam(StartActivity.this, "ad_interstitial_show_client", "ads_id", guideTitle);
                    Analytics.logEvent(StartActivity.this, firstOpen ? "first_open_2nd_show_client" : "app_open_interstitial_show_client");
                } else {
                    navigateToHome();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Counts each time the animation starts.
                Analytics.logEvent(StartActivity.this, "launch_pv");
            }
        });
    }

    private void setupRepeatStartDialog() {
        Context context = getContext();
        // The locale's language is passed so the dialog can pick texts to match it.
        String language = getResources().getConfiguration().locale.getLanguage();
        repeatStartDialog = new RepeatStartDialog(this, context, language);
        repeatStartDialog.setOnAgreeListener(new RepeatStartListener() {
            @Override
            public void onAgree() {
                repeatStartAgreed = true;
                // Ticking the box also runs onCheckedChanged, which updates the button and hides
                // the hints.
                agreeCheckBox.setChecked(true);
                arrowAnimView.setVisibility(View.INVISIBLE);
                firstStartTip.setVisibility(View.INVISIBLE);
                // Agreeing in the dialog starts the same flow as a valid tap on the start button.
                agreePrivacyAndStart();
            }
        });
        repeatStartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Logged on every dismissal; status is true only if the user agreed in this
                // dialog.
                Analytics.logEventWithParam(StartActivity.this, "repeatstart_popup_show", "status", String.valueOf(repeatStartAgreed));
            }
        });
    }

    private boolean checkFcmIntent(Intent intent) {
        if (null != intent) {
            // Only a launcher intent whose extras hold the "google.message_id" key counts as a
            // push open; the field is set here and again by the caller in onCreate.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle && null != bundle.keySet() && bundle.keySet().contains("google.message_id")) {
                    Analytics.logEvent(this, "dev_fcm_app_open");
                    openedFromFcm = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void tryShowAdThenNavigate() {
        // Without a loader nothing happens; onCreate creates it through loadInterstitialAd before
        // the start button can be used.
        if (null != interstitialLoader) {
            // Loading stops here, so only an ad already loaded can be shown; otherwise the
            // animation plays and its end decides the next step.
            interstitialLoader.cancel();
            if (!stopped && interstitialAd != null && interstitialAd.isReady() && AdShowGate.canShow(this)) {
                interstitialAd.show(this);
                // The guide group is hidden behind the ad, and adShowing keeps the later
                // animation-end path from showing a second ad.
                firstGroupView.setVisibility(View.GONE);
                Analytics.logEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(firstGuideTextRes));
                Analytics.logEvent(this, "first_open_1st_interstitial_show_client");
                adShowing = true;
            } else {
                playStartAnimation();
            }
        }
    }

    private void playStartAnimation() {
        // Hides the first-open guide and tip before the animation so only it is visible.
        firstGroupView.setVisibility(View.GONE);
        firstStartTip.setVisibility(View.GONE);
        startAnimView.setVisibility(View.VISIBLE);
        startAnimView.playAnimation();
    }

    private void navigateToHome() {
        // Once an AppEvent arrives, this screen neither opens home nor finishes itself.
        if (skipNavigation) return;
        try {
            Intent intent = new Intent(this, DocumentsActivity.class);
            // The new task flags clear the existing task, so DocumentsActivity becomes its root
            // and the forwarded intents below open on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (null != launchHandler) {
                Intent deepLinkIntent = launchHandler.getDeepLinkIntent();
                // The deep link is read and then cleared, so a second call does not open it again.
                launchHandler.clearDeepLink();
                if (null != deepLinkIntent && deepLinkIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(deepLinkIntent);
                } else if (launchHandler.isHandled()) {
                    Intent fcmIntent = launchHandler.getFcmIntent(getIntent());
                    if (null != fcmIntent && fcmIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(fcmIntent);
                    }
                }
            }
            // Any exception thrown while starting activities is printed, and finish is then
            // skipped, so the start screen stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onAdCloseStartAnimEvent(AdEvent event) {
        // A close action replays the start animation; with adShowing already set, its end goes
        // straight to navigateToHome.
        if (event.getAction().equals("close")) {
            playStartAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        // Delivered on the main thread; it only sets the flag, and navigateToHome checks it.
        skipNavigation = true;
    }

    @Override
    public void setLaunchHandler(IntentEntryHandler handler) {
        launchHandler = handler;
    }

    // The back key is ignored on the start screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateStartButton();
        // Unticking shows the tip again; ticking hides both the arrow hint and the tip.
        if (!isChecked) {
            firstStartTip.setVisibility(View.VISIBLE);
        } else {
            arrowAnimView.setVisibility(View.INVISIBLE);
            firstStartTip.setVisibility(View.INVISIBLE);
        }
    }
}
