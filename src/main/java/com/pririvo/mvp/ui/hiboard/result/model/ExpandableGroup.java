/*
 * Holds one junk group's items together with its selection and expanded state, which the scanner,
 * the adapter's flat row layout and the clean step all read.
 */
package com.pririvo.mvp.ui.hiboard.result.model;

import com.pririvo.mvp.ui.hiboard.cleaner.view.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

/** One kind of junk (app cache, log files, ...) with the items the scan found of it. */
public class ExpandableGroup implements ExpandableItem<ScannedItem> {
    public final int id;
    public final int titleRes;
    public final int iconRes;
    /**
     * Filled by the scanner on the main thread; rows show the items in this order.
     */
    public final List<ScannedItem> items = new ArrayList<>();
    private boolean selected;
    private boolean expanded;

    public ExpandableGroup(int id, int titleRes, int iconRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Summed again on every call; 0 for an empty group.
     */
    public long getSizeBytes() {
        long size = 0;
        for (ScannedItem item : items) {
            size += item.getSizeBytes();
        }
        return size;
    }

    @Override
    public boolean hasChildren() {
        return !items.isEmpty();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void collapse(int flags) {
        // The flags argument is not read; only the expanded flag changes.
        expanded = false;
    }

    @Override
    public void expand(int flags) {
        expanded = true;
    }

    @Override
    public int getChildCount() {
        return items.size();
    }
}
