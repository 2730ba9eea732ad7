/*
 * Turns a ';'-separated list of image URLs from the article page into a gallery and opens the
 * photo browser at the tapped image. getUrl drops the divider image and non-http entries, and
 * works out the tapped image's position in what remains.
 */
package com.eldero.android.product.base.article;

import android.app.Activity;

import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;

import java.util.ArrayList;

/*
 * 文章界面中的webview的接口类，处理图片预览的相关操作
 */
public class WebViewInterfaceMethods {
	private Activity activity;
	/**
	 * Once any entry is skipped this stays true, so every later match uses the filtered list's
	 * size rather than the raw index.
	 */
	private boolean isline = false;
	private int curPos;
	private String title;
	private String subContent;


	public WebViewInterfaceMethods(Activity activity){
		this.activity = activity;
	}
	
	public void getUrl(String urls, String img_url,String picBrowseNeed) {
		// The first part is the summary and the second is the title; a missing part leaves that
		// field unchanged.
		String[] need = picBrowseNeed.split(";");
		if (need.length > 0){
			subContent = need[0];
		}
		if (need.length > 1){
			title = need[1];
		}
		String[] strs = urls.split(";");
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < strs.length; i++) {
			if(!"file:///android_asset/images/line.png".equals(strs[i])&&strs[i].startsWith("http")) {
				arrayList.add(strs[i]);
			}else {
				isline = true;
			}
			if (img_url.equals(strs[i])){
				if(isline){
					// The skipped entries are not in the list, so "a;line;line;b" with img_url b
					// gives position 1, the place b was added at.
					curPos = arrayList.size()-1;
				}else {
					// With nothing skipped yet, the raw index equals the list index: "a;b" with
					// img_url b gives 1.
					curPos = i;
				}
			}
		}
		// If every entry was filtered out, no browser opens.
		if(arrayList!=null && arrayList.size()>0){
			PhotoBrowseActivity.intent(activity,arrayList,title,subContent,curPos);
		}
	}
}
