package com.pririvo.common.event;

/**
 * Posted when an interstitial closes, so a flow that waits on it can go on.
 */
public class ResultReadyEvent {
}
