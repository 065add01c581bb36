/*
 * Callbacks for when a group of type G is expanded or collapsed.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

public interface ExpandListener<G> {
    void onGroupExpanded(G group);

    void onGroupCollapsed(G group);
}
