package com.pririvo.mvp.ui.hiboard.result.model;

/** A folder the junk scan found, cleaned as a whole: its files count and size. */
public class SelectableItem extends ScannedItem {
    private final String path;
    private final int count;
    private final long sizeBytes;

    public SelectableItem(String path, int count, long sizeBytes) {
        this.path = path;
        this.count = count;
        this.sizeBytes = sizeBytes;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getSizeBytes() {
        return sizeBytes;
    }
}
