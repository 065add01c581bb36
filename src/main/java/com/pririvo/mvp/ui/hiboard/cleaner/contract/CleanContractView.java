package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;

import com.pririvo.mvp.ui.hiboard.result.CleanAdapter;

import java.util.Set;

/** The junk clean screen, as its presenter drives it. */
public interface CleanContractView {
    Activity getContext();

    void setPresenter(CleanPresenter presenter);

    void initViews();

    void setAdapter(CleanAdapter adapter);

    void showScanning();

    /** total: the junk found (or selected) so far; path: the item just found, or null. */
    void updateScanProgress(long total, boolean hasSelection, long itemBytes, String path);

    void showScanResult(long total);

    void showScanError();

    void showCleaning();

    /** Deletes the paths; size is what they take. */
    void startClean(Set<String> paths, long size);

    void close();
}
