package com.pririvo.mvp.ui.hiboard.cleaner.view;

/**
 * A group row of an {@link ExpandableAdapter}: its children show while it is expanded.
 *
 * @param <T> the type of the children
 */
public interface ExpandableItem<T> {
    boolean hasChildren();

    boolean isExpanded();

    void collapse(int flags);

    void expand(int flags);

    /** The number of children, expanded or not. */
    int getChildCount();
}
