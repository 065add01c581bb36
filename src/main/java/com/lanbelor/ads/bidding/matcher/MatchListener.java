package com.lanbelor.ads.bidding.matcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.controller.AdController;

/**
 * What a load strategy tells its bidding matcher, and what it asks it.
 */
public interface MatchListener {
    void onWinnerChanged(@Nullable AdController ctrl);

    void onLoadSuccess(@NonNull AdController controller);

    void onLoadFailure(@NonNull AdController controller);

    void setBiddingCallback(@Nullable Runnable callback);

    boolean isBestLoaded();

    boolean isLeading();
}
