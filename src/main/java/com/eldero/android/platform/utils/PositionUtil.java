/*
 * Computes great-circle distance in kilometres with the haversine formula on a sphere of radius
 * 6371.
 */
package com.eldero.android.platform.utils;

/**
 * 经纬度计算。
 */
public class PositionUtil {
    /** 地球平均半径（千米） */
    private static final double EARTH_RADIUS = 6371.0;

    /**
     * 两点间的球面距离（千米），参数为两点的纬度、经度（度）
     */
    public static double compusedistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        // a is the haversine of the central angle; 2·asin(√a) recovers the angle, so one degree of
        // latitude gives about 111.2 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
