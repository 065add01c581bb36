/*
 * One file found by the scan, with its size taken when found; it always counts as one file.
 */
package com.pririvo.mvp.ui.hiboard.result.model;

/** One junk file the scan found. */
public class FileItem extends ScannedItem {
    public final String path;
    private final long sizeBytes;

    public FileItem(String path, long sizeBytes) {
        this.path = path;
        this.sizeBytes = sizeBytes;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public long getSizeBytes() {
        return sizeBytes;
    }
}
