package com.lanbelor.ads.callback;

/**
 * 事件回调
 */
public interface EventCallback {
    /**
     * 事件回调
     */
    void onEvent();
}
