package com.lanbelor.ads.test;

/**
 * Test mode of the SDK: on once init has run in a test-ad build that has a TestManager.
 */
public final class TestConfig {
    private static final TestConfig INSTANCE = new TestConfig();
    private boolean testMode;

    private TestConfig() {
    }

    public static TestConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        testMode = TestManager.getInstance() != null;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
