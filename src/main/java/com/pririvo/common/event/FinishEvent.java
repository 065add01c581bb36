package com.pririvo.common.event;

/**
 * Posted when a flow opened from the home page has finished; the home page shows the result of
 * resultType (1 boost, 2 battery saver, 4 CPU cooler).
 */
public class FinishEvent {
    public final int resultType;

    public FinishEvent(int resultType) {
        this.resultType = resultType;
    }
}
