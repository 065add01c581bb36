/*
 * Walks a list of apps on the main thread, one Runnable step at a time. Each step stops one app
 * through MemoryManager, shows its icon and label with a 1-based counter, and posts itself again
 * after stepMs. Posting starts in onViewCreated, which also announces the start; the step after
 * the last app publishes the stopped count as a fragment result and posts the finish event.
 * pauseClean and resumeClean remove and re-post the pending step, and leaving the view removes it
 * too.
 */
package com.pririvo.mvp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.pririvo.R;
import com.pririvo.common.event.CleanStartEvent;
import com.pririvo.mvp.model.appitem.AppItem;
import com.pririvo.mvp.model.appitem.CleanFinishEvent;
import com.pririvo.mvp.ui.activity.result.ResultNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the given apps one by one, showing each, spread over at least the "time" argument (ms).
 * Posts CleanStartEvent when it begins and CleanFinishEvent when all are stopped; the number
 * stopped is left for the result page as the fragment result ResultNavigator.KEY_STOPPED.
 */
public class CleanFragment extends Fragment {
    /**
     * Floor on the step delay, used when there are many apps or no time argument.
     */
    private static final long MIN_STEP_MS = 150;

    private final List<AppItem> apps;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView iconView;
    private TextView nameText;
    private long stepMs;
    /**
     * Index of the next app; it is incremented before display, so the text shows 1 of N for the
     * first app.
     */
    private int index;
    /**
     * Set once the view exists, so a resumeClean before onViewCreated only clears the pause and
     * leaves the first post to onViewCreated.
     */
    private boolean started;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (index < apps.size()) {
                AppItem app = apps.get(index++);
                MemoryManager.stopApp(requireContext(), app.getPackageName());
                iconView.setImageDrawable(app.getIcon());
                nameText.setText(getString(R.string.clean_stopping, app.getLabel(), index, apps.size()));
                handler.postDelayed(this, stepMs);
            } else {
                Bundle result = new Bundle();
                // Reports the whole list size, because every app has been passed to stopApp by
                // this point.
                result.putInt(ResultNavigator.KEY_STOPPED, apps.size());
                getParentFragmentManager().setFragmentResult(ResultNavigator.KEY_STOPPED, result);
                EventBus.getDefault().post(new CleanFinishEvent());
            }
        }
    };

    public CleanFragment() {
        this(new ArrayList<>());
    }

    public CleanFragment(List<AppItem> apps) {
        this.apps = apps;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clean, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = view.findViewById(R.id.iv_clean_app_icon);
        nameText = view.findViewById(R.id.tv_clean_app_name);
        long time = getArguments() == null ? 0 : getArguments().getLong("time");
        // Divides by apps + 1 because there is one delay per app plus one before the finish step;
        // e.g. time 3000 with 4 apps gives 600 ms, and an empty list or a missing time gives 150.
        stepMs = Math.max(MIN_STEP_MS, time / (apps.size() + 1));
        started = true;
        EventBus.getDefault().post(new CleanStartEvent());
        // A pause requested before the view was created keeps the first step from being posted.
        if (!paused) {
            handler.postDelayed(step, stepMs);
        }
    }

    public void pauseClean() {
        paused = true;
        handler.removeCallbacks(step);
    }

    public void resumeClean() {
        if (paused) {
            paused = false;
            if (started) {
                handler.postDelayed(step, stepMs);
            }
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(step);
        super.onDestroyView();
    }
}
