package com.pririvo.common.event;

/**
 * Posted when the user leaves a boost, CPU cooler or battery saver page before its result.
 */
public class ExitEvent {
    public final int resultType;
    public final long startTime;
    public final String statusLabel;

    public ExitEvent(int resultType, long startTime, String statusLabel) {
        this.resultType = resultType;
        this.startTime = startTime;
        this.statusLabel = statusLabel;
    }
}
