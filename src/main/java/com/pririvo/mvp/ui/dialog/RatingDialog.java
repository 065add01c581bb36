/*
 * Asks the user for a 0-to-5 star rating and routes the result either to feedback mail or to
 * onRateSystemViaGpApp. showWithListener creates and shows the dialog only while a network is
 * connected, then records the show time and marks rating as done in RatingPrefs. onCreate inflates
 * the layout, places a custom star row after the face image, and logs a show event with the
 * running display count. Each star touch calls updateRating, which swaps the face image and button
 * text and enables the button once a star is chosen. Submitting logs the rating, sends feedback
 * and records the rating.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.gpmanager.DownloadAppManager;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.app.utils.AppUtils;
import com.pririvo.app.utils.ContextUtils;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.hiboard.count.FunctionCountManager;
import com.pririvo.mvp.ui.rating.RatingPrefs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RatingDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private String from;
    /**
     * The dialog's copy of the chosen stars, always kept in 0 to 5 by updateRating; the star view
     * keeps its own value separately.
     */
    private int rating = 0;
    private RatingStarView starView;
    private ImageView faceImage;
    private TextView actionButton;
    /**
     * Filled from FunctionCountManager in onCreate after the show is recorded, so it includes the
     * current display.
     */
    private int showTimes = 0;

    public RatingDialog(@NonNull Context context, String from) {
        super(context);
        this.context = context;
        this.from = from;
    }

    /**
     * Out-of-range values are clamped first, so the switch below always matches one case and the
     * image and text resources are never left at 0.
     */
    private void updateRating(int ratingValue) {
        if (ratingValue < 0) ratingValue = 0;
        if (ratingValue > 5) ratingValue = 5;
        rating = ratingValue;
        int im = 0, textRes = 0;
        switch (ratingValue) {
            case 0:
                im = R.drawable.bg_rating_normal;
                textRes = R.string.title_feedback;
                break;
            case 1:
                im = R.drawable.bg_rating_1;
                textRes = R.string.title_feedback;
                break;
            case 2:
                im = R.drawable.bg_rating_2;
                textRes = R.string.title_feedback;
                break;
            case 3:
                im = R.drawable.bg_rating_3;
                textRes = R.string.title_feedback;
                break;
            case 4:
                im = R.drawable.bg_rating_normal;
                textRes = R.string.title_feedback;
                break;
            case 5:
                im = R.drawable.bg_rating_love;
                textRes = R.string.rate_us;
                break;
        }

        faceImage.setImageResource(im);
        actionButton.setText(textRes);
        // The button stays disabled until at least one star is chosen, so a rating of 0 can never
        // be submitted.
        actionButton.setEnabled(ratingValue != 0);
    }

    /**
     * Operation 0 is a show and 1 a submit (which also carries the rating). 2 is the negative
     * event, and any other value sends nothing.
     */
    private void sendStatistics(int operation) {
        Map<String, String> params = new HashMap<>();
        String eventName = null;
        switch (operation) {
            case 0:
                eventName = "rating_guide_show";
                break;
            case 1:
                eventName = "rating_guide_submit";
                params.put("RATING", String.valueOf(rating));
                break;

            case 2:
                eventName = "rating_guide_negative";
                break;
        }

        // FROM and TIMES are added for every operation, including the unsent case, before the
        // event name is checked.
        params.put("FROM", from);
        params.put("TIMES", String.valueOf(showTimes));
        if (eventName != null && !eventName.isEmpty()) {
            StatisticalManager.getInstance().sendAllEvent(context, eventName, params);
        }
    }

    public static void show(Context context, String from) {
        showWithListener(context, from, null);
    }

    public static void showWithListener(Context context, String from, DialogInterface.OnDismissListener clistener) {

        // With no network the dialog is never created, and neither the last-show time nor the
        // rated flag is written.
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }

        Dialog dialog = new RatingDialog(context, from);
        dialog.show();
        // The listener is set after show(); when none is given an empty listener is installed.
        if (clistener != null) {
            dialog.setOnDismissListener(clistener);
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        // Both the last-show time and the persistent rated flag are written as soon as the dialog
        // is shown, before the user picks anything.
        PrefsHelper.setGuideRatingLastShowTime(context, System.currentTimeMillis());
        RatingPrefs.getInstance().markRated(context);
    }

    private void sendFeedback() {
        // Ratings below 5 build a mail-compose intent whose subject holds the app name and version
        // and whose body lists the device model, OS release and display language. Any failure to
        // start it is only printed.
        if (rating < 5) {
            try {
                Locale locale = context.getResources().getConfiguration().locale;
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                // The new-task flag is added because the context may not be an activity;
                // clear-task is added with it.
                selectorIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                selectorIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        context.getString(R.string.app_name) + " - \t" + AppUtils.getAppVersion(context) + " Rating");
                selectorIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Device:" + Build.MODEL + "\n"
                                + "Android OS:" + Build.VERSION.RELEASE + "\n"
                                + "Language:" + locale.getDisplayLanguage() + "\n"
                                + "\n"
                );
                context.startActivity(selectorIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A full 5-star rating skips the mail and goes to onRateSystemViaGpApp.
            onRateSystemViaGpApp();
        }
    }

    private void onRateSystemViaGpApp() {
        DownloadAppManager.c().a(context, context.getPackageName(), "rating");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_ask_dialog_pos) {
            // The guide is switched off and the dialog dismissed before the submit event and
            // feedback are sent; rating is read from the field, which dismissing does not change.
            PrefsHelper.setShouldShowGuideRating(context, false);
            dismiss();
            sendStatistics(1);
            sendFeedback();
            ContextUtils.recordRating(context, rating);

        } else if (id == R.id.img_guide_rating_dialog_close) {
            dismiss();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither back nor outside touches close the dialog; only the close icon or the submit
        // button dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ViewGroup localViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        faceImage = (ImageView) localViewGroup.findViewById(R.id.img_rating_face);
        actionButton = (TextView) localViewGroup.findViewById(R.id.text_ask_dialog_pos);
        actionButton.setOnClickListener(this);
        localViewGroup.findViewById(R.id.img_guide_rating_dialog_close).setOnClickListener(this);

        // The show is recorded before the count is read, so the first display reports TIMES 1.
        FunctionCountManager.FUNCTION_RATING_DIALOG.recordShow(context);
        showTimes = FunctionCountManager.FUNCTION_RATING_DIALOG.getShowCount(context);
        sendStatistics(0);
        actionButton.setText(R.string.title_feedback);

        starView = new RatingStarView(context);
        starView.setListener(new OnRatingListener() {
            @Override
            public void onRatingChanged(int rating) {
                updateRating(rating);
            }
        });
        ViewGroup layout = (ViewGroup) localViewGroup.findViewById(R.id.rating_parent);
        // The star row is inserted directly after the face image inside the rating parent.
        final int index = layout.indexOfChild(faceImage);
        layout.addView(starView, index + 1);
        // Sets the starting face and text and disables the button before any star is touched.
        updateRating(0);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        setContentView(localViewGroup);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 82% of the screen width, truncated, and the height wraps the content.
            lp.width = (int) (screenWidth * 0.82);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }


        Log.e("lyr", "RatingStarView");
    }

    private interface OnRatingListener {
        void onRatingChanged(int rating);
    }

    /**
     * Draws five stars in one row and turns touches along the row into a rating. Each change is
     * reported through OnRatingListener.
     */
    private static class RatingStarView extends View {
        int viewWidth;
        int viewHeight;
        int starSize;
        int starSpacing;
        int padding;
        int rating;
        Drawable starOn;
        Drawable starOff;

        Context context;
        private OnRatingListener listener;
        private Rect bounds = new Rect();

        public RatingStarView(Context context) {
            this(context, null);
        }

        public RatingStarView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            this.context = getContext();
            starOn = getResources().getDrawable(R.drawable.ic_star_on);
            starOff = getResources().getDrawable(R.drawable.ic_star_off);
            // The star edge length, fixed at init; onMeasure uses it to derive spacing and height.
            starSize = ToolUtils.a(context, 30.0F);
        }

        void setListener(OnRatingListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < 5; i++) {
                // Stars sit after equal gaps. For a 600-pixel width and a 90-pixel star, spacing
                // is (600 - 450) / 6 = 25, so star 0 starts at x 25 and star 1 at 140.
                int x = starSpacing * (i + 1) + starSize * i;
                int y = padding;
                bounds.set(x, y, x + starSize, y + starSize);
                if (i < rating) {
                    starOn.setBounds(bounds);
                    starOn.draw(canvas);
                } else {
                    starOff.setBounds(bounds);
                    starOff.draw(canvas);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height ignores the spec and is two paddings plus one star; the width is taken
            // from the spec as given.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            padding = ToolUtils.a(context, 8.0F);
            viewHeight = padding * 2 + starSize;
            // five stars share the width with six equal gaps around them
            starSpacing = (viewWidth - starSize * 5) / 6;
            setMeasuredDimension(viewWidth, viewHeight);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    handleTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Consuming every event keeps the following move events coming to this view; lifting
            // the finger leaves the last rating in place.
            return true;
        }

        private void handleTouch(MotionEvent event) {
            // Touches count only within a band from half the padding below the top to half the
            // padding above the bottom. The width is split into five equal columns regardless of
            // the drawn gaps, e.g. width 600 and x 250 gives 250 / 120 = 2 and a rating of 3.
            int min = padding / 2;
            int max = viewHeight - min;
            float itemWidth = viewWidth / 5f;
            float x = event.getX();
            float y = event.getY();
            final int old = rating;
            int newRating = -1;
            if (y >= min && y <= max) {
                newRating = (int) (x / itemWidth) + 1;
            }
            // Touches outside the band leave newRating at -1 and are ignored; the listener fires
            // only when the value changes.
            if (newRating >= 0 && newRating != old) {
                rating = newRating;
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(rating);
                }
            }
        }
    }
}
