/*
 * Stores a CPM as a double; the getter returns it boxed as Double.
 */
package com.lanbelor.ads.callback2;

public interface CpmCallback {

    void setCpm(double cpm);

    Double getCpm();

}
