/*
 * Exposes one JavaScript-callable method to the offline article page and forwards each image tap
 * to WebViewInterfaceMethods, so offline and online articles share the same picture preview.
 */
package com.eldero.android.product.base.offlineDownLoad.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.eldero.android.product.base.article.WebViewInterfaceMethods;

/*
 * 离线文章界面中 webview 的 js 接口（名为 "methods"），处理图片预览，与在线文章相同
 */
public class OfflineWebViewInterfaceMethods {
	private Activity activity;

	public OfflineWebViewInterfaceMethods(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 页面中点击图片时调用：urls 为全部图片（';' 分隔），img_url 为点中的一张，picBrowseNeed 为 "副标题;标题"
	 */
	@JavascriptInterface
	public void getUrl(String urls, String img_url, String picBrowseNeed) {
		// A new helper is built for each call, holding only the activity.
		new WebViewInterfaceMethods(activity).getUrl(urls, img_url, picBrowseNeed);
	}
}
