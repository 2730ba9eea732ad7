/*
 * Cordova plugin that reads, sets and deletes WebView cookies for a URL through the shared
 * CookieManager. execute saves the callback in a field and dispatches by action name. Each public
 * helper then replies through that saved callback, so a helper must only run after execute has set
 * it.
 */
package com.eldero.android.product.base.jssdk.device;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.eldero.android.platform.utils.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CookiePlugin extends CordovaPlugin {
	public CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if("setCookie".endsWith(action)) {
			this.setcookie(args.getString(0), args.getString(1));
		}else if("getCookie".endsWith(action)) {
			this.getcookie(args.getString(0));
		}else if("removeCookie".endsWith(action)) {
			this.removecookie(args.getString(0));
		}else if("removeallCookie".endsWith(action)) {
			this.removeallcookie();
		}
		return true;
	}
	
	public void setcookie(String url, String cookieString) {
		// The legacy sync manager is created from the activity before every use of the
		// CookieManager singleton.
		CookieSyncManager.createInstance(this.cordova.getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookieString);
		// The reply reflects only whether the input string was empty, not whether storing the
		// cookie succeeded.
		if(StringUtils.isEmpty(cookieString)) {
			this.callbackContext.success("false");
		}else {
			this.callbackContext.success("true");
		}
	}
	
	public String getcookie(String url) {
		CookieSyncManager.createInstance(this.cordova.getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(url);
		this.callbackContext.success(cookieString);
		return cookieString;
	}

	public String removecookie(String url) {
		CookieSyncManager.createInstance(this.cordova.getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(url);
		// Each name=value pair is overwritten by an empty value expiring at the epoch. For
		// example, "a=1; b=2" writes "a=; Expires=..." and then "b=; Expires=...". An empty string
		// skips the loop.
		for (String cookie : StringUtils.isEmpty(cookieString) ? new String[0] : cookieString.split(";")) {
			cookieManager.setCookie(url, cookie.split("=")[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
		}
		// The cookies are read again so the caller receives whatever is left after the deletions.
		cookieString = cookieManager.getCookie(url);
		this.callbackContext.success(cookieString);
		return cookieString;
	}
	
	public void removeallcookie() {
		CookieSyncManager.createInstance(this.cordova.getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		this.callbackContext.success("true");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
