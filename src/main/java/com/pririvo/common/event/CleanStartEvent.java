package com.pririvo.common.event;

/**
 * Posted by CleanFragment when it begins stopping the scanned apps.
 */
public class CleanStartEvent {
}
