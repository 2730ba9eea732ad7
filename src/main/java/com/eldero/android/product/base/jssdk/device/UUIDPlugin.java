/*
 * Cordova plugin that answers getUUID with the device identifier from DeviceUtil.getPhoneIMEI.
 */
package com.eldero.android.product.base.jssdk.device;

import com.eldero.android.platform.utils.DeviceUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UUIDPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("getUUID".endsWith(action)) {
			this.getPhoneIMEI(callbackContext);
			return true;
		}
		// Any other action returns false, which Cordova reports to the page as an invalid action.
		return false;
	}
	/**
	 * 获取设备信息
	 * 
	 * @param callbackContext
	 */
	private void getPhoneIMEI(CallbackContext callbackContext) {
		callbackContext.success(DeviceUtil.getPhoneIMEI(this.cordova.getActivity()));
	}

}
