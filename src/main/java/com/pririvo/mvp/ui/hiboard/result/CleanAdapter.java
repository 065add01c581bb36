/*
 * Shows the junk groups as rows with icon, title, total size and a spinner or tick, and an
 * expanded group's items as rows with file name and size. Every bind maps the flat row to a group
 * and child index through groups, so row types and content follow the current expanded state.
 * Ticking a group flips the shared ExpandableGroup's selection and sends the new selected total to
 * the presenter. While the scan runs, refreshGroup redraws groups as they grow; animateGroups
 * switches later binds to ticks, and removeSelected drops cleaned groups from this adapter's list
 * only.
 */
package com.pririvo.mvp.ui.hiboard.result;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanPresenter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ExpandableAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.GroupViewHolder;
import com.pririvo.mvp.ui.hiboard.result.model.ExpandableGroup;
import com.pririvo.mvp.ui.hiboard.result.model.FileItem;
import com.pririvo.mvp.ui.hiboard.result.model.ScannedItem;
import com.pririvo.mvp.ui.hiboard.result.model.SelectableItem;
import com.pririvo.mvp.ui.hiboard.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The junk groups with their size and a tick, each expanding to the folders and files found.
 * While the scan runs a group shows a spinner in place of its tick. Holds its own list of the
 * scanner's groups, so removing cleaned groups from it leaves the scanner's results whole.
 */
public class CleanAdapter extends ExpandableAdapter<CleanAdapter.GroupHolder, CleanAdapter.ChildHolder, ExpandableGroup> {
    private final Activity activity;
    private final CleanPresenter presenter;
    /**
     * False while scanning, when group rows show the spinner; true after animateGroups, when they
     * show the tick.
     */
    private boolean scanned;

    public CleanAdapter(Activity activity, CleanPresenter presenter) {
        // Copies the list, not the groups: the ExpandableGroup objects, and so their selection,
        // stay shared with the scanner, while removeSelected changes only this copy.
        super(new ArrayList<>(presenter.getGroups()));
        this.activity = activity;
        this.presenter = presenter;
    }

    static class GroupHolder extends GroupViewHolder {
        final ImageView icon;
        final TextView title, size;
        final CheckBox check;
        final View progress;

        GroupHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_junk_group_icon);
            title = v.findViewById(R.id.tv_junk_group_title);
            size = v.findViewById(R.id.tv_junk_group_size);
            check = v.findViewById(R.id.cb_junk_group);
            progress = v.findViewById(R.id.pb_junk_group);
        }
    }

    static class ChildHolder extends ChildViewHolder {
        final TextView name, size;

        ChildHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_junk_child_name);
            size = v.findViewById(R.id.tv_junk_child_size);
        }
    }

    @NonNull
    @Override
    public GroupHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_junk_group, parent, false));
    }

    @NonNull
    @Override
    public ChildHolder createChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildHolder(LayoutInflater.from(activity).inflate(R.layout.item_junk_child, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a group row, giving 1 for groups and 2 for children.
        return groups.getUnflattenedPosition(position)[1] < 0 ? 1 : 2;
    }

    private static String sizeText(long bytes) {
        FormatUtils.SizeResult size = FormatUtils.formatSize(bytes);
        // For example, 1536 bytes gives "1.5 KB".
        return size.value + " " + size.unit;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] pos = groups.getUnflattenedPosition(position);
        final ExpandableGroup group = getGroup(pos[0]);
        if (pos[1] < 0) {
            GroupHolder h = (GroupHolder) holder;
            // Set on every bind because rows are reused, so a click reports the group now shown.
            h.groupIndex = pos[0];
            h.icon.setImageResource(group.iconRes);
            h.title.setText(group.titleRes);
            h.size.setText(sizeText(group.getSizeBytes()));
            h.progress.setVisibility(scanned ? View.GONE : View.VISIBLE);
            h.check.setVisibility(scanned ? View.VISIBLE : View.GONE);
            h.check.setChecked(group.isSelected());
            // Replaced on every bind because holders are recycled; the listener captures the group
            // bound now.
            h.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    group.setSelected(!group.isSelected());
                    // The total is summed again over every selected group in this adapter's list,
                    // not adjusted by the one group.
                    presenter.setTotalSize(selectedSize());
                }
            });
        } else {
            ChildHolder h = (ChildHolder) holder;
            ScannedItem item = group.items.get(pos[1]);
            // Folders and files keep their paths differently, so each kind is read its own way.
            String path = item instanceof SelectableItem ? ((SelectableItem) item).getPath() : ((FileItem) item).path;
            h.name.setText(new File(path).getName());
            h.size.setText(sizeText(item.getSizeBytes()));
        }
    }

    private long selectedSize() {
        long size = 0;
        for (ExpandableGroup group : groups.items) {
            if (group.isSelected()) {
                size += group.getSizeBytes();
            }
        }
        return size;
    }

    /** Redraws the group after the scan added to it. */
    public void refreshGroup(ExpandableGroup group) {
        // -1 when the group is no longer in this list, for example after removeSelected; nothing
        // is redrawn then.
        int index = groups.items.indexOf(group);
        if (index < 0) {
            return;
        }
        // A new child row of an expanded group shifts every row after it, so the whole list is
        // redrawn; a collapsed group changes only its own row's size.
        if (group.isExpanded()) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(groups.getFlatPosition(index));
        }
    }

    /** The scan is over: the groups show their ticks. */
    public void animateGroups() {
        // Takes effect when rows are next bound; no redraw is requested here.
        scanned = true;
    }

    /** Takes the selected groups, which are being cleaned, off the list. */
    public void removeSelected() {
        Iterator<ExpandableGroup> it = groups.items.iterator();
        while (it.hasNext()) {
            // Removing through the iterator keeps the loop valid.
            if (it.next().isSelected()) {
                it.remove();
            }
        }
        // Every row after a removed group moves, so the whole list is redrawn.
        notifyDataSetChanged();
    }
}
