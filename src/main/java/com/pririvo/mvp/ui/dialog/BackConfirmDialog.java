/*
 * Shows a two-button confirmation dialog, built from an exit scene and a dialog type, and reports
 * each choice back to the caller. onCreate inflates the layout, binds the buttons, logs a show
 * event and then fills in texts. The right button calls ConfirmListener.onPositive and the left
 * button calls onNegative. A cancel (back key or outside touch) calls the DismissCallback instead.
 * Every analytics event is skipped when from is empty; the listener and the callback still run.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.analytics.Analytics;

public class BackConfirmDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Holds the application context derived from the passed context, and uses it for every string
     * lookup and analytics call.
     */
    private Context appContext;
    private TextView rightButton;
    private TextView leftButton;
    private TextView descView;
    /**
     * type picks the button layout and the analytics event prefix (1 gives "back_confirm1",
     * anything else gives "back_confirm2"); scene picks the feature name and action label, 0 to 4,
     * with any other value falling back to the boost title and clean action.
     */
    private int type, scene;
    /**
     * When true, the description always uses the formatted "exit cleaning" text, whatever the
     * type.
     */
    private boolean fromBackKey;
    private String titleText, actionText;
    private String from;
    /**
     * May be null; both click branches check for null before calling it.
     */
    public ConfirmListener listener;

    private DismissCallback callback;

    public BackConfirmDialog(@NonNull Context context, String from, boolean fromBackKey, int type, int scene) {
        super(context);
        appContext = context.getApplicationContext();
        this.type = type;
        this.scene = scene;
        this.fromBackKey = fromBackKey;
        this.from = from;
        // Registered here so that onCancel runs for cancels of this dialog without callers having
        // to set it.
        setOnCancelListener(this);
    }

    private void updateTexts() {
        // Fills titleText and actionText, which the button labels and the description below depend
        // on.
        switch (scene) {
            case 0:
                titleText = appContext.getString(R.string.clean);
                actionText = appContext.getString(R.string.dialog_exit_clean_action);
                break;
            case 1:
                titleText = appContext.getString(R.string.boost);
                actionText = appContext.getString(R.string.dialog_exit_boost_action);
                break;
            case 2:
                titleText = appContext.getString(R.string.home_battery_saver);
                actionText = appContext.getString(R.string.dialog_exit_battery_saver_action);
                break;
            case 3:
                titleText = appContext.getString(R.string.security);
                actionText = appContext.getString(R.string.dialog_exit_virus_action);
                break;
            case 4:
                titleText = appContext.getString(R.string.cpu_cooler);
                actionText = appContext.getString(R.string.dialog_exit_cpu_action);
                break;
            default:
                titleText = appContext.getString(R.string.boost);
                actionText = appContext.getString(R.string.dialog_exit_clean_action);
                break;
        }

        String rb = null, lb = null;
        // Type 1 puts cancel on the left and the stop label on the right; every other type puts
        // the scene's action on the right and stop on the left, so the right button means "stop"
        // only for type 1.
        if (type == 1) {
            lb = appContext.getString(R.string.cancel);
            rb = appContext.getString(R.string.permission_forcee_stop);
        } else {
            rb = actionText;
            lb = appContext.getString(R.string.permission_forcee_stop);
        }

        rightButton.setText(rb);
        leftButton.setText(lb);

        String actionDesc = appContext.getString(R.string.exit_cleaning_des);
        // The title is substituted into the cleaning text, e.g. scene 1 with type 2 formats it
        // with the boost title; type 0 or 1 opened without the back key gets the fixed "exit
        // scanning" text instead.
        String descTxt = type == 2 || fromBackKey ? String.format(actionDesc, titleText) : appContext.getString(R.string.exit_scanning_des);

        descView.setText(descTxt);
    }

    private void bindViews() {
        rightButton = findViewById(R.id.tv_dialog_right_actioin);
        leftButton = findViewById(R.id.tv_dialog_left_actioin);
        descView = findViewById(R.id.tv_dialog_exit_des);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // The show event is logged as views are bound, so it fires once per onCreate rather than
        // once per button tap.
        trackShow();
    }

    private void trackShow() {
        if (TextUtils.isEmpty(from)) return;
        String e = type == 1 ? "back_confirm1_show" : "back_confirm2_show";
        Analytics.logEventWithParam(appContext,e, "from", from);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface DismissCallback {
        public void onCancelled();
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancelled();
        }
        // The callback runs before this check, so callers are notified even when no analytics
        // source was given.
        if (TextUtils.isEmpty(from)) return;
        String e = type == 1 ? "back_confirm1_cancel" : "back_confirm2_cancel";
        Analytics.logEventWithParam(appContext,e, "from", from);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_right_actioin) {
            if (listener != null) {
                listener.onPositive();
            }

            if (TextUtils.isEmpty(from)) return;
            // The event name follows the labels set in updateTexts: for type 1 the right button is
            // "stop", for other types it is "go".
            if (type == 1) {
                Analytics.logEventWithParam(appContext,"back_confirm1_stop", "from", from);
            } else {
                Analytics.logEventWithParam(appContext,"back_confirm2_go", "from", from);
            }
        } else if (id == R.id.tv_dialog_left_actioin) {
            if (listener != null) {
                listener.onNegative();
            }
            if (TextUtils.isEmpty(from)) return;
            if (type == 1) {
                Analytics.logEventWithParam(appContext,"back_confirm1_go", "from", from);
            } else {
                Analytics.logEventWithParam(appContext,"back_confirm2_stop", "from", from);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, since findViewById returns null without it, and
        // updateTexts must follow bindViews because it writes to the bound views.
        setContentView(R.layout.dialog_scaning_exit);
        bindViews();
        updateTexts();
    }
}
