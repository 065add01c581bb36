package com.ixvoro.filemaster.launch;

import android.content.Context;

/**
 * A screen that owns an IntentEntryHandler: it gives the handler its context and takes it on.
 */
public interface DeepLinkHost {
    Context getContext();

    void setLaunchHandler(IntentEntryHandler handler);
}
