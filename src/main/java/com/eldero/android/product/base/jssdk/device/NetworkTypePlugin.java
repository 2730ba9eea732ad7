/*
 * Cordova plugin that returns the device's current network type string to page script for the
 * getNetworkType action.
 */
package com.eldero.android.product.base.jssdk.device;

import android.widget.Toast;

import com.eldero.android.platform.utils.DeviceUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NetworkTypePlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("getNetworkType".endsWith(action)) {
			this.getNetworkType(callbackContext);
		}
		return true;
	}

	private void getNetworkType(CallbackContext callbackContext) {
		String type = DeviceUtil.getCurrentNetType(this.cordova.getActivity());
		// A "none" or "unknown" type only adds a no-connection toast; the type is still returned
		// as success.
		if ("none".equals(type) || "unknown".equals(type)) {
			Toast.makeText(this.cordova.getActivity(), "当前无网络连接！", Toast.LENGTH_SHORT).show();
		}
		callbackContext.success(type);
	}
}
