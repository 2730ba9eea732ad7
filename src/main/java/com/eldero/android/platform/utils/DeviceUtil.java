/*
 * Reads device facts and returns them as strings and booleans: a millisecond timestamp, the device
 * id, the audio recording grant, the active network type and the SIM operator name. Each method
 * queries a system service or the application context on every call and keeps no state. The
 * telephony and connectivity lookups return null, an empty string or none when their service is
 * absent.
 */
package com.eldero.android.platform.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.eldero.android.platform.base.BaseApplication;

/**
 * 设备信息：设备号、录音权限、时间戳、网络类型、运营商。
 */
public class DeviceUtil {

    /** 当前时间戳（毫秒） */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** 设备号（IMEI），需要读取手机状态的权限，取不到时为 null */
    public static String getPhoneIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getDeviceId();
    }

    /** 应用是否有录音权限 */
    public static boolean isHasPermission() {
        // Checks the application context from BaseApplication, so the answer is this app's own
        // grant, whichever screen asks.
        return BaseApplication.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 当前网络类型，与 getCurrentNetType2 相同：wifi、2g、3g、4g、5g，无网络为 none，其他为 unknown
     */
    public static String getCurrentNetType(Context context) {
        // Both names give identical results; changing getCurrentNetType2 changes both.
        return getCurrentNetType2(context);
    }

    /**
     * 当前网络类型：wifi、2g、3g、4g、5g，无网络为 none，其他为 unknown
     */
    public static String getCurrentNetType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is listed but not connected, such as one still connecting, is reported as
        // none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any non-mobile transport other than Wi-Fi, such as Ethernet or Bluetooth, ends here as
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Mobile subtypes are grouped by generation, so HSPAP gives 3g and NR gives 5g; any
        // subtype not listed, including an unknown one, falls to the default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /** SIM 卡运营商名称，无 SIM 卡时为空串 */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        // A missing service and a null name both map to an empty string, so callers always get a
        // non-null value.
        return name == null ? "" : name;
    }
}
