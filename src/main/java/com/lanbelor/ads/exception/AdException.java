package com.lanbelor.ads.exception;

/**
 * Thrown when an ad controller cannot be created for its config.
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
