/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served): what a LocationClient
 * should look up. The stand-in honours the address and simulated-GPS settings; the others have no
 * counterpart in the platform's last known fix and are accepted without effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together. */
        Hight_Accuracy
    }

    boolean isNeedAddress;
    boolean enableSimulateGps = true;

    /** "all" asks for the address with the fix. */
    public void setAddrType(String addrType) {
        isNeedAddress = "all".equals(addrType);
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** false drops fixes that come from a mock location provider. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    /** The last known fix of every provider is used, whatever the mode. */
    public void setLocationMode(LocationMode locationMode) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setPriority(int priority) {
    }

    /** A last known fix is read at once, so there is nothing to time out. */
    public void setTimeOut(int timeOut) {
    }

    /** The platform's WGS84 coordinates are reported whatever type is named. */
    public void setCoorType(String coorType) {
    }
}
