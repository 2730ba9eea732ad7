/*
 * Stand-in for the Baidu location SDK's BDLocationListener (not served): receives the results of
 * a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** One result; a location without a city is a failed lookup. */
    void onReceiveLocation(BDLocation location);

    /** Whether the device is on a mobile hotspot; the stand-in never reports it. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
