/*
 * Shows a scanned app list with a check box per app and a clean button whose texts depend on the
 * page type. The page calls setTasks before the view is created, and the view then binds that list
 * directly, so check box taps write into the same AppItem objects. Tapping clean either notifies
 * the ScanListener, which later comes back through proceed or proceedAfterAd, or, without a
 * listener, calls startClean at once. startClean turns each item's checked state into its
 * selectable flag and posts a CleanRequestEvent, but only on its first call.
 */
package com.pririvo.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.common.event.CleanRequestEvent;
import com.pririvo.mvp.model.appitem.AppItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan result of a boost page: the apps found, each with a check box, and the button that
 * cleans the checked ones. Type 3 is phone boost, 4 CPU cooler, 2 battery saver.
 */
public class ScanFragment extends Fragment {

    /**
     * Told when the user taps the clean button; the listener then calls proceed or
     * proceedAfterAd. Without a listener the clean starts at once.
     */
    public interface ScanListener {
        void onStartClean();
    }

    private ScanListener scanListener;
    /**
     * Shared by reference with the caller and the adapter; never null after setTasks.
     */
    private List<AppItem> tasks = new ArrayList<>();
    /**
     * Chooses the texts in onViewCreated; it comes from setTasks, not from the type argument
     * stored by newInstance.
     */
    private int type;
    /**
     * Guards startClean, so a second tap or a second proceed call posts no further request.
     */
    private boolean cleanRequested;

    public static ScanFragment newInstance(int type, String comeFrom) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("come_from", comeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Must run before onViewCreated for the count and the list to show these apps; a null list
     * becomes an empty one.
     */
    public void setTasks(List<AppItem> tasks, int type) {
        this.tasks = tasks == null ? new ArrayList<>() : tasks;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int countRes, actionRes;
        // Type 3 and any unknown value fall through to the phone boost texts.
        switch (type) {
            case 4:
                countRes = R.string.scan_result_cpu;
                actionRes = R.string.dialog_exit_cpu_action;
                break;
            case 2:
                countRes = R.string.scan_result_saver;
                actionRes = R.string.dialog_exit_battery_saver_action;
                break;
            default:
                countRes = R.string.scan_result_boost;
                actionRes = R.string.dialog_exit_boost_action;
                break;
        }
        TextView countText = view.findViewById(R.id.tv_scan_result_count);
        // The count is the number of apps found, whether checked or not.
        countText.setText(getString(countRes, tasks.size()));
        RecyclerView list = view.findViewById(R.id.rv_scan_apps);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new AppAdapter());
        Button cleanButton = view.findViewById(R.id.btn_scan_clean);
        cleanButton.setText(actionRes);
        // With a listener attached, the button only notifies it, and the clean waits for proceed
        // or proceedAfterAd.
        cleanButton.setOnClickListener(v -> {
            if (scanListener != null) {
                scanListener.onStartClean();
            } else {
                startClean();
            }
        });
    }

    /**
     * Marks the checked apps as the ones to clean and asks the page to clean them, once.
     */
    public void startClean() {
        if (cleanRequested) {
            return;
        }
        cleanRequested = true;
        // Copies the user's choice, so an unchecked app becomes not selectable and the clean can
        // tell the two apart.
        for (AppItem task : tasks) {
            task.setSelectable(task.isChecked());
        }
        EventBus.getDefault().post(new CleanRequestEvent(false));
    }

    /**
     * Goes on with the clean when no ad is shown first, or once the ad has closed.
     */
    public void proceed() {
        startClean();
    }

    /**
     * Goes on with the clean once an ad has been shown.
     */
    public void proceedAfterAd() {
        startClean();
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            AppItem item = tasks.get(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.label.setText(item.getLabel());
            // Cleared first because the holder may be recycled: setChecked would otherwise fire
            // the previous item's listener and overwrite that item's state.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(item.isChecked());
            holder.check.setOnCheckedChangeListener((button, checked) -> item.setChecked(checked));
            // A tap on the row toggles the box, which runs the listener above and updates the
            // item.
            holder.itemView.setOnClickListener(v -> holder.check.toggle());
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }

    private static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_scan_app_icon);
            label = itemView.findViewById(R.id.tv_scan_app_label);
            check = itemView.findViewById(R.id.cb_scan_app);
        }
    }
}
