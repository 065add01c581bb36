package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A custom adapter that is backed by an {@link ExpandableList}
 *
 * This class will serve as the interface between the {@link RecyclerView}
 * and the data {@link ExpandableList}.
 *
 * This class is abstract, and must be extended to provide user-implemented
 * view holder instances.
 *
 * @param <G> A class that extends {@link GroupViewHolder} that displays the groups contained in this adapter
 * @param <C> A class that extends {@link ChildViewHolder} that displays the children of the groups
 * @param <Group> A class that extends {@link ExpandableItem} that represents a group of related items
 */
public abstract class ExpandableAdapter<G extends GroupViewHolder, C extends ChildViewHolder, Group extends ExpandableItem<?>>
        extends RecyclerView.Adapter
        implements GroupClickListener  {

    /** List of all ExpandableItem's objects to be used by the RecyclerView. */
    @NonNull
    public final ExpandableList<Group> groups;

    /** An instance of {@link GroupClickListener} to be used for callbacks. */
    @Nullable
    private GroupClickListener parentListener;

    /** An instance of {@link ExpandListener} to be used for callbacks. */
    @Nullable
    private ExpandListener expandListener;

    public ExpandableAdapter(List<Group> groups) {
        this.groups = new ExpandableList<>(groups);
    }

    @Override
    public boolean onGroupClick(final View v, final int flatPos, final  int groupIndex) {
        // Notify others that we've clicked a group

        if (parentListener != null) {
            parentListener.onGroupClick(v, flatPos, groupIndex);
        }

        boolean result = false;

        // The parent listener has already been told of the click, even when the group turns out to
        // have no children and nothing changes.
        ExpandableItem group = getGroup(groupIndex);

        // A childless group is left untouched: no state change, no notifications, and the result
        // is false.
        if (!group.hasChildren()) {
            return result;
        }

        // The result reflects the state before the toggle, so true means the group was expanded
        // and is now collapsed.
        result = group.isExpanded();

        if (result) {
            // The group's state changes before the notify calls, so the item count the
            // RecyclerView reads afterwards matches the inserted or removed range.
            group.collapse(1);
            // The children occupy the flat rows right after the group row. A group at flat
            // position 3 with 4 children spans rows 4..7.
            collapseChildren(groupIndex, flatPos + 1, group.getChildCount());
        } else {
            group.expand(1);
            expandChildren(groupIndex, flatPos + 1, group.getChildCount());
        }

        return result;
    }

    public Group getGroup(int position) {
        return groups.getGroup(position);
    }

    @NonNull
    public abstract G createGroupViewHolder(ViewGroup parent, int viewType);

    @NonNull
    public abstract C createChildViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // This counts group rows plus the child rows of expanded groups, not the number of groups.
        return groups.getFlatItemCount();
    }

    /**
     * Inflates and creates the appropriate {@link GroupViewHolder} and {@link ChildViewHolder}
     * objects for the given view type
     *
     * @param parent the parent {@link ViewGroup} of the item view
     * @param viewType the given view type
     * @return the created {@link RecyclerView.ViewHolder}
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 1 is a group row and 2 is a child row; any other type throws. Only group
        // holders are attached to the adapter for click handling.
        if (viewType == 1) {
            G vh = createGroupViewHolder(parent, viewType);
            vh.attachAdapter(this);
            return vh;
        } else if (viewType == 2) {
            return createChildViewHolder(parent, viewType);
        } else {
            throw new IllegalArgumentException("viewType is not valid");
        }
    }

    /**
     * Collapses the children of the group at the specified {@code groupIndex}.
     * @param groupIndex   the group to be collapsed (position in group list, not flat list)
     * @param startPos     the flat list position of the first item in the group
     * @param itemCount    the number of items to be collapsed
     */
    public void collapseChildren(int groupIndex, int startPos, int itemCount) {
        // Refresh the group row, then remove its child rows.
        notifyItemChanged(startPos - 1);
        // With no children, only the group row is refreshed, and the expand listener is not
        // called.
        if (itemCount > 0) {
            notifyItemRangeRemoved(startPos, itemCount);
            if (expandListener != null) {
                expandListener.onGroupCollapsed(getGroup(groupIndex));
            }
        }
    }

    /**
     * Expands the children of the group at the specified {@code groupIndex}.
     * @param groupIndex   the group to be expanded (position in group list, not flat list)
     * @param startPos     the flat list position of the first item in the group
     * @param itemCount    the number of items to be expanded
     */
    public void expandChildren(int groupIndex, int startPos, int itemCount) {
        // Refresh the group row, then insert its child rows.
        notifyItemChanged(startPos - 1);
        // With no children, only the group row is refreshed, and the expand listener is not
        // called.
        if (itemCount > 0) {
            notifyItemRangeInserted(startPos, itemCount);
            if (expandListener != null) {
                expandListener.onGroupExpanded(getGroup(groupIndex));
            }
        }
    }

    /**
     * Expands/collapses the group at the given position.
     * @param groupIndex the index of the group to change
     * @return true if the group was expanded and is now collapsed
     */
    public boolean toggleGroup(int groupIndex) {
        Group group = getGroup(groupIndex);
        boolean wasExpanded = group.isExpanded();

        // The flat position is derived here, whereas onGroupClick relies on the caller's flatPos.
        // Both must agree with the layout in groups.
        int flatPos = groups.getFlatPosition(groupIndex);

        if (wasExpanded) {
            group.collapse(1);
            collapseChildren(groupIndex, flatPos + 1, group.getChildCount());
        } else {
            group.expand(1);
            expandChildren(groupIndex, flatPos + 1, group.getChildCount());
        }

        return wasExpanded;
    }
}
