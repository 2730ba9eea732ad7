/*
 * Cordova plugin that lets page script open another web container or close the current one.
 * execute reads the action and its arguments, toNewUrl picks the container activity from a type
 * argument and starts it, and onActivityResult reports back to the page when a started container
 * returns RESULT_OK. The callback from the latest execute call is kept in a field so that later
 * result can reach it.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.utils.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
   *********************************************************************
   * @文件名称：WebviewUrlPlugin.java
   * @文件描述：打开新容器的插件
   *********************************************************************
 */
public class WebviewUrlPlugin extends CordovaPlugin {

	/**
	 * Each execute call overwrites this field, so onActivityResult answers whichever call came
	 * last.
	 */
	public CallbackContext callbackContext;
	 
	/**
	 * 执行方法（show）
	 */
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		boolean validAction = true;
		//打开新容器
		if ("showOrHiddenNav".endsWith(action)) {
			String url = args.getString(0);
			String webviewtitle = args.getString(1);
			String iswebviewtitle = args.getString(2);
			String isgoback = args.getString(3);
			toNewUrl(iswebviewtitle,url,webviewtitle,isgoback);
			callbackContext.success("打开新容器成功");
		}
		//关闭当前容器
		else if ("closeWebView".endsWith(action)) {
			// Closes the activity hosting this plugin.
			this.cordova.getActivity().finish();
			callbackContext.success("关闭容器成功");
		}else {
			// false tells Cordova the action is unknown.
			validAction = false;
		}
		return validAction;
	} 
	/**
	 * 打开新容器
	*@param url
	*@param title
	*@return
	*@exception
	 */
	@SuppressWarnings("unused")
	private void toNewUrl(String type,String url,String title,String isgoback) {
		// An empty URL starts nothing.
		if(!StringUtils.isEmpty(url)){
			CordovaInterface cordova = this.cordova;
			//（参数"1"）无头部的容器
			if("1".equals(type)){
				// Type "1" passes only the URL and uses startActivity, so no result comes back to
				// this plugin.
				Intent intent = new Intent(cordova.getActivity(),NoTitleWebviewCheckForData.class);
				intent.putExtra("webviewurl", url);
				cordova.getActivity().startActivity(intent);
				//七牛上传
			}else if("qiniu".equals(type)){
				Intent intent = new Intent(cordova.getActivity(),TitleWebviewQiNiu.class);
				intent.putExtra("webviewurl", url);
				intent.putExtra("cordovawebviewtitle", title);
				intent.putExtra("isgoback", isgoback);
				// Starting through the Cordova interface with request code 111 routes the result
				// to this plugin's onActivityResult.
				cordova.startActivityForResult(this, intent, 111);
				//其他参数：有头部并显示标题
			}else {
				Intent intent = new Intent(cordova.getActivity(),TitleWebviewCheckFotData.class);
				intent.putExtra("webviewurl", url);
				intent.putExtra("cordovawebviewtitle", title);
				intent.putExtra("isgoback", isgoback);
				cordova.startActivityForResult(this, intent, 111);
			}
		}
	}
	
	/**
	 * 处理容器返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 111 with RESULT_OK answers the page; any other outcome sends nothing.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				this.callbackContext.success("success");
			}
		}
	}
}
