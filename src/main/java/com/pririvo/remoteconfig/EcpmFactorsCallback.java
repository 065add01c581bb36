package com.pririvo.remoteconfig;

/**
 * Receives the bidding eCPM factors {p1, p2, p3} of the remote config (FB_bidding_config_v6_1).
 */
public interface EcpmFactorsCallback {
    void onEcpmFactors(double[] factors);
}
