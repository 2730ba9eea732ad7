/*
 * Cordova plugin that opens the dialer, messaging app or mail app from page script, addressed to a
 * number or address. execute stores the callback and routes the action to one of three helpers.
 * Each helper builds an implicit intent and starts it from the Cordova activity.
 */
package com.eldero.android.product.base.jssdk.communication;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CommunicationPlugin extends CordovaPlugin {
	
	public CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		// A branch is taken when its literal name ends with action, and args[0] carries the number
		// or address.
		if("callPhone".endsWith(action)) {
			this.oncallPhone(args.getString(0));
		}else if("sendMessage".endsWith(action)) {
			this.onsendMessage(args.getString(0));
		}else if("sendEmail".endsWith(action)) {
			this.onsendEmail(args.getString(0));
		}
		return true;
	}
	
	/**
	 * 拨打电话
	 * 
	 * @param phonenum
	 */
	private void oncallPhone(String phonenum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum.trim()));
		this.cordova.getActivity().startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @param phonenum
	 */
	private void onsendMessage(String phonenum) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenum));
		this.cordova.getActivity().startActivity(intent);
	}

	/**
	 * 发送邮件
	 * 
	 * @param email
	 */
	private void onsendEmail(String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
		try {
			// With no mail app installed, startActivity throws, so the failure is shown as a short
			// toast instead.
			this.cordova.getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.cordova.getActivity(), "尚未找到邮件应用！", Toast.LENGTH_SHORT).show();
		}
	}
}
