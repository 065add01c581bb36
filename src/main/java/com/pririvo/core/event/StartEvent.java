package com.pririvo.core.event;

/**
 * Posted when the start screen is created.
 */
public class StartEvent {
}
