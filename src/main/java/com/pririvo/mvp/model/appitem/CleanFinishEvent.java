package com.pririvo.mvp.model.appitem;

/**
 * Posted by CleanFragment once every app of its list has been stopped.
 */
public class CleanFinishEvent {
}
