package com.ixvoro.filemaster.ui.dialog;

/**
 * Called when the user agrees in RepeatStartDialog.
 */
public interface RepeatStartListener {
    void onAgree();
}
