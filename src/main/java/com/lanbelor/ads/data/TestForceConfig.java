package com.lanbelor.ads.data;

/**
 * Test setting of a config entry: load success after a delay, or turn a success into a failure.
 */
public class TestForceConfig {
    private long forceLoadSuccessDelay;
    private boolean forceLoadSuccess2Failure;

    public long getForceLoadSuccessDelay() {
        return forceLoadSuccessDelay;
    }

    public boolean getForceLoadSuccess2Failure() {
        return forceLoadSuccess2Failure;
    }
}
