package com.pririvo.mvp.ui.hiboard.result.model;

/** Something the junk scan found: a number of files and their size. */
public abstract class ScannedItem {
    public abstract int getCount();

    public abstract long getSizeBytes();
}
