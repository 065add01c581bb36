/*
 * Pairs the number and the unit of a byte count in steps of 1024, using StorageUtils from this
 * package; the number uses the default locale's decimal sign.
 */
package com.pririvo.mvp.ui.hiboard.util;

/** Byte counts for display, in steps of 1024: 1536 is "1.5" and "KB". */
public class FormatUtils {

    public static class SizeResult {
        public final String value;
        public final String unit;

        SizeResult(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    public static SizeResult formatSize(long bytes) {
        return new SizeResult(StorageUtils.formatSize(bytes, 1024f), StorageUtils.getSizeUnit(bytes, 1024f, null));
    }
}
