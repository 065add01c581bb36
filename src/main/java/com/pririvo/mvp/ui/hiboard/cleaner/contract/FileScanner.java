package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import com.pririvo.mvp.ui.hiboard.result.model.ExpandableGroup;

import java.util.List;
import java.util.Set;

public interface FileScanner {
    void start();

    void cancel();

    /** The paths of the items in the selected groups. */
    Set<String> getSelectedPaths();

    List<ExpandableGroup> getGroups();

    /** Whether a selected group holds anything. */
    boolean hasSelection();
}
