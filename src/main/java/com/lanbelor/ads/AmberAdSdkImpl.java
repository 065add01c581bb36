/*
 * Implements the SDK entry point in two stages. The constructor takes the global context, works
 * out the static debug flag, installs Glide as the default image engine and registers activity
 * lifecycle callbacks. initSDK then records install and first-open times, adopts the caller's
 * config and platform map, sets the log level and probes a WebView for a user agent. It then marks
 * the SDK initialized and starts the network, device, value, limit, consent and tracking
 * subsystems in a fixed order. Last, it bridges platform-init events to the app's lifecycle
 * listener, and most other methods are getters and setters over the state those two stages fill.
 */
package com.lanbelor.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbelor.ads.analytics.AdPvAnalytics;
import com.lanbelor.ads.analytics.AdPvAnalyticsProvider;
import com.lanbelor.ads.analytics.ImpressionDurationTracker;
import com.lanbelor.ads.avazusdk.AvazuSdk;
import com.lanbelor.ads.cache2.AdManagerFactory;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.cache2.CacheRefillCreator;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback.AdLifecycleListener;
import com.lanbelor.ads.compliance.AdComplianceService;
import com.lanbelor.ads.compliance.ComplianceService;
import com.lanbelor.ads.config.limit.AdLimitManager;
import com.lanbelor.ads.consent.AdConsentManager;
import com.lanbelor.ads.consent.AdKeyManager;
import com.lanbelor.ads.glide.GlideImageLoader;
import com.lanbelor.ads.image.ImageEngine;
import com.lanbelor.ads.image.ImageLoader;
import com.lanbelor.ads.network.NetworkManager;
import com.lanbelor.ads.test.TestConfig;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEventTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.AdStatusTracker;
import com.lanbelor.ads.utils.DeviceInfoUtil;
import com.lanbelor.ads.utils.SdkBootstrap;
import com.lanbelor.ads.utils.TaskScheduler;
import com.lanbelor.ads.value.EcpmUploadTask;
import com.lanbelor.ads.value.core.AdValueManager;
import com.lanbelor.ads.value.schedule.AdValueScheduler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Description: 广告平台初始化和配置入口类
 */
@Keep
public class AmberAdSdkImpl extends AmberAdSdk {
    /**
     * Uses the abstract class's simple name, so log lines carry "AmberAdSdk" rather than the
     * implementation's name.
     */
    private static final String TAG = AmberAdSdk.class.getSimpleName();

    /**
     * Static, yet assigned by initAppDebuggable during each constructor call. isTestAd returns it,
     * and initSDK ORs it with logEnabled to pick the log level.
     */
    private static boolean DEBUG = false;

    /**
     * Starts at 0 and holds whatever setAdChoicesPlacement last stored; no range is checked here.
     */
    private int AD_CHOICES_PLACEMENT = 0;

    private boolean hasInit = false;
    private boolean isMockedAd = false;
    /**
     * Null until initSDK runs, so isAdComplianceInterceptEnabled reads false before then.
     */
    private InitialConfig mInitialConfig;
    // 底层广告配置管理
    private Map<Integer, IAdPlatformCreator> mAdPlatformCreators = new LinkedHashMap<>();

    /**
     * Installed by the constructor so image loading has an engine before initSDK. initSDK replaces
     * it only when the config carries a non-null engine.
     */
    private final ImageEngine DEFAULT_IMAGE_LOADER_ENGINE = new GlideImageLoader();//sdk默认使用Glide图片加载

    private String appID;

    private Context context;

    @NonNull
    private AdsGlobalConfig mAdsGlobalConfig = new AdsGlobalConfig();

    //是否报MoPub运行时错误的机型
    private boolean isMoPubBadDevice = false;
    /**
     * Filled by checkBadDevice from a short-lived WebView. It stays null if WebView creation fails
     * or no settings come back.
     */
    private String mUserAgent;

    @Nullable
    private AdBlockPlugin mAdBlockPlugin;

    /**
     * Read from AdPreferences in initSDK, falling back to mFirstInstallTime when the stored value
     * is zero or negative; 0 before initSDK.
     */
    private long firstOpenTime;
    private long mFirstInstallTime;
    private long mLastUpdateTime;
    private AdComplianceService mAdComplianceService;

    /**
     * The cast to Application throws ClassCastException if the global context is not the
     * Application. The debug flag is computed here, so isTestAd has its value as soon as the
     * instance exists.
     */
    private AmberAdSdkImpl() {
        context = GlobalConfig.getInstance().getGlobalContext();

        initAppDebuggable();

        // Use plugin-imageLoader as ImageLoaderEngine.
        ImageLoader.INSTANCE.setEngine(DEFAULT_IMAGE_LOADER_ENGINE);
        // Register ActivityLifecycleCallbacks
        ((Application) context).registerActivityLifecycleCallbacks(ActivityLifeAware.INSTANCE);

        mAdComplianceService = new ComplianceService();
    }

    /**
     * Any Throwable while creating the WebView or reading its settings flags the device through
     * isMoPubBadDevice. The finally block destroys any created view, and a failure in destroy is
     * only printed.
     */
    private void checkBadDevice() {
        WebView view = null;
        try {
            view = new WebView(context);
            //GoogleWebView错误
            WebSettings settings = view.getSettings();
            if (settings != null) {
                mUserAgent = settings.getUserAgentString();
            }
        } catch (Throwable e) {
            e.printStackTrace();

            isMoPubBadDevice = true;
            Log.e(TAG, "MoPub bad device.");
        } finally {
            if (view != null) {
                try {
                    //GoogleWebView错误
                    view.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Casts whatever AmberAdSdk.getInstance resolves, throwing ClassCastException if that object
     * is not this class.
     */
    public static AmberAdSdkImpl getInnerInstance() {
        return (AmberAdSdkImpl) AmberAdSdk.getInstance();
    }

    /**
     * A debuggable build always sets DEBUG. For other builds the manifest meta-data
     * "_lib_ads_sdk_pkg_status" decides: any value other than "release", including a missing key,
     * turns DEBUG on. A missing meta-data bundle or a failed lookup leaves DEBUG off.
     */
    private void initAppDebuggable() {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DEBUG = debuggable;
        if (!debuggable) {
            String pkgName = context.getPackageName();
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        pkgName, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String pkgStatus = appInfo.metaData.getString("_lib_ads_sdk_pkg_status");
                    if (!TextUtils.equals(pkgStatus, "release")) {
                        DEBUG = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最初安装的时间 及 最后更新时间
     */
    private void initAppFirstInstallTimeAndLastUpdateTime() {
        // Both times fall back to 0 when the package lookup fails, which isNewUser then treats as
        // not new.
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mFirstInstallTime = info.firstInstallTime;
            mLastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            mFirstInstallTime = 0;
            mLastUpdateTime = 0;
        }
    }

    /**
     * @return true if first installed, false else.
     */
    public boolean isNewUser() {
        // Example: installed at time T and never updated gives firstInstallTime == lastUpdateTime
        // == T, so true. After an update lastUpdateTime is later and the result is false, and 0
        // from a failed lookup is excluded.
        return mFirstInstallTime == mLastUpdateTime && mFirstInstallTime != 0;
    }

    @SuppressLint("MissingPermission")
    private void initFirebaseUserId() {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserId(DeviceInfoUtil.getUserId(context));
        } catch (Exception ignore) {
        }
    }

    /**
     * Logs lib_ad_fot only while the stored flag is unset. The flag is written before the event,
     * so a failure while logging is not retried later. It reads mFirstInstallTime, which is why
     * initSDK loads install times first.
     */
    private void statisticalFirstOpenTime() {
        if (AdPreferences.isFotStatistical()) {
            return;
        }

        AdPreferences.setFotStatistical();
        Bundle bundle = new Bundle();
        bundle.putLong("first_install_time", mFirstInstallTime);
        bundle.putLong("first_open_time", AdPreferences.getFirstOpenTime());
        AdEventTracker.logEvent("lib_ad_fot", bundle, 4, false);
    }

    @Nullable
    public AdBlockPlugin getAdBlockPlugin() {
        return mAdBlockPlugin;
    }

    @Override
    public int getAdChoicesPlacement() {
        return AD_CHOICES_PLACEMENT;
    }

    @NonNull
    @Override
    public AdComplianceService getAdComplianceService() {
        return mAdComplianceService;
    }

    @Override
    public AdManagerFactory getAdManagerFactory() {
        return CacheRefillCreator.getInstance();
    }

    @Override
    public Map<Integer, IAdPlatformCreator> getAdPlatformCreators() {
        // A read-only view of the map taken from InitialConfig, not a copy: callers cannot change
        // it, but creators later added through the same builder still appear here.
        return Collections.unmodifiableMap(mAdPlatformCreators);
    }

    @Override
    public AdPvAnalytics getAdPvAnalytics() {
        return AdPvAnalyticsProvider.getInstance();
    }

    @Override
    public String getAppID() {
        return appID;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    @NonNull
    @Override
    public AdsGlobalConfig getGlobalConfig() {
        return mAdsGlobalConfig;
    }

    @Nullable
    @Override
    public InitialConfig getInitialConfig() {
        return mInitialConfig;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * Amber Ad set initial configuration.
     *
     * @param initialConfig initial settings.
     * @return this SDK instance.
     */
    @MainThread
    @Override
    public AmberAdSdk initSDK(@NonNull final InitialConfig initialConfig) {
        if (initialConfig == null) {
            throw new IllegalArgumentException("InitialConfig must be not null.");
        }
        // 初始化首次安装时间和最后一次更新时间
        initAppFirstInstallTimeAndLastUpdateTime();
        // SDK Bootstrap.
        SdkBootstrap.init();
        // Runs before statisticalFirstOpenTime and the read below, which both take the first-open
        // time from AdPreferences.
        AdPreferences.recordFirstOpenTime();
        statisticalFirstOpenTime();

        this.mInitialConfig = initialConfig;
        this.appID = initialConfig.appId;
        this.firstOpenTime = AdPreferences.getFirstOpenTime();
        // Example: a stored 0 with install time 1000 gives firstOpenTime 1000. If the package
        // lookup also failed, it stays 0.
        if (firstOpenTime <= 0) {
            firstOpenTime = mFirstInstallTime;
        }
        this.mAdPlatformCreators = initialConfig.adPlatformCreators;

        // 是否打印日志。
        boolean printLog = DEBUG || initialConfig.logEnabled;
        // No intermediate level: debug builds or logEnabled give Level.ALL, everything else
        // Level.OFF.
        logLevel(printLog ? Level.ALL : Level.OFF);

        // Setup imageLoaderEngine - glide first.
        ImageEngine imageLoaderEngine = initialConfig.imageLoaderEngine;
        if (imageLoaderEngine != null) {
            ImageLoader.INSTANCE.setEngine(imageLoaderEngine);
        }

        // Maybe bad device for MoPub.
        checkBadDevice();

        // Set before the subsystems below start; unInit clears only this flag and stops none of
        // them.
        hasInit = true;

        // Netowrk init
        NetworkManager networkManager = NetworkManager.getInstance();
        networkManager.init();
        // 初始化设备信息
        DeviceInfoUtil.init(context);
        // Init AvazuSDK
        AvazuSdk.initSdk(DeviceInfoUtil.getUserId(context),
                DeviceInfoUtil.getDeviceId(context),
                DeviceInfoUtil.getLocale(),
                firstOpenTime);

        // consent setting.
        AdConsentManager.init();
        // Ad Value Management
        AdValueManager.getInstance().init();
        // Ecpm upload task
        EcpmUploadTask.getInstance().start();

        // App ECPM
        AdValueScheduler.getInstance().start();

        // Ad limit manager
        AdLimitManager.getInstance(context).init();

        // Ad key info
        AdKeyManager.getInstance().setAppId(initialConfig.appId);

        // Ad status tracker
        AdStatusTracker.getInstance().init(context);

        // ImpressionDurationTracker
        ImpressionDurationTracker.getInstance().release();

        // ad lifecycle listener
        TaskScheduler.getInstance().addListener(TaskScheduler.FLAG_PLATFORM_INIT, new AdLifecycleListener() {
            // Each callback checks initialConfig.adLifecycleListener at call time. A config
            // without a listener drops platform-init events while this adapter stays registered
            // under FLAG_PLATFORM_INIT.
            @Override
            public void onStart() {
                if (initialConfig.adLifecycleListener != null) {
                    initialConfig.adLifecycleListener.onStart();
                }
            }

            @Override
            public void onSuccess(int platformId) {
                if (initialConfig.adLifecycleListener != null) {
                    initialConfig.adLifecycleListener.onSuccess(platformId);
                }
            }

            @Override
            public void onFailure(int platformId, @NonNull AdError2 error) {
                if (initialConfig.adLifecycleListener != null) {
                    initialConfig.adLifecycleListener.onFailure(platformId, error);
                }
            }

            // The three lists are passed on as received, neither copied nor checked.
            @Override
            public void onBatchResult(@NonNull List<Integer> successIds, @NonNull List<Integer> failureIds, @NonNull List<AdError2> errors) {
                if (initialConfig.adLifecycleListener != null) {
                    initialConfig.adLifecycleListener.onBatchResult(successIds, failureIds, errors);
                }
            }
        });

        // Comes after DeviceInfoUtil.init in this method, so the id is read once device info has
        // been set up.
        initFirebaseUserId();

        TestConfig.getInstance().init();

        // Returns this same instance so the call can be chained.
        return this;
    }

    public boolean isAdComplianceInterceptEnabled() {
        // Goes through AmberAdSdk.getInstance rather than this object, and gives false until
        // initSDK has stored a config.
        InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        return initialConfig != null && initialConfig.isAdComplianceIntercept();
    }

    public boolean isMoPubBadDevice() {
        return isMoPubBadDevice;
    }

    public boolean isMockedAd() {
        // Requires both the mock flag and isTestAd, so with DEBUG off this is always false.
        return isMockedAd && isTestAd();
    }

    @Override
    public boolean isTestAd() {
        return DEBUG;
    }

    @Override
    public void logLevel(Level level) {
        AdLogger.setLevel(level);
    }

    @Override
    public void setAdBlockPlugin(@Nullable AdBlockPlugin adBlockPlugin) {
        // Kept only on this instance, separate from the AdEventListener that InitialConfig holds
        // in its field named adBlockPlugin.
        mAdBlockPlugin = adBlockPlugin;
    }

    @Override
    public void setAdChoicesPlacement(int adChoicesPlacement) {
        // Stores the int as given; getAdChoicesPlacement returns it until the next call.
        AD_CHOICES_PLACEMENT = adChoicesPlacement;
    }

    @Override
    public void setBiddingEcpmFactors(double[] ecpmFactors) {
        mAdsGlobalConfig.setEcpmFactors(ecpmFactors);
    }

    @Override
    @Deprecated
    public void unInit() {
        // Leaves mInitialConfig, appID and every started subsystem untouched, so getters keep
        // returning their init-time values.
        hasInit = false;
    }
}
