/*
 * Stand-in for the Baidu location SDK's BDLocation (not served): one result of a LocationClient,
 * taken from the platform's fix and the Geocoder's address for it.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city, or null when there was no fix or no address for it. */
    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The full address line, or null. */
    public String getAddrStr() {
        return addrStr;
    }
}
