package com.pririvo.core.event;

/**
 * Posted when the user grants storage access from the home screen.
 */
public class StorageGrantedEvent {
}
