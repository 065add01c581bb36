/*
 * Decides which one popup, if any, the main screen shows on a given call. showPopupsIfNeeded tries
 * them in a fixed order: the rating dialog, the first storage-permission request on Android R and
 * later, the widget guide, and a delayed new-feature popup posted through a Handler. Each step
 * that shows something returns at once, so a call shows at most one of the first three. Whether
 * each popup may appear again is kept in PrefsHelper flags and in the static
 * DeepLinkRouter.openedFromIcon flag, which the steps read and set.
 */
package com.ixvoro.filemaster;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import arch.talent.permissions.PermissionCallback;

import com.ixvoro.filemaster.launch.LaunchHelper;
import com.ixvoro.filemaster.ui.dialog.WidgetGuideDialog;
import com.ixvoro.filemaster.util.StatusBarUtils;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.core.event.StorageGrantedEvent;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.dialog.RatingDialog;
import com.pririvo.mvp.ui.rating.RatingPrefs;
import com.pririvo.permission.StoragePermissionUtils;
import com.pririvo.analytics.Analytics;
import com.root.clean.boost.explorer.filemanager.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPopupManager {

    /**
     * A Handler built with no looper binds to the looper of the thread that constructs this
     * manager, so delayedTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Runs 500 ms after scheduleDelayedTask posts it. The popup is marked shown only after
     * showDelayed returns, so if showDelayed throws, the exception is printed, the flag stays
     * unset and a later call can schedule the popup again.
     */
    private final Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            try {
                launchHelper.showDelayed();
                PrefsHelper.markNewFeaturePopupShown(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private LaunchHelper launchHelper;
    /**
     * Context given to the constructor, used by delayedTask, the widget guide and some preference
     * reads; the public methods also take a context argument for their other checks.
     */
    private Context context;
    private WidgetGuideDialog widgetGuideDialog;

    public MainPopupManager(Context context, LaunchHelper launchHelper) {
        this.context = context;
        this.launchHelper = launchHelper;
    }

    public void showPopupsIfNeeded(Context context, boolean showRating) {

        // The argument is cast to Activity, so callers must pass an Activity; a finishing one gets
        // no popup.
        if (((Activity) context).isFinishing()) {
            return;
        }

        // Rating comes first and ends the call, so on a call that shows it nothing else below
        // runs.
        if (showRating && !RatingPrefs.getInstance().isRated(context)) {
            RatingDialog.show(context, "main");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StoragePermissionUtils.hasStoragePermission(context) && !PrefsHelper.hasFirstShowPermission(context)) {
            // Clearing the static flag makes the widget-guide test below false on later calls
            // until something sets it again.
            DeepLinkRouter.openedFromIcon = false;
            requestStoragePermission(context);
            return;
        }
        if (DeepLinkRouter.openedFromIcon && !PrefsHelper.isNewFeaturePopupShown(context)) {
            if (showWidgetGuide()) return;
        }
        // Reached only when no guide was shown on this call; a guide dialog still open from an
        // earlier call is closed here.
        if (null != widgetGuideDialog && widgetGuideDialog.isShowing()) {
            widgetGuideDialog.dismiss();
        }
        // Short-circuit evaluation means scheduleDelayedTask runs only when showRating is true,
        // which here also means the app is already rated; the boolean it returns leads to no
        // further step.
        if (!showRating || !scheduleDelayedTask(this.context)) {
        }
    }

    public boolean showWidgetGuide() {

        // Shows the guide at most once: it needs the dialog-shown flag unset and the
        // "new_function" flag set, and it sets the shown flag right after showing.
        if (!PrefsHelper.isNewFeatureDialogShown(context) && PrefsHelper.hasNewFunction(context, "new_function")) {
            widgetGuideDialog = new WidgetGuideDialog(context);
            widgetGuideDialog.show();
            PrefsHelper.markNewFeatureDialogShown(context);

            // The cancel listener is attached after show(); a cancel before the guide reports
            // completion is logged with status false.
            widgetGuideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!widgetGuideDialog.isCompleted()) {
                        Analytics.logEventWithParam(context, "widget_guide_center_show", "status", String.valueOf(false));
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void requestStoragePermission(Context context) {
        // Below Android R this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (!PrefsHelper.hasFirstShowPermission(context)) {
            // The flag is set before the request, so this runs at most once even if the user
            // leaves the request without answering.
            PrefsHelper.markFirstPermissionShown(context);
            boolean newFunction = PrefsHelper.hasNewFunction(this.context, "new_function");
            boolean hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Example: with "new_function" set and WRITE_EXTERNAL_STORAGE already granted the
            // secondary text is used; if either is false, the first-start text is used.
            int textRes =
                    newFunction && hasStoragePermission ? R.string.permission_secondary_content : R.string.start_request_permission_des;
            StoragePermissionUtils.request(context, textRes, null, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> permissions, boolean always) {
                    // A grant is announced on the EventBus so other parts of the app can react to
                    // the new storage access.
                    EventBus.getDefault().post(new StorageGrantedEvent());
                    Analytics.logEventWithParam(context, "fileaccess_firststart", "access", String.valueOf(true));
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> granted, @NonNull List<String> denied) {
                    Analytics.logEventWithParam(context, "fileaccess_firststart", "access", String.valueOf(false));
                }
            });
        }
    }

    public boolean scheduleDelayedTask(Context context) {
        Log.e("wdn", "Preferences.hasShowNewFeaturePopup(context)" + PrefsHelper.isNewFeaturePopupShown(context) + "\n" + "hasSetNewFunction" + PrefsHelper.hasNewFunction(this.context, "new_function"));
        // Nothing is scheduled once the popup was shown or when "new_function" is set.
        if (PrefsHelper.isNewFeaturePopupShown(context) || PrefsHelper.hasNewFunction(this.context, "new_function")) {
            return false;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // If a widget is already placed, the popup is marked shown without appearing, so later
        // calls stop at the check above.
        if (DeviceStateUtils.hasAnyWidget(context, appWidgetManager) || StatusBarUtils.hasWidgetPlaced(context, appWidgetManager)) {
            PrefsHelper.markNewFeaturePopupShown(this.context);
            return false;
        }
        // Removing first keeps repeated calls within 500 ms from queuing the task twice; only the
        // latest post runs.
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, 500);
        return true;
    }


}
