package com.pririvo.mvp.ui.hiboard.base;

/**
 * Stages of a scan-and-clean page, in order.
 */
public enum ScanState {
    SCANING, SCAN_RESULT, CLEANING, FINISING, FINISHED
}
