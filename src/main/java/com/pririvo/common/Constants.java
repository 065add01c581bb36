package com.pririvo.common;

public class Constants {
    /** One day, for the day counts taken from times stored in seconds. */
    public static final long DAY_IN_SECONDS = 24 * 60 * 60L;
}
