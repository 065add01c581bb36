package com.pririvo.mvp.ui.hiboard.cleaner.contract;

public interface CleanContractPresenter {
    /** Stops the scan and closes the screen. */
    void cancel();

    /** Cleans the selected junk. */
    void clean(String path);
}
