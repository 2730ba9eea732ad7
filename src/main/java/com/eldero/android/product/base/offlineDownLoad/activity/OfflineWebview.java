package com.eldero.android.product.base.offlineDownLoad.activity;

import android.webkit.WebViewClient;

/**
 * 离线网页：OfflineSingleContent 以 {@link MyWebViewClient} 为其 webview 客户端的类型
 */
public class OfflineWebview {

	/**
	 * 离线网页的 webview 客户端，按 WebViewClient 的默认方式加载
	 */
	public static class MyWebViewClient extends WebViewClient {
	}
}
