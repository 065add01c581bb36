package com.pririvo.common.event;

/**
 * Posted when an interstitial closes; a boost page that showed it after its clean moves on to its
 * result.
 */
public class ScanDoneEvent {
}
