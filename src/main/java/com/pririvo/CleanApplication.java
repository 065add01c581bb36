/*
 * Sets up app-wide services from a single init call that receives the Application: analytics,
 * privacy settings, ads, a keep-alive notification service, activity and screen tracking,
 * broadcast receivers and a package-change callback. init stores the Application context and this
 * instance in static fields first, because the helpers and the callbacks it registers read
 * appContext through getAppContext. Activity lifecycle callbacks keep static counts of started and
 * resumed activities and a flag for whether RemindActivity is in front, and the getters at the end
 * expose them. Screen listeners record whether the screen is on and when it last turned on.
 * Package add and remove callbacks forward intents to NotificationUiService when their conditions
 * hold.
 */
package com.pririvo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.spec.PermissionConfig;
import arch.talent.permissions.spec.PermissionGroup;
import arch.talent.permissions.spec.SettingsPermission;
import arch.talent.permissions.spec.SpecialPermission;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.amber.lib.app.AppsManager;
import com.amber.lib.app.Callback;
import com.amber.lib.app.PackageFilter;
import com.amber.lib.applive.AppLiveManager;
import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.config.GlobalConfig;
import com.amber.lib.config.domain.TopSmartDomainConfig;
import com.amber.lib.screen.OnScreenStatusListener;
import com.amber.lib.screen.ScreenStatusManager;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.firebase.extra.DefaultEventController;
import com.amber.lib.statistical.privacy.PrivacyManager;
import com.amber.lib.tools.ProcessUtil;
import com.amber.lib.update.AppUpdateRecoverManager;
import com.amber.lib.update.impl.channel.inapp.InAppChannel;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.common.ActivityCallbacks;
import com.pririvo.common.ads.AdManager;
import com.pririvo.common.event.PackageRemovedEvent;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.install.service.InstallService;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.receiver.ReceiverMonitor;
import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.service.UnInstallService;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.ChargingNotifier;
import com.pririvo.mvp.ui.notification.NotificationHandler;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.permission.OverlayPermission;
import com.pririvo.permission.PermissionListener;
import com.pririvo.permission.UsageAccessPermission;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.admixer.AdmixerPlatform;
import com.lanbelor.ads.admob.AdmobAdapter;
import com.lanbelor.ads.applovin.AppLovinAdPlatform;
import com.lanbelor.ads.facebook.FacebookPlatform;
import com.lanbelor.ads.tt_international.TtInternationalPlatform;
import com.lanbelor.ads.unity.UnityPlatform;
import com.lanbelor.ads.yandex.YandexAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CleanApplication {
    /**
     * Incremented in onActivityResumed and decremented in onActivityPaused, so it holds the number
     * of activities currently resumed. init resets it to 0, and isAppForeground reads it.
     */
    private static int resumedCount;
    /**
     * Started-minus-stopped activity count. onActivityCreated reads it to tell whether any
     * activity was already started when a new one is created.
     */
    private static int startedCount;
    /**
     * Starts true because no RemindActivity has resumed yet. It turns false only in
     * onActivityResumed for that class, and turns true again on pause or destroy.
     */
    private static boolean remindActivityHidden = true;
    /**
     * Assumed on until the screen listener registered in init reports otherwise.
     */
    private static boolean screenOn = true;
    /**
     * Wall-clock milliseconds of the last screen-on event. It stays 0 until the first such event
     * after init.
     */
    private static long screenOnTime;
    public static boolean firstRun;
    /**
     * The app-wide ad switch that AdManager.setAdsEnabled sets.
     */
    public static boolean adsEnabled;
    public static boolean updateChecked;
    public static boolean handledFlag;
    public static Class launchClass;
    public static boolean privacyAgreed;
    /**
     * Set to the Application passed to init. Any static getter that reads it before init runs gets
     * null.
     */
    private static Context appContext;
    private static CleanApplication instance;

    /**
     * Last value delivered by ReceiverMonitor.onValueChanged. It stays 0 until the first delivery.
     */
    private int receiverValue;

    /**
     * Created lazily by getExecutor, so it is null until the first call.
     */
    private Executor executor;

    /**
     * Registers NotificationUiService with AppLiveManager and supplies the starter it uses. The
     * starter returns true in every branch, including when nothing was started.
     */
    private final Runnable startLiveServiceTask = new Runnable() {
        @Override
        public void run() {
            AppLiveManager manager = AppLiveManager.getInstance();
            manager.addService(NotificationUiService.class);
            manager.setServiceStarter(intent -> {
                // With notifications disabled, no service is started, but true is still returned
                // to the manager.
                if (!DeviceStateUtils.isNotificationEnabled(appContext)) {
                    return true;
                }
                // From Android O, a service started from the background must be started as a
                // foreground service. Any exception from that call is printed instead of thrown,
                // so the starter still returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        appContext.startForegroundService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    appContext.startService(intent);
                }
                return true;
            });
            manager.start();
        }
    };

    /**
     * The ChargingNotifier created in init. The same object is passed to ReceiverMonitor so its
     * onClose callback reaches this handler.
     */
    private NotificationHandler notificationHandler;

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static void setPrivacyAgreed(boolean privacyAgreed) {
        CleanApplication.privacyAgreed = privacyAgreed;
    }

    public static boolean getScreenOn() {
        return screenOn;
    }

    private void initAds() {
        // From Android P, WebView cannot share one data directory between processes. A non-main
        // process therefore gets a suffix named after its process before the ad SDKs can create a
        // WebView. If WebView is already in use in that process the call throws, and the exception
        // is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && appContext.getApplicationInfo() != null) {
            String processName = Application.getProcessName();
            if (!TextUtils.equals(processName, appContext.getPackageName())) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The app id comes from resources. Each ad platform is added to the builder before build()
        // is called, so the SDK is initialized with all of them at once.
        AmberAdSdk.InitialConfig.InitialConfigBuilder builder = new AmberAdSdk.InitialConfig.InitialConfigBuilder(appContext.getString(R.string.amber_ad_app_id), true);
        builder.addPlatform(new AdmobAdapter());
        builder.addPlatform(new AppLovinAdPlatform(true));
        builder.addPlatform(new FacebookPlatform());
        builder.addPlatform(new AdmixerPlatform());
        builder.addPlatform(new UnityPlatform());
        builder.addPlatform(new YandexAdapter());
        builder.addPlatform(new TtInternationalPlatform());
        builder.setPreloadEnabled(true);
        builder.setCacheEnabled(true);
        // Three named ad-value events are each mapped to their own Adjust event. The checks are
        // independent ifs, so an event matching none of them is ignored.
        builder.setEventListener(new AmberAdSdk.AdEventListener() {
            @Override
            public void onEvent(@NonNull String event, @Nullable Bundle bundle) {
                if (TextUtils.equals("ecpm_user_ad_value_ac25_2", event)) {
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_2"));
                }

                if (TextUtils.equals("ecpm_user_ad_value_ac25_1", event)) {
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_1"));
                }

                if (TextUtils.equals("ecpm_user_ad_value_ac25_05", event)) {
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_AC25_05"));
                }
            }
        });
        AmberAdSdk.InitialConfig config = builder.build();
        AmberAdSdk.getInstance().initSDK(config);
        AmberAdSdk.getInstance().setBiddingEcpmFactors(new double[]{1.0, 1.0, 1.0});
    }

    private void initAppUpdate() {
        // The update channel is started only in the main process, so secondary processes that also
        // call init do not run update work.
        if (ProcessUtil.isMainProcess(appContext)) {
            AppUpdateRecoverManager.getInstance().addUpdateChannel(new InAppChannel()).startWork();
        }
    }

    private void registerReceiverMonitor(final NotificationHandler notificationHandler) {
        new ReceiverMonitor(appContext).setListener(new ReceiverMonitor.ReceiverListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onValueChanged(int value) {
                // The value is stored first so that getReceiverValue already returns it when the
                // widgets refresh.
                receiverValue = value;
                DeviceStateUtils.refreshBatteryWidgets(getAppContext());
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onClose() {
                // Uses the handler passed in, not the field, so it is the handler that existed
                // when the monitor was registered.
                notificationHandler.onClose(getAppContext());
            }
        });
    }

    private void initFacebook(Application application) {
        FacebookEvent facebookEvent = FacebookEvent.getInstance();
        facebookEvent.init(application, appContext.getString(R.string.facebook_app_id));
        StatisticalManager.getInstance().addEventAble(facebookEvent);
    }

    private void initFirebase() {
        FirebaseEvent firebaseEvent = FirebaseEvent.getInstance();
        // shouldLog returns true for every context and name, so every event is passed on to
        // Firebase.
        firebaseEvent.setEventController(new DefaultEventController() {

            @Override
            public boolean shouldLog(Context context, String logName) {
                return true;
            }
        });
        StatisticalManager.getInstance().addEventAble(firebaseEvent);
    }

    private void startLiveService(Context context) {
        // From Android S the live service is registered at once. On earlier versions the task is
        // posted to the main looper to run 10000 ms (10 s) after init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startLiveServiceTask.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(startLiveServiceTask, 10000);
        }
    }

    private void requestPermissions() {
        // The permission manager is configured only from Android R. It registers the overlay
        // permission as a special permission and usage access as a settings permission, and keeps
        // the default groups through the interface's super implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionManager.init(new PermissionConfig() {
                @Override
                public void addSpecialPermissions(@NonNull List<SpecialPermission> permissions) {
                    permissions.add(new OverlayPermission());
                }

                @Override
                public void addPermissionGroups(@NonNull List<PermissionGroup> permissions) {
                    PermissionConfig.super.addPermissionGroups(permissions);
                }

                @Override
                public void addSettingsPermissions(@NonNull List<SettingsPermission> permissions) {
                    permissions.add(new UsageAccessPermission());
                }
            });

            PermissionManager.getInstance().setPermissionListener(new PermissionListener() {
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initPrivacy() {
        PrivacyManager.getInstance()
                .setPrivacyLevel(appContext, 2)
                .setIconRes(R.drawable.ic_launcher)
                .setNameRes(R.string.app_name)
                .setPrivacyVersion(1)
                .setPrivacyUrl(appContext.getString(R.string.privacy_url))
                .setTermsOfUse(appContext.getString(R.string.terms_url));
    }

    public static CleanApplication getInstance() {
        return instance;
    }

    public static long getScreenOnTime() {
        return screenOnTime;
    }

    public boolean getRemindHidden() {
        return remindActivityHidden;
    }

    /**
     * Returns null before init has run, and also while init runs until the ChargingNotifier is
     * assigned.
     */
    @Nullable
    public static NotificationHandler getNotificationHandler() {
        CleanApplication cleanApplication = instance;
        if (cleanApplication == null) {
            return null;
        }
        return cleanApplication.notificationHandler;
    }

    /**
     * The order matters: launchClass, appContext and instance must be set before any helper or
     * callback reads them through the static getters, and the privacy and analytics setup runs
     * before the calls that record and report the user state.
     */
    public void init(Application application, Class cls)
    {
        launchClass = cls;
        appContext = application;
        instance = this;
        GlobalConfig.getInstance().init(application);
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());

        // Debuggable builds report to the Adjust sandbox environment, and all other builds report
        // to production.
        String env = DeviceStateUtils.isDebuggable(appContext) ? "sandbox" : "production";
        Adjust.onCreate(new AdjustConfig(application, "ADJUST_APP_TOKEN", env));

        initPrivacy();
        initFirebase();
        initFacebook(application);

        DeviceStateUtils.recordAppVersion(application);
        DeviceStateUtils.recordFirstOpenGroup(application);
        DeviceStateUtils.reportUserGroup(application);
        DeviceStateUtils.recordExperimentGroups(application);

        FacebookEvent.getInstance().activate();

        // A stored code of 0 means none was recorded, so it is skipped. For example, 150 satisfies
        // 0 < 150 < 181, so the flag is set once if it is missing; 181 and above are left alone.
        long installedVersion = PrefsHelper.getLong(appContext, "installed_version_code", 0L);
        if (installedVersion > 0 && installedVersion < 181 && !PrefsHelper.hasNewFunction(appContext, "new_function")) {
            PrefsHelper.setNewFunction(appContext, "new_function", true);
        }

        // On the first activation the start time is recorded, default settings are written, the
        // first-run mark is set and the day code is 0.
        if (PrefsHelper.isActiveFirst(appContext)) {
            PrefsHelper.setActiveDayTime(appContext);
            PrefsHelper.initDefaultSettings(appContext);
            PrefsHelper.markActiveFirstDone(appContext);
            PrefsHelper.setActiveDayCode(appContext, 0);
        } else {
            // Whole days since the recorded start, truncated by integer division. For example, 3
            // days and 5 hours is 270000000 ms, which becomes 270000 s, and 270000 / 86400 gives
            // 3.
            PrefsHelper.setActiveDayCode(appContext, (int) ((System.currentTimeMillis() - PrefsHelper.getActiveDayTime(appContext)) / 1000 / (60 * 60 * 24)));
        }

        initAds();

        startLiveService(application);

        // Only resumedCount is reset here. startedCount keeps whatever value it already had.
        resumedCount = 0;
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                super.onActivityCreated(activity, savedInstanceState);
                // When NotifySplashActivity is created while no activity is started, the ad
                // manager is told a splash is pending. If it is created on top of an activity that
                // is already started, this does not happen.
                if (startedCount == 0 && activity instanceof NotifySplashActivity) {
                    AdManager.getInstance().setSplashPending(true);
                }

                LanguageHelper.applyLanguage(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                super.onActivityDestroyed(activity);
                // The class names are compared exactly, so subclasses of RemindActivity do not
                // change the flag.
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    remindActivityHidden = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                super.onActivityPaused(activity);
                Adjust.onPause();
                // Together with the increment on resume, this keeps the count at the number of
                // resumed activities. During a switch between activities it briefly drops by one
                // before the next activity resumes.
                resumedCount--;
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    remindActivityHidden = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                super.onActivityResumed(activity);
                Adjust.onResume();
                resumedCount++;
                if (activity.getClass().getName().equals(RemindActivity.class.getName())) {
                    remindActivityHidden = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                super.onActivityStarted(activity);
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                super.onActivityStopped(activity);
                startedCount--;
            }
        });

        // The listeners keep screenOn and screenOnTime current. Only screen-on updates the
        // timestamp.
        ScreenStatusManager.getInstance().addListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context context) {
                screenOnTime = System.currentTimeMillis();
                screenOn = true;
            }

            @Override
            public void onScreenOff(Context context) {
                screenOn = false;
            }

        });

        // The handler is created before the receiver monitor so that the monitor's onClose has a
        // handler to call.
        this.notificationHandler = new ChargingNotifier(appContext);
        registerReceiverMonitor(this.notificationHandler);

        // TIME_TICK is delivered only to receivers registered at runtime, so it is registered here
        // against the Application context.
        application.registerReceiver(new TimeTickerReceiver(), new IntentFilter("android.intent.action.TIME_TICK"));

        // The filter accepts every package, so each add, remove and update reaches these
        // callbacks.
        AppsManager.getInstance().register(new Callback() {
            @Override
            public void onAppAdd(@NonNull String packageName, @Nullable PackageInfo packageInfo) {
                Log.e("gtf", "onAppAdd: 1111111" + packageName);
                // An install intent is dispatched only when the analysis switch is on and the
                // current orientation is portrait. Otherwise the addition is only logged.
                if (PrefsHelper.isAnalysisSwitch(appContext) && application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Context context = getAppContext();
                    Intent intent = new Intent(context, InstallService.class);
                    // The package info extra is added only when it is non-null, so InstallService
                    // may receive an intent without it.
                    if (packageInfo != null) {
                        intent.putExtra("install_pkg_info", packageInfo);
                    }
                    NotificationUiService.dispatchCommand(context, intent);
                }
            }

            @Override
            public void onAppRemove(@NonNull String packageName, @Nullable PackageInfo packageInfo) {
                Log.e("gtf", "onAppRemove: 11111");
                // The removal event is posted to EventBus before the orientation check, so
                // subscribers receive it in every orientation.
                EventBus.getDefault().post(new PackageRemovedEvent(packageName));
                if (application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Context context = getAppContext();
                    Intent intent = new Intent(context, UnInstallService.class);
                    intent.putExtra("IS_UNINSTALL_ACTION", true);
                    // An empty or null name leaves the remove_pkg extra unset, while
                    // IS_UNINSTALL_ACTION is always set.
                    if (!TextUtils.isEmpty(packageName)) {
                        intent.putExtra("remove_pkg", packageName);
                    }
                    NotificationUiService.dispatchCommand(context, intent);
                    // The uninstall time is recorded only when the intent was dispatched, that is,
                    // in portrait.
                    PrefsHelper.setUninstallCdTime(context, System.currentTimeMillis());
                }
            }

            @Override
            public void onAppUpdate(@NonNull String packageName, @Nullable PackageInfo packageInfo) {
                Log.e("gtf", "onAppUpdate: 1111111111");
            }
        }, new PackageFilter() {
            @Override
            public boolean accept(String packageName, PackageInfo packageInfo) {
                return true;
            }
        });

        initActiveDayTracking();

        initAppUpdate();

        requestPermissions();

        DeviceStateUtils.reportRamUsageIfDue(appContext);
    }

    private void initActiveDayTracking() {
        AppUseInfo.getInstance().setDefaultZoneOffset(-25200000L);

        AppUseInfo.getInstance().registerActiveDayChange(new AppUseInfo.ActiveDayChangeListener() {
            @Override
            public void onChange(String key, long localLaunchTime, long firstOpenDay, long totalOpenApp, long totalSessions, long foregroundDuration, long lastUpdateTime) {
                // This is an else-if chain, and each day's flag is set only while it is still
                // unset. For example, the first call with firstOpenDay 8 sets only the day-8 flag,
                // and later calls with 8 change nothing.
                if (firstOpenDay == 2 && !PrefsHelper.isSend2ActiveDay(appContext)) {
                    PrefsHelper.setSend2ActiveDay(appContext, true);
                } else if (firstOpenDay == 8 && !PrefsHelper.isSend8ActiveDay(appContext)) {
                    PrefsHelper.setSend8ActiveDay(appContext, true);
                } else if (firstOpenDay == 31 && !PrefsHelper.isSend31ActiveDay(appContext)) {
                    PrefsHelper.setSend31ActiveDay(appContext, true);
                }
            }
        });

        // The controller days are set before startWork, so they are in place when the work begins.
        // The listener above records flags for days 2, 8 and 31.
        AppUseInfo.getInstance().setActiveReportController(new int[]{2, 8, 15, 31});
        AppUseInfo.getInstance().startWork(new String[]{"daily_active", "daily_report"});
        AppUseInfo.getInstance().sendReferrer();
    }

    /**
     * The method is synchronized so that concurrent first calls create only one cached thread
     * pool. Every later call returns that same pool.
     */
    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    /**
     * Returns the started-minus-stopped count, so an activity that is visible but paused still
     * counts.
     */
    public int getActiveActivityCount() {
        return startedCount;
    }

    public int getResumedCount() {
        return resumedCount;
    }

    public int getReceiverValue() {
        return receiverValue;
    }

    /**
     * A value of 0 means no activity is resumed. For example, after one resume and one pause the
     * count is 0 and this returns false.
     */
    public boolean isAppForeground() {
        return resumedCount != 0;
    }
}
