package com.pririvo.install.analysis;

/**
 * Steps of the install scan, reported by AnalysisPresenter on the main thread: step 1 the
 * permissions, steps 3 and 4 the app's cache and folders on storage, then the verdict.
 */
public interface ScanCallback {

    void showStep1();

    void showStep3();

    void showStep4();

    void onResult(boolean isSafe);
}
