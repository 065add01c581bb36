/*
 * A process-wide singleton whose start takes effect only once: the first call sets started and
 * logs, and later calls do nothing.
 */
package com.lanbelor.ads.value;

import com.lanbelor.ads.utils.AdLogger;

/**
 * Uploads the eCPM records; started once by the SDK's init.
 */
public final class EcpmUploadTask {
    private static final EcpmUploadTask INSTANCE = new EcpmUploadTask();
    private boolean started;

    private EcpmUploadTask() {
    }

    public static EcpmUploadTask getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two concurrent callers cannot both see started as false.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            AdLogger.debug("EcpmUploadTask started");
        }
    }
}
