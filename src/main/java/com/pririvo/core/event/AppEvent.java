package com.pririvo.core.event;

/**
 * Posted when the app is opened through another screen than the start screen (a notification or shortcut); the start screen then stops its own navigation.
 */
public class AppEvent {
}
