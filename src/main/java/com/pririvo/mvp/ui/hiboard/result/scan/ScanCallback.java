package com.pririvo.mvp.ui.hiboard.result.scan;

import com.pririvo.mvp.ui.hiboard.result.model.ExpandableGroup;
import com.pririvo.mvp.ui.hiboard.result.model.ScannedItem;

/** What a junk scan reports, on the main thread. */
public interface ScanCallback {
    void onScanFinished();

    /** The item has just been added to the group. */
    void onItemScanned(ExpandableGroup group, ScannedItem item);

    void onScanError(int categoryId, Throwable t);
}
