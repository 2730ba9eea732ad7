/*
 * Does the network, file and HTML work for offline reading and reports results only as messages to
 * the Handler it was built with. List requests and update checks parse JSON replies in xUtils
 * callbacks. A download saves a zip under SYSTEM_ZIP, then a new thread clears the column's old
 * folder and unzips into it. Reading back walks the unzipped info folders on the calling thread
 * and sorts them by orderid. requestSingleContent wraps one item's body in a full HTML page with a
 * doZoom hook, and image taps are routed to the methods JS interface.
 */
package com.eldero.android.product.base.offlineDownLoad.model.blf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.offlineDownLoad.model.entity.ContentEntity;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineColumnEntity;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineInfoEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 离线阅读的业务：可离线栏目列表、更新检查、下载并解压栏目的离线包，读出已下载栏目的信息，
 * 把一条信息的 json.txt 排成文章页面。结果发给调用者传入的 handler：
 * 101 文章 html（空串为无内容），201 栏目列表，202 栏目有更新，301/302 解压成功/下载或解压失败（FileUtil），
 * BaseConfig.REQUEST_FAIL 请求失败。
 * 栏目 R 的离线包解压到 OFFLINE_FILEDOWNLOAD/resR/，包内每条信息 T 为 R/infoT/json.txt。
 */
public class OfflineContentService {

	/** 文章内容 **/
	public static final int CONTENT = 101;
	/** 可离线栏目列表 **/
	public static final int OFFLINE_LIST = 201;
	/** 栏目离线包有更新 **/
	public static final int OFFLINE_UPDATE = 202;
	/** 解压完成 **/
	public static final int UNZIP_OK = 301;
	/** 下载或解压失败 **/
	public static final int UNZIP_FAIL = 302;

	private Activity activity;
	private Handler handler;

	public OfflineContentService(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 栏目离线包解压所在的目录
	 */
	public static String getColumnPath(String cateid) {
		// Example: cateid 42 gives OFFLINE_FILEDOWNLOAD + "res42/42/". The zip is unpacked into
		// res42, so the package is expected to hold a top folder named after the column id.
		return BaseConfig.OFFLINE_FILEDOWNLOAD + "res" + cateid + "/" + cateid + "/";
	}

	/**
	 * 请求可离线下载的栏目列表
	 */
	public void requestOfflineList() {
		RequestParams params = new RequestParams(BaseRequestUrl.getInstance().offlinelist());
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A malformed reply still yields a list, possibly empty, so OFFLINE_LIST is sent
				// rather than REQUEST_FAIL.
				handler.sendMessage(handler.obtainMessage(OFFLINE_LIST, Parserofflinelist(result)));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				handler.sendEmptyMessage(BaseConfig.REQUEST_FAIL);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 检查已下载的栏目离线包（时间为 ziptime）是否有更新；有更新时把新的 ziptime 和条数记到 column 上并发 202
	 */
	public void requestUpdate(final OfflineColumnEntity column, String ziptime) {
		// The server compares this time with its own package time.
		RequestParams params = new RequestParams(BaseRequestUrl.getInstance().offlinelistupdate(column.getResourceid(), ziptime));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Only a positive reply is reported. No update, a parse error and a network error
				// all stay silent, so the column keeps its earlier state.
				if (Parserofflineupdate(result, column)) {
					handler.sendMessage(handler.obtainMessage(OFFLINE_UPDATE, column));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 下载栏目的离线包到 SYSTEM_ZIP，删去旧的离线内容后解压（解压在后台线程，结果 301/302）
	 */
	public void requestDownload(final String cateid) {
		RequestParams params = new RequestParams(BaseRequestUrl.getInstance().offlinedownload(cateid));
		// The file name is fixed for each column, so a later download overwrites the previous zip.
		params.setSaveFilePath(MyApplication.SYSTEM_ZIP + "res" + cateid + ".zip");
		// Auto-resume is off, so each download fetches the zip from the start rather than
		// continuing a partial file.
		params.setAutoResume(false);
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(final File result) {
				// Unzipping runs off the main thread, and its results reach the UI because they go
				// through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String target = BaseConfig.OFFLINE_FILEDOWNLOAD + "res" + cateid;
						// Old content is deleted first so that items dropped from the package do
						// not stay.
						FileUtil.delFile(target);
						try {
							FileUtil.upzipFile(result.getPath(), target, handler);
						} catch (Exception e) {
							// 不安全的压缩包（含 ".."）
							e.printStackTrace();
							// Only an exception thrown out of the unzip is reported here. Other
							// outcomes come from the unzip helper, which receives the handler.
							handler.sendEmptyMessage(UNZIP_FAIL);
						}
					}
				}).start();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Download errors share UNZIP_FAIL with unzip errors, so the screen clears both
				// the stored time and the folder either way.
				handler.sendEmptyMessage(UNZIP_FAIL);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 已下载栏目中的信息，按栏目中的顺序
	 */
	public List<OfflineInfoEntity> queryDownloadList(String cateid) {
		List<ContentEntity> contents = new ArrayList<ContentEntity>();
		// listFiles returns null when the folder is missing, which leads to an empty list.
		File[] dirs = new File(getColumnPath(cateid)).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				String json = FileUtil.readTxtFile(new File(dir, "json.txt").getPath());
				// A folder is kept only if its name starts with info and its json.txt has text.
				// Other entries are skipped.
				if (dir.getName().startsWith("info") && !TextUtils.isEmpty(json)) {
					contents.add(Parserdownloadcontent(json));
				}
			}
		}
		// Ascending orderid. Items with no orderid parse as 0.
		Collections.sort(contents, (a, b) -> a.getOrderid() - b.getOrderid());
		List<OfflineInfoEntity> list = new ArrayList<OfflineInfoEntity>();
		for (ContentEntity content : contents) {
			OfflineInfoEntity entity = new OfflineInfoEntity();
			// Only id, title and time are copied, which is all the rows need. The read flag starts
			// false.
			entity.setI_id(content.getTitleid());
			entity.setI_title(content.getTitle());
			entity.setI_time(content.getTime());
			list.add(entity);
		}
		return list;
	}

	/**
	 * 把一条离线信息排成文章页面，发 101；没有正文时发空串
	 */
	public void requestSingleContent(OfflineInfoEntity listEntity, ContentEntity entity) {
		try {
			String content = entity.getContent();
			// An empty body skips page building, so the caller receives an empty string instead of
			// a page with no text.
			String html = TextUtils.isEmpty(content) ? "" : getContent(content, entity);
			handler.sendMessage(handler.obtainMessage(CONTENT, html));
		} catch (Exception e) {
			// For example, a time that is not a number fails in Long.parseLong and becomes
			// REQUEST_FAIL.
			e.printStackTrace();
			handler.sendEmptyMessage(BaseConfig.REQUEST_FAIL);
		}
	}

	/**
	 * 与在线文章相同的页面：doZoom 改变 id 为 zoom 的正文字号，正文默认中号字（"size: " 加中号字号，
	 * OfflineSingleContent 按所存字号替换）；点击图片经 js 接口 methods 预览
	 */
	private String getContent(String content, ContentEntity entity) {
		String time = entity.getTime();
		if (!TextUtils.isEmpty(time)) {
			// time is a millisecond count. An empty time leaves the date blank.
			time = TimeConvertUtils.formatDate2(Long.parseLong(time));
		} else {
			time = "";
		}
		// Title and source are HTML-escaped. The body is an HTML fragment and goes into the page
		// as it is.
		String source = entity.getSource() == null ? "" : TextUtils.htmlEncode(entity.getSource());
		String title = entity.getTitle() == null ? "" : TextUtils.htmlEncode(entity.getTitle());
		// quote produces a JavaScript string literal, so quotes in the titles cannot end the
		// script. Example: subtitle A and title B give "A;B".
		String picBrowseNeed = JSONObject.quote(entity.getTitleSubText() + ";" + entity.getTitle());
		// The closing script collects every img src into one ';'-terminated string. Each image's
		// click then passes that string, the tapped src and picBrowseNeed to
		// window.methods.getUrl. Example: images a and b give list "a;b;".
		return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, "
				+ "maximum-scale=1.0, user-scalable=yes'><meta charset=\"utf-8\"><script type=\"text/javascript\">"
				+ "function doZoom(fontSize){var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>"
				+ "<style type=\"text/css\">body {padding:0px;margin: 0px;line-height: " + BaseConfig.GOL_TEXT_LINEHEIGHT
				+ ";color: #333333;word-wrap: break-word;background: #FFFFFF;}img {height:auto;max-width: 100%;}"
				+ "a {text-decoration: none;}</style></head><body><br>"
				+ "<div style=\"padding-left:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE + ";padding-right:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE
				+ ";font-size: " + BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE + ";font-weight:bold;border-left:4px solid " + BaseConfig.COLOR_ONE + "\">"
				+ title + "</div><div style=\"padding:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE + ";font-size: " + BaseConfig.GOL_ARTICAL_DATE_FONTSIZE
				+ ";color: #808080;\">" + time + "&nbsp;&nbsp;" + source + "</div>"
				+ "<div id='zoom' style='font-size: " + BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE + "; padding-right:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE
				+ "; padding-left: " + BaseConfig.GOL_ARTICAL_PADDINGSIZE + ";'><p>" + content + "</p></div>"
				+ "<script type=\"text/javascript\">var picBrowseNeed = " + picBrowseNeed + ";var list = '';"
				+ "var images = document.getElementsByTagName('img');for (var k = 0; k < images.length; k++){list = list + images[k].src + ';';}"
				+ "for (var j = 0; j < images.length; j++){images[j].onclick = function(){window.methods.getUrl(list, this.src, picBrowseNeed);}}"
				+ "</script></body></html>";
	}

	/**
	 * 解析离线包中一条信息的 json.txt（与文章详情 infocontent.do 的字段相同）
	 */
	public ContentEntity Parserdownloadcontent(String json) {
		// An entity is returned even for bad JSON, with its strings null and orderid 0, so callers
		// never get null.
		ContentEntity entity = new ContentEntity();
		try {
			JSONObject jsonobject = new JSONObject(json);
			entity.setTitleid(jsonobject.optString("titleid", ""));
			entity.setResourceid(jsonobject.optString("resourceid", ""));
			entity.setTitle(jsonobject.optString("titletext", ""));
			entity.setTitleSubText(jsonobject.optString("titlesubtext", ""));
			entity.setSource(jsonobject.optString("source", ""));
			entity.setTime(jsonobject.optString("time", ""));
			entity.setOrderid(jsonobject.optInt("orderid", 0));
			entity.setContent(jsonobject.optString("content", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 解析可离线栏目列表：{"resource":[{"resourceid","resname","ziptime"}]}；出错时返回已解析的部分
	 */
	public List<OfflineColumnEntity> Parserofflinelist(String json) {
		List<OfflineColumnEntity> list = new ArrayList<OfflineColumnEntity>();
		try {
			// A missing resource array gives an empty list rather than an error.
			JSONArray array = new JSONObject(json).optJSONArray("resource");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				OfflineColumnEntity column = new OfflineColumnEntity();
				column.setResourceid(object.optString("resourceid", ""));
				column.setResname(object.optString("resname", ""));
				column.setZiptime(object.optString("ziptime", ""));
				list.add(column);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析更新检查 {"isupdate":"1","ziptime","updatenum"}：有更新时记到 column 上并返回 true
	 */
	public boolean Parserofflineupdate(String json, OfflineColumnEntity column) {
		try {
			JSONObject object = new JSONObject(json);
			// Any value but the string "1" means no update, and the column is left unchanged.
			if ("1".equals(object.optString("isupdate"))) {
				column.setIsupdate(true);
				// Overwrites the listed ziptime with the new package time, which OfflineMyList
				// stores after the download finishes.
				column.setZiptime(object.optString("ziptime", ""));
				column.setUpdatenum(object.optString("updatenum", ""));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
