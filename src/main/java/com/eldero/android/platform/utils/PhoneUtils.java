/*
 * Reads the device ID from the telephony service through the application context, returning null
 * when that service is unavailable.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eldero.android.platform.base.BaseApplication;

public class PhoneUtils {
	
	/**
	 * 获取IMEI号
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager)BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm!=null){
    		return tm.getDeviceId();
    	}else{
    		return null;
    	}
	}
}
