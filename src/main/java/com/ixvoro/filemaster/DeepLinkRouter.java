/*
 * Turns incoming launch intents into intents for the app's target activities and records how the
 * app was opened. handleDeepLink reads a URI from app-link data or the intent's data and stores a
 * function name. getDeepLinkIntent later maps that name to an activity intent, and clearDeepLink
 * resets it, so handleDeepLink must run before canHandle or getDeepLinkIntent can route a deep
 * link. Notification launches are recognised by their extras and mapped by a numeric code in
 * getFcmIntent. The router registers itself with its host and takes its context from it.
 */
package com.ixvoro.filemaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvoro.filemaster.launch.DeepLinkHost;
import com.ixvoro.filemaster.launch.IntentEntryHandler;
import com.pririvo.CleanApplication;
import com.pririvo.app.utils.ContextUtils;
import com.pririvo.analytics.Analytics;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.remoteconfig.CoolerRemoteConfig;
import com.facebook.bolts.AppLinks;
import com.lanbelor.ads.AmberAdSdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DeepLinkRouter implements IntentEntryHandler {

  // True when the app was last brought to the foreground from the launcher icon
  public static boolean openedFromIcon;

  private final DeepLinkHost host;
  private Context context;
  /**
   * Written by handleRecallUri or handleGoogleDeepLinkUri, read by getDeepLinkIntent, and kept
   * until clearDeepLink sets it back to null.
   */
  private String deepLinkFunction;
  /**
   * Set to true only in handleFcmExtras; nothing in this class sets it back to false.
   */
  private boolean hasFcmFunction;

  public DeepLinkRouter(DeepLinkHost host) {
    this.host = host;
    context = this.host.getContext();
    // Registering here means the host calls back into this instance from construction onward.
    this.host.setLaunchHandler(this);
  }

  @Override
  public boolean canHandle(Intent newIntent) {
    // The notification check runs first and returns true for any intent carrying a message id,
    // even one with no function extra. Otherwise the answer depends on the stored function, not on
    // newIntent.
    if (handleFcmExtras(newIntent)) return true;
    return getDeepLinkIntent() != null;
  }

  @Override
  public boolean isHandled() {
    return hasFcmFunction;
  }

  @Override
  public Intent getDeepLinkIntent() {
    // A null or empty function gives null, so canHandle is false until a deep link has stored a
    // name.
    if (TextUtils.isEmpty(deepLinkFunction)) return null;

    Intent navigationIntent = null;
    switch (deepLinkFunction) {
      case "clean":
        navigationIntent = new Intent(context, CleanActivity.class);
        navigationIntent.putExtra("come_from","deeplink");
        navigationIntent.putExtra("come_start_time", System.currentTimeMillis());
        break;
      case "security":
        navigationIntent = new Intent(context, SimpleCloudScanActivity.class);
        navigationIntent.putExtra("come_from","deeplink");
        navigationIntent.putExtra("come_start_time", System.currentTimeMillis());
        break;
      case "saver":
        navigationIntent = new Intent(context, HiboardUnifiedActivity.class);
        navigationIntent.putExtra("come_from","deeplink");
        navigationIntent.putExtra("FROM", "battery_saver");
        navigationIntent.putExtra("come_start_time", System.currentTimeMillis());
        break;
      case "cooler":
        navigationIntent = new Intent(context, HiboardUnifiedActivity.class);
        navigationIntent.putExtra("come_from","deeplink");
        navigationIntent.putExtra("FROM", "cpu_cooler");
        navigationIntent.putExtra("come_start_time", System.currentTimeMillis());
        break;
      case "boost":
        navigationIntent = new Intent(context, HiboardUnifiedActivity.class);
        navigationIntent.putExtra("come_from","deeplink");
        navigationIntent.putExtra("FROM", "phone_boost");
        navigationIntent.putExtra("come_start_time", System.currentTimeMillis());
        break;
      // Any unknown name falls through and returns null. For example, "boost" gives
      // HiboardUnifiedActivity with FROM set to phone_boost.
      default:
    }

    return navigationIntent;
  }

  @Override
  public void handleDeepLink(Intent intent) {
    if (intent == null) return;

    // Check for appLinks...
    Bundle appLinkData = AppLinks.getAppLinkData(intent);
    // App-link data takes priority, and the intent's own data URI is read only when there is none.
    if (appLinkData != null) {
      String targetUrl = appLinkData.getString("target_url");
      if (TextUtils.isEmpty(targetUrl)) return;

      Uri uri = Uri.parse(targetUrl);
      if (uri == null) return;

      if (TextUtils.equals("analysis", uri.getScheme())
              && TextUtils.equals("authority", uri.getHost())) {
        handleRecallUri(uri);
      }
    }
    // check for intent data...
    else if (intent.getData() != null) {
      Uri uriIntent = intent.getData();
      if (TextUtils.equals("deeplink", uriIntent.getScheme())
              && TextUtils.equals("authority", uriIntent.getHost())) {
        handleGoogleDeepLinkUri(uriIntent);
      }
    }

  }

  private void handleRecallUri(Uri uri) {
    if (uri == null) return;
    // An absent parameter stores null and overwrites any earlier function, so getDeepLinkIntent
    // then returns null.
    deepLinkFunction = uri.getQueryParameter("function");

    if (TextUtils.isEmpty(deepLinkFunction)) return;

    String compaign = uri.getQueryParameter("campaign");

    Analytics.logEventWithParam(context, "user_recall", "compaign", compaign);
  }

  private void handleGoogleDeepLinkUri(Uri uri) {
    if (uri == null) return;
    String path = uri.getPath();
    if (TextUtils.isEmpty(path)) return;

    // Every slash is removed, so the path "/clean" becomes "clean" and "/a/b" becomes "ab", which
    // matches no case.
    deepLinkFunction = path.replace("/", "");

    Analytics.logEventWithParam(context, "user_recall_google",
            "function", deepLinkFunction);
  }

  @Override
  public void clearDeepLink() {
    deepLinkFunction = null;
  }


  @Override
  public Intent getFcmIntent(Intent newIntent) {
    if (newIntent == null) return null;
    String function = getFcmFunction(newIntent);
    // getFcmFunction already returns "" rather than null, and "" matches no case, so the result is
    // null.
    if (function == null) function = "";
    Intent intent = null;
    // "1" opens the cleaner, "5" opens the cloud scan, and "2", "3" and "4" open
    // HiboardUnifiedActivity with the boost, cooler and saver FROM values.
    switch (function) {
      case "1":
        intent = new Intent(context, CleanActivity.class);
        intent.putExtra("come_from","fcm_notice");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        break;

      case "5":
        intent = new Intent(context, SimpleCloudScanActivity.class);
        intent.putExtra("come_from","fcm_notice");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        break;

      case "4":
        intent = new Intent(context, HiboardUnifiedActivity.class);
        intent.putExtra("come_from", "fcm_notice");
        intent.putExtra("FROM", "battery_saver");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        break;

      case "3":
        intent = new Intent(context, HiboardUnifiedActivity.class);
        intent.putExtra("come_from","fcm_notice");
        intent.putExtra("FROM", "cpu_cooler");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        break;

      case "2":
        intent = new Intent(context, HiboardUnifiedActivity.class);
        intent.putExtra("come_from","fcm_notice");
        intent.putExtra("FROM", "phone_boost");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        break;
    }
    return intent;
  }

  @Override
  public void fetchRemoteConfig() {
    Analytics.logEvent(context, "remote_config_request");
    // Success is logged on every callback, but the bidding factors are applied only when the JSON
    // object is non-null.
    CoolerRemoteConfig.getInstance().setListener(jsonObject -> {
      Analytics.logEvent(context, "remote_config_success");

      if (jsonObject != null) {
          AmberAdSdk.getInstance().setBiddingEcpmFactors(jsonObject);
      }
    });
  }

  @Override
  public void onAppForeground(Intent intent) {
    if (intent == null) return;

    Map<String, String> map = new HashMap<>();
    // add for check to detect opened from  icon or someone
    if (intent.getSourceBounds() != null) {
      openedFromIcon = true;
      map.put("from", "icon");
      map.put("alive_status", "" + CleanApplication.isPrivacyAgreed());
      Analytics.logEvent(context, "opens_to_foreground", map);
      intent.setSourceBounds(null);

      // The counter is read, incremented and written back, starting from 0 when it was never
      // stored.
      PrefsHelper.setLong(context, "open_app_icon",
              PrefsHelper.getLong(context, "open_app_icon", 0L) + 1L);
    } else {
      openedFromIcon = false;
      map.put("from", "others");
      map.put("alive_status", "" + CleanApplication.isPrivacyAgreed());
      Analytics.logEvent(context, "opens_to_foreground", map);

      PrefsHelper.setLong(context, "open_app_others",
              PrefsHelper.getLong(context, "open_app_others", 0L) + 1L);
    }

    ContextUtils.onAppOpened(context);

  }

  @Override
  public void applyLanguage() {
    // Only a device language of "fa" changes the app language; any other language leaves it
    // untouched.
    if (TextUtils.equals(Locale.getDefault().getLanguage(), "fa")) {
      // set locale
      LanguageHelper.setLanguage(context, 1);
    }
  }

  /**
   * Returns "" for a null intent or a missing extra, so callers never receive null.
   */
  public String getFcmFunction(Intent newIntent) {
    if (newIntent == null) return "";
    String function = newIntent.getStringExtra("function_fcm");
    function = function != null ? function : "";
    return function;
  }

  public boolean handleFcmExtras(Intent newIntent) {
    if (newIntent == null) return false;
    Bundle data = newIntent.getExtras();
    if (data != null && data.keySet() != null) {
      // An intent with a message id counts as a notification open whether or not it carries a
      // function. The flag and the event are set only when the function is non-empty.
      if (data.keySet().contains("google.message_id")) {
        if (!TextUtils.isEmpty(getFcmFunction(newIntent))) {
          Analytics.logEventWithParam(context, "fcm_open", "function", String.valueOf(getFcmFunction(newIntent)));
          hasFcmFunction = true;
        }

        return true;
      }
    }

    return false;
  }
}
