package com.pririvo.mvp.ui.activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.HiboardCpuResultActivity;

/**
 * Shows the result of a boost (resultType 1), battery saver (2) or CPU cooler (4) in a page's
 * fragment container. After a CPU cooler clean it hands on to the CPU cool-down screen.
 */
public final class ResultNavigator {
    /**
     * Fragment result (and its int extra) that CleanFragment leaves: the number of apps stopped.
     */
    public static final String KEY_STOPPED = "stopped_apps";

    private ResultNavigator() {
    }

    public static void show(FragmentManager fragmentManager, int containerId, int resultType, String text,
                            String comeFrom, long startTime, boolean cleaned) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putInt("result_type", resultType);
        args.putString("text", text);
        args.putBoolean("cleaned", cleaned);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * The result card: the tool's title and how many apps were stopped, or the given text.
     */
    public static class ResultFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_result, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle args = requireArguments();
            int resultType = args.getInt("result_type");
            TextView title = view.findViewById(R.id.tv_result_title);
            TextView desc = view.findViewById(R.id.tv_result_desc);
            title.setText(resultType == 4 ? R.string.result_cpu_title
                    : resultType == 2 ? R.string.result_saver_title : R.string.result_boost_title);
            String text = args.getString("text");
            if (text != null && !text.isEmpty()) {
                desc.setText(text);
            } else {
                desc.setText(R.string.result_already_optimized);
                getParentFragmentManager().setFragmentResultListener(KEY_STOPPED, getViewLifecycleOwner(), (key, result) -> {
                    int stopped = result.getInt(KEY_STOPPED);
                    if (stopped > 0) {
                        desc.setText(getString(R.string.result_stopped_apps, stopped));
                    }
                });
            }
            if (resultType == 4 && args.getBoolean("cleaned") && savedInstanceState == null) {
                startActivity(new Intent(requireContext(), HiboardCpuResultActivity.class));
            }
        }
    }
}
