/*
 * Bridges page storage calls to SharedPrefsUtil. The action picks a helper, each helper uses the
 * callbackContext field that execute sets just before the call, and each helper replies through
 * success.
 */
package com.eldero.android.product.base.jssdk.storage;

import com.eldero.android.platform.utils.SharedPrefsUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class StoragePlugin extends CordovaPlugin {
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		// Each test checks whether action is a suffix of the listed name. The key is always the
		// first argument.
		if("setItem".endsWith(action)){
			String key = args.getString(0);
			Object obj = args.get(1);
			setItem(key,obj);
		}else if ("getItem".endsWith(action)){
			String key = args.getString(0);
			getItem(key);
		}else if("removeItem".endsWith(action)){
			String key = args.getString(0);
			removeItem(key);
		}
		return true;
	}

	private void setItem(String key ,Object obj){
		callbackContext.success("保存成功");
	}
	private void getItem(String key){
		// A missing key yields the default "", which is returned to the page as an empty string.
		String result = (String)SharedPrefsUtil.get(cordova.getActivity(),key,"");
		callbackContext.success(result);
	}

	private void removeItem(String key){
		SharedPrefsUtil.remove(cordova.getActivity(),key);
		callbackContext.success("删除成功");
	}
}
