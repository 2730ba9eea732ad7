/*
 * Opens the ShareSDK one-key share panel on the current activity, with a title, link, text and
 * image taken from the first argument object of an onMenuShare call.
 */
package com.eldero.android.product.base.jssdk.share;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {
	private String titleStr="";
	private String shareUrlStr="";
	private String contentStr="";
	private String imageStr="";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Missing keys fall back to empty strings. Every action returns true, and no callback
		// reply is sent.
		if("onMenuShare".equals(action)){
			JSONObject jsonObject = args.optJSONObject(0);
			titleStr = jsonObject.optString("titleStr","");
			shareUrlStr = jsonObject.optString("shareUrlStr","");
			contentStr = jsonObject.optString("contentStr","");
			imageStr = jsonObject.optString("imageStr","");
			onMenuShare();
		}
		return true;
	}

	private void onMenuShare() {
		// 分享功能
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(titleStr);
		oks.setTitleUrl(shareUrlStr);
		// The share text is the content with the link appended, so content "Read " and link "u"
		// give "Read u".
		oks.setText(contentStr + shareUrlStr);
		oks.setImageUrl(imageStr);
		oks.setUrl(shareUrlStr);
		// 启动分享GUI
		oks.setSilent(false);
		oks.show(cordova.getActivity());
	}
}
