package com.pririvo.common.event;

/**
 * Posted when the user leaves a tool page before its result: boost (resultType 1), battery saver
 * (2), CPU cooler (4), junk clean (3, with the junk found so far) or security scan (5).
 */
public class ExitEvent {
    public final int resultType;
    public final long startTime;
    public final String statusLabel;
    public final long junkSize;

    public ExitEvent(int resultType, long startTime, String statusLabel) {
        this(resultType, startTime, statusLabel, 0);
    }

    public ExitEvent(int resultType, long startTime, String statusLabel, long junkSize) {
        this.resultType = resultType;
        this.startTime = startTime;
        this.statusLabel = statusLabel;
        this.junkSize = junkSize;
    }
}
