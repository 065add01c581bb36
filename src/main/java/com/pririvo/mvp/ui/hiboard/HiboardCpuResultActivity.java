/*
 * Runs a CPU-cooling result screen: onCreate binds the views, wires the close button and starts a
 * check through CpuManager, whose callbacks either lead to a delayed "optimal" message or to an
 * app scan followed by an optimisation pass over the apps found. Progress callbacks show the
 * current temperature. Both finishing paths stop the cooling view, start the snow, fade out the
 * number and description texts and reveal the close button, which then schedules the fade-in of
 * the result text. Delayed steps are posted on one Handler, and onDestroy clears it so none of
 * them touch the views after teardown.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.cpu.CpuManager;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.snow.SnowView;

import java.util.List;

public class HiboardCpuResultActivity extends HiboardResultBaseActivity {

    private HiboardResultCpuView cpuView;
    private SnowView snowView;
    private TextView descText;
    private TextView numberText;
    private TextView resultText;
    private ImageView closeButton;
    private Guideline guideline;

    private Handler handler = new Handler();
    private CpuManager cpuManager;
    private TimeController timeController = new TimeController.MoreTimeController(15, 170L, 1500L);
    /**
     * Fades resultText from 0 to 1 over 300 ms with linear timing. showCloseButton runs it 1100 ms
     * after the 1000 ms close-button fade starts, so the result appears just after the button is
     * shown.
     */
    private Runnable fadeInTask = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                float alpha = (Float) animation.getAnimatedValue();
                resultText.setAlpha(alpha);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_cpu_result);

        bindViews();
        setupCloseListener();
        startCpuCheck();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fades the number and description texts out together over 240 ms, so the interim readout
     * gives way to resultText on both finishing paths.
     */
    private void fadeOutTexts(){
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0).setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            numberText.setAlpha(alpha);
            descText.setAlpha(alpha);
        });
        animator.start();
    }

    /**
     * Three outcomes are handled: callback c shows the optimal screen after 500 ms, a delivered
     * value of exactly 100 shows it after 2000 ms, and any other value starts the app scan.
     */
    private void startCpuCheck() {
        cpuManager = CpuManager.u(context);
        cpuManager.a(context, new IDataResult<Integer>() {
            @Override
            public void a(Context context) {
            }

            @Override
            public void c(Context context, int code, String message) {
                showOptimalResult(500);
            }

            @Override
            public void b(Context context, Integer integer) {
                // Only an exact 100 skips the scan. For example, 99 leads to scanApps, while 100
                // leads to showOptimalResult(2000).
                if (integer.intValue() != 100) {
                    scanApps(context);
                } else {
                    showOptimalResult(2000);
                }
            }
        });
    }

    private void bindViews() {
        cpuView = findViewById(R.id.hiboard_result_cpu_view);
        snowView = findViewById(R.id.hiboard_result_cpu_snow_view);
        descText = findViewById(R.id.text_hiboard_result_cpu_desc);
        numberText = findViewById(R.id.text_hiboard_result_cpu_number);
        resultText = findViewById(R.id.text_hiboard_result_cpu_result);
        closeButton = findViewById(R.id.img_hiboard_result_cpu_close);
        guideline = findViewById(R.id.guide_line);
    }

    private void setupCloseListener() {
        closeButton.setOnClickListener(view -> finish());
    }

    /**
     * Callback a runs the same finishing sequence as showOptimalResult, but immediately and
     * without clearing the texts, so the last temperature stays visible until fadeOutTexts hides
     * it.
     */
    private void optimizeApps(Context context, List<AppClearInfo> list) {
        cpuManager.h(context, list, new IExecListener<AppClearInfo, Double>() {
            @Override
            public void a(Context context) {
                cpuView.stopCooling();
                snowView.startSnow(800);
                fadeOutTexts();
                showCloseButton();
            }

            @Override
            public void b(Context context, Double originTemperature, Double nowTemperature) {

            }

            @Override
            public void g(Context context, int index, int total, int percent, Double temperature, Double originTemperature, Double drop, AppClearInfo appClearInfo) {
                // The Double is concatenated through its string form, so a reading of 41.5 becomes
                // "41.5℃".
                String text = temperature + "℃";
                numberText.setText(text);
            }

            @Override
            public void d(Context context, Double originTemperature, Double nowTemperature, Double totalTemperature) {
                String result = getString(R.string.hiboard_cpu_result);
                // The result text has two lines: the total temperature on the first and the result
                // string on the second.
                String content = totalTemperature + "℃\n";
                content += result;
                SpannableString spannableString = new SpannableString(content);
                // getTextSize is cast to int before the integer arithmetic. For example, 48.0 px
                // gives 48 * 5 / 8 = 30 px, and 45.0 px gives 225 / 8 = 28 px after truncation.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) resultText.getTextSize() * 5 / 8);
                // The span starts where the result string begins, so only the second line is
                // shrunk and the temperature line keeps the full text size.
                spannableString.setSpan(span, content.indexOf(result), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                resultText.setText(spannableString);
            }
        }, timeController);
    }

    private void scanApps(Context context) {
        // The two trailing null arguments are passed to cpuManager.i exactly as written.
        cpuManager.i(context, new IScanListener<AppClearInfo, Double>() {
            @Override
            public void e(Context context) {

            }

            @Override
            public void c(Context context, int count, Double originTemperature, List<AppClearInfo> list) {
                if (list == null || list.size() == 0) {
                    // 无杀进程
                    showOptimalResult(2000);
                } else {
                    optimizeApps(context, list);
                }
            }

            @Override
            public void f(Context context, int found, int checked, int total, Double originTemperature, Double expectedTemperature, AppClearInfo appClearInfo) {
                // Runs on every progress report. Animating a view that is already at alpha 1 back
                // to 1 leaves it visible, so repeated calls have no further effect.
                descText.animate().alpha(1f).start();
                numberText.animate().alpha(1f).start();
            }

            @Override
            public void h(Context context, int checked, int found, int total, Double originTemperature, AppClearInfo appClearInfo) {

            }
        }, null, null);
    }

    /**
     * delayMillis is 500 after callback c of the check, and 2000 after a value of 100 or an empty
     * scan. The number and description texts are emptied before fading, so only the optimal string
     * remains.
     */
    private void showOptimalResult(long delayMillis) {
        handler.postDelayed(() -> {
            cpuView.stopCooling();
            snowView.startSnow(800);
            resultText.setText(R.string.hiboard_cpu_optimal);
            numberText.setText("");
            descText.setText("");
            fadeOutTexts();
            showCloseButton();
        }, delayMillis);
    }

    private void showCloseButton() {
        // Setting alpha to 0 before making the button visible keeps it from flashing at full
        // opacity before the 1000 ms fade to 0.8 begins.
        closeButton.setAlpha(0f);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.animate().alpha(0.8f).setDuration(1000).start();
        closeButton.setOnClickListener(view -> finish());
        handler.postDelayed(() -> fadeInTask.run(), 1100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every runnable still pending on this Handler, including a delayed
        // showOptimalResult step and the queued fadeInTask, so none of them reach views of a
        // finished activity.
        handler.removeCallbacksAndMessages(null);
    }
}
