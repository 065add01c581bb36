package com.pririvo.mvp.ui.dialog;

/**
 * Button callbacks of a two-button confirm dialog: positive is the right button, negative the left.
 */
public interface ConfirmListener {
    void onPositive();

    void onNegative();
}
