/*
 * Shows an exit prompt that offers one of five device features before the user leaves the
 * activity. The type given at construction picks the feature: 1 clean, 2 boost, 3 CPU cooler, 4
 * battery saver, 5 security. In onCreate the window is sized, a persisted show counter is
 * incremented, and a measured detail (junk size, memory percent, temperature, battery minutes, or
 * days since a scan) is read for that feature. The detail is formatted into the description and
 * highlighted. The right button launches the feature's screen and logs click events. The left
 * button dismisses and finishes the host activity.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.cleaner.BatteryUtils;
import com.pririvo.analytics.Analytics;
import com.pririvo.common.Constants;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.util.FormatUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class ExitDialog extends BaseDialog {

    private int batteryValue;
    /**
     * The persisted show count after this display's increment; sent as "times" with both the show
     * and click events.
     */
    private int showCount;
    /**
     * Read only by type 1 while views are set up, so it must be set before the dialog is created.
     */
    private long junkSize;
    private Activity activity;
    private TextView descText;
    private TextView leftButton, rightButton;
    private ImageView iconView;
    private String function;
    private int type;
    /**
     * Stays null when the measured value is below its threshold, which makes the description fall
     * back to the plain message without formatting.
     */
    private String detailValue;
    private String message;
    private String actionText;

    /**
     * The activity is kept both as the launch context for feature screens and as the target the
     * left button finishes.
     */
    public ExitDialog(@NonNull Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
    }

    /**
     * Launches the screen for the current type and notes its event name. A type outside 1 to 5
     * starts nothing and logs only the generic click event, and the dialog is still dismissed.
     */
    private void onActionClicked() {
        String event = "";
        switch (type) {
            case 1:
                Intent intent=new Intent(activity, CleanActivity.class);
                intent.putExtra("come_from","from_exit_app_clean");
                intent.putExtra("come_start_time",System.currentTimeMillis());
                activity.startActivity(intent);
                event = "clean_click";
                break;
            case 2:{
                HiboardUnifiedActivity.launch(activity,"phone_boost",true,"from_exit_app_boost",System.currentTimeMillis());
                event = "boost_click";
                break;
            }
            case 3:{
                HiboardUnifiedActivity.launch(activity,"cpu_cooler",true,"from_exit_app_cpu",System.currentTimeMillis());
                event = "cooler_click";
                break;
            }
            case 4:
                Intent saverIntent = new Intent(activity, HiboardUnifiedActivity.class);
                // This launch adds the new-task flag, unlike the clean launch in case 1.
                saverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                saverIntent.putExtra("needscan",true);
                saverIntent.putExtra("FROM","battery_saver");
                saverIntent.putExtra("come_from","from_exit_app_saver");
                saverIntent.putExtra("come_start_time",System.currentTimeMillis());
                activity.startActivity(saverIntent);
                event = "saver_click";
                break;
            case 5:
                Intent cloudScanIntent = new Intent(activity, SimpleCloudScanActivity.class);
                cloudScanIntent.putExtra("FROM", "hiboard_click");
                cloudScanIntent.putExtra("come_start_time",System.currentTimeMillis());
                // The cloud scan is asked to rescan when no scan count is stored, or when the
                // stored scan time (in seconds) is more than 600 seconds old. For example, a scan
                // 300 seconds ago gives needscan false, and one 700 seconds ago gives true.
                int count = PrefsHelper.getSecurityCounts(activity);
                if (count == 0) {
                    cloudScanIntent.putExtra("needscan", true);
                } else {
                    long current = System.currentTimeMillis() / 1000;
                    long secondTime = current - PrefsHelper.getSecurityTime(activity);
                    if (secondTime > (10 * 60)) {
                        cloudScanIntent.putExtra("needscan", true);
                    } else {
                        cloudScanIntent.putExtra("needscan", false);
                    }
                }

                cloudScanIntent.putExtra("come_from","from_exit_app_security");
                activity.startActivity(cloudScanIntent);
                event = "security_click";
                break;
        }

        // Two events are sent: a generic exit-guide click carrying the function and the show
        // count, then a feature-specific event tagged with from "exit".
        if (!TextUtils.isEmpty(function)) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("function", function);
            maps.put("times", String.valueOf(showCount));
            Analytics.logEvent(activity,"exit_guide_click", maps);
        }

        if (!TextUtils.isEmpty(event)) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("from", "exit");
            Analytics.logEvent(activity, event, maps);
        }
        // Dismisses only after the launch and logging, so the host activity stays open behind the
        // started screen.
        dismiss();
    }

    private void adjustWidth() {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog takes 82% of the screen width, truncated; a 1080-pixel-wide screen gives
            // 885 pixels.
            lp.width = (int) (screenWidth * 0.82);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    private void setupViews() {
        // The counter is incremented and written back on every creation, so the first display
        // reports times 1.
        int count = PrefsHelper.getExitDialogShowCount(activity);
        count++;
        showCount = count;
        PrefsHelper.setExitDialogShowCount(activity, count);
        iconView = findViewById(R.id.img_dialog_exit_clean);
        descText = findViewById(R.id.tv_dialog_exit_des);
        leftButton = findViewById(R.id.tv_dialog_exit_leftactioin);
        rightButton = findViewById(R.id.tv_dialog_exit_rightaction);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });
        // Dismisses first and then finishes the host activity, so this button is the way out of
        // the app screen.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (activity!=null){
                    activity.finish();
                }
            }
        });
        // Each case sets the function tag, the action label, the icon, and either a message with a
        // detail value or a fallback message without one.
        switch (type) {
            case 1: {
                function = "clean";
                actionText = activity.getString(R.string.dialog_exit_clean_action);
                // Any positive size is formatted by joining FormatUtils' value and unit with no
                // separator; zero or negative sizes use the no-junk tip.
                if (junkSize > 0) {
                    FormatUtils.SizeResult size = FormatUtils.formatSize(junkSize);
                    detailValue = size.value + size.unit;
                    message = getContext().getString(R.string.dialog_exit_clean_des);
                } else {
                    message = getContext().getString(R.string.exit_no_junk_tip);
                }
                iconView.setImageResource(R.mipmap.ic_exit_clean_2);
                break;
            }
            case 2: {
                function = "boost";
                actionText = activity.getString(R.string.dialog_exit_boost_action);
                int usedMemory = DeviceStateUtils.getMemoryUsagePercent(activity);

                // Usage of 10% or more is shown as a percent, e.g. 63 becomes "63%"; the
                // locale-aware format is wrapped so that any exception falls back to plain
                // concatenation.
                if (usedMemory >= 10) {
                    try {
                        detailValue = String.format(Locale.getDefault(), "%d", usedMemory) + "%";
                    } catch (Exception e) {
                        detailValue = usedMemory + "%";
                    }
                    message = getContext().getString(R.string.dialog_exit_boost_des);
                } else {
                    message = getContext().getString(R.string.dialog_exit_boost_zero_des);
                }
                iconView.setImageResource(R.mipmap.ic_exit_boost);
                break;
            }
            case 3: {
                function = "cpu";
                actionText = activity.getString(R.string.dialog_exit_cpu_action);
                float temp = DeviceStateUtils.getCpuTemperature();
                // The temperature detail is shown only when isComfortableTemperature returns true;
                // otherwise the "zero" CPU text is used without a value.
                if (DeviceStateUtils.isComfortableTemperature(temp)) {
                    detailValue = PrefsHelper.formatTemperature(activity, temp);
                    message = getContext().getString(R.string.dialog_exit_cpu_des);
                } else {
                    message = getContext().getString(R.string.dialog_exit_cpu_zero_des);
                }
                iconView.setImageResource(R.mipmap.ic_exit_cpucooler);
                break;
            }
            case 4: {
                batteryValue = BatteryUtils.getRemainingMinutes(activity);
                function = "saver";
                actionText = activity.getString(R.string.dialog_exit_battery_saver_action);
                // Only a positive remaining-minutes value is shown. Zero or less selects the saver
                // "zero" message.
                if (batteryValue > 0) {
                    try {
                        detailValue = String.format(Locale.getDefault(), "%d", batteryValue);
                    } catch (Exception e) {
                        detailValue = String.valueOf(batteryValue);
                    }
                    message = getContext().getString(R.string.dialog_exit_saver_des);
                } else {
                    message = getContext().getString(R.string.dialog_exit_saver_zero_des);
                }
                iconView.setImageResource(R.mipmap.ic_exit_battery);
                break;
            }
            case 5: {
                function = "security";
                actionText = activity.getString(R.string.dialog_exit_virus_action);
                int day;
                // When no security time is stored (0), days are counted from the active-day time
                // instead, which is stored in milliseconds and so is turned into seconds first. The
                // division truncates, so 1.9 days counts as 1.
                if (PrefsHelper.getSecurityTime(activity) == 0) {
                    long diff = System.currentTimeMillis() / 1000 - PrefsHelper.getActiveDayTime(activity) / 1000;
                    day = (int) (diff / Constants.DAY_IN_SECONDS);
                } else {
                    day = (int) ((System.currentTimeMillis() / 1000 - PrefsHelper.getSecurityTime(activity)) / Constants.DAY_IN_SECONDS);
                }

                // A day count of 0 or less shows the scan tip with no value. Exactly 1 uses the
                // singular day suffix and 2 or more the plural, e.g. a scan 2.5 days ago gives day
                // 2 and the plural suffix.
                if (day <= 0) {
                    message = activity.getString(R.string.virus_scan_tip);
                } else if (day == 1) {
                    detailValue = day + activity.getString(R.string.mine_clean_day_tip3);
                    message = activity.getString(R.string.dialog_exit_security_des);
                } else {
                    detailValue = day + activity.getString(R.string.mine_clean_day_tip2);
                    message = activity.getString(R.string.dialog_exit_security_des);
                }
                iconView.setImageResource(R.mipmap.ic_exit_virus);
                break;
            }
        }
        // With a detail value, the message is used as a format string with one argument and that
        // value is highlighted in the result. If the format has an unknown conversion, the
        // exception is only printed and the description keeps its layout text.
        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(detailValue)) {
                try {
                    String rawText = String.format(message, detailValue);
                    DeviceStateUtils.highlightColorText(descText, rawText, detailValue, "#E85454");
                }catch (UnknownFormatConversionException e){
                    e.printStackTrace();
                }

            } else {
                descText.setText(message);
            }
        }

        // A type outside 1 to 5 leaves actionText null, so the right button keeps its layout
        // label.
        if (!TextUtils.isEmpty(actionText)) {
            rightButton.setText(actionText);
        }

        // The show event is sent only when a known type set the function tag.
        if (!TextUtils.isEmpty(function)) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("function", function);
            maps.put("times", String.valueOf(showCount));
            Analytics.logEvent(activity, "exit_guide_show", maps);
        }
    }

    /**
     * Must be called before the dialog is shown, because setupViews reads junkSize during
     * onCreate.
     */
    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window width is adjusted after setContentView and before views are filled;
        // setupViews also increments the persisted show count, so each onCreate counts as one
        // display.
        setContentView(R.layout.dialog_exit);
        adjustWidth();
        setupViews();
    }
}
