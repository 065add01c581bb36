package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.List;

/**
 * The groups of an {@link ExpandableAdapter} and their flat layout: each group is one row,
 * followed by its children's rows while it is expanded.
 */
public class ExpandableList<G extends ExpandableItem<?>> {
    public final List<G> items;

    public ExpandableList(List<G> items) {
        this.items = items;
    }

    public G getGroup(int groupIndex) {
        return items.get(groupIndex);
    }

    private static int rows(ExpandableItem<?> group) {
        return 1 + (group.isExpanded() ? group.getChildCount() : 0);
    }

    public int getFlatItemCount() {
        int count = 0;
        for (G group : items) {
            count += rows(group);
        }
        return count;
    }

    /** The flat row of the group at groupIndex. */
    public int getFlatPosition(int groupIndex) {
        int pos = 0;
        for (int i = 0; i < groupIndex; i++) {
            pos += rows(items.get(i));
        }
        return pos;
    }

    /** {group index, child index} of a flat row; the child index is -1 for a group row. */
    public int[] getUnflattenedPosition(int flatPos) {
        int pos = flatPos;
        for (int i = 0; i < items.size(); i++) {
            int rows = rows(items.get(i));
            if (pos < rows) {
                return new int[]{i, pos - 1};
            }
            pos -= rows;
        }
        throw new IndexOutOfBoundsException("no row " + flatPos);
    }
}
