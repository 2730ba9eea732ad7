/*
 * Shows one downloaded article from local storage in a WebView. initView first reads the intent
 * extras and the article's json.txt into a ContentEntity. It then sets up the WebView and the
 * Handler, and asks OfflineContentService for the article; the service's reply comes back through
 * the Handler to showContent, or switches to the no-data view. The chosen font size is kept in
 * SPUtils under "font_pos", and the back button and back key both return the entity with result
 * code 33.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineOpenFiles;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineWebViewInterfaceMethods;
import com.eldero.android.product.base.offlineDownLoad.model.blf.OfflineContentService;
import com.eldero.android.product.base.offlineDownLoad.model.entity.ContentEntity;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineInfoEntity;
import com.eldero.android.product.config.BaseConfig;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Reads one offline article; attachment links in the page are opened in outside apps by their file
 * extension.
 */
public class OfflineSingleContent extends BaseActivity {
	@ViewInject(R.id.content_webview)
	private WebView webView;
	@ViewInject(R.id.content_progressbarloading)
	private ProgressBar content_progressbar;
	@ViewInject(R.id.font_set)
	private Button setFontBtn;
	@ViewInject(R.id.content_oritext)
	private Button oritextBtn;
	@ViewInject(R.id.content_back)
	private Button backBtn;
	@ViewInject(R.id.content_collect)
	private Button collectBtn;
	@ViewInject(R.id.content_share)
	private Button shareBtn;
	@ViewInject(R.id.content_nodata)
	private LinearLayout nodataLinear;

	/**
	 * CSS size string taken from BaseConfig; it is used both when the HTML is first rewritten and
	 * when doZoom is called.
	 */
	private String font_size = "";

	private String content = "";
	private String defaultImgPath;
	private String imagePath;
	private String[] picUrls;
	private boolean isCollection = false;

	private OfflineWebview.MyWebViewClient webviewClient;
	private Handler handler;
	/**
	 * font_pos is the saved choice index (0 large, 1 medium, 2 small); font_choice_pos holds the
	 * dialog's pending selection until OK is pressed.
	 */
	private int font_pos = 0;
	private int font_choice_pos;
	protected String tragetName;

	/**
	 * Minimum swipe distances, scaled from a 720x1280 reference screen by computeXYSize.
	 */
	private int FLING_MIN_XDISTANCE;
	private int FLING_MIN_YDISTANCE;
	// 从列表带入的参数对象
	protected OfflineInfoEntity listEntity = new OfflineInfoEntity();
	// 传入的离线相关参数实体类
	private ContentEntity contententity;
	private OfflineContentService offlinecontentservice; // 离线详细页面
	private String cateid;// 栏目id
	private OfflineWebViewInterfaceMethods webInterfaceMethods;
	private boolean upzipFile = false;
	private OfflineContentService contentService;

	@Override
	protected int getContentViewId() {
		return R.layout.offline_single_content;
	}

	private void computeXYSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// On a 1080x1920 screen this gives 1080*80/720 = 120 px across and 1920*150/1280 = 225 px
		// down.
		FLING_MIN_XDISTANCE = width * 80 / 720;
		FLING_MIN_YDISTANCE = height * 150 / 1280;
	}

	/**
	 * 方法描述：计算滑动距离并初始化webview
	 */
	private void findViewById() {
		computeXYSize();
		initWebView();

	}

	/**
	 * Tapping an item changes font_size at once, but only OK saves the index and applies it to the
	 * page; because initFontSize runs on each open, a size tapped and then cancelled is reset when
	 * the dialog is shown again.
	 */
	@Event(R.id.font_set)
	private void font_setClick(View v) {
		font_pos = (Integer) SPUtils.get("font_pos", 1);
		// OK without a tap keeps the saved size
		font_choice_pos = font_pos;
		initFontSize();
		new AlertDialog.Builder(OfflineSingleContent.this).setSingleChoiceItems(R.array.article_fontsize, font_pos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 记住 font_choice_pos 随选择会不停改变
				font_choice_pos = which;
				switch (which) {
				case 0:
					font_size = BaseConfig.GOL_ARTICALTEXT_L_FONTSIZE;
					break;
				case 1:
					font_size = BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE;
					break;
				case 2:
					font_size = BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE;
					break;
				}
			}
		}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击确定后font_pos一定和 font_choice_pos 一样
				font_pos = font_choice_pos;
				SPUtils.put("font_pos", font_pos);
				// Relies on the loaded page defining a doZoom function that takes the size string.
				webView.loadUrl("javascript:doZoom('" + font_size + "')");
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface" })
	private void initWebView() {
		webInterfaceMethods = new OfflineWebViewInterfaceMethods(this);
		// Drops these three interface names from the WebView; OfflineWebViewInterfaceMethods is
		// then exposed to page scripts under the name "methods".
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setBackgroundColor(Color.TRANSPARENT); // 背景透明
		webView.setWebViewClient(webviewClient);
		webView.setVerticalScrollBarEnabled(false);// 禁止滑动条
		webView.setLongClickable(true);
		webView.addJavascriptInterface(webInterfaceMethods, "methods");

		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished turns them back on, so text renders
		// before any remote image loads.
		webSettings.setBlockNetworkImage(true);

		// 设置webview可以使用localStorage
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置自适应屏幕，两者合用
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
		webSettings.setSavePassword(false);
		webView.setWebChromeClient(new WebChromeClient());
		// Replaces the client set a few lines above, so this anonymous client is the one in
		// effect.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				File file;
				String filePath = url.replace("file:///", "/");
				file = new File(filePath);
				Intent intent = new Intent();
				// Matching is case-sensitive, so "A.PDF" falls through to the final toast; in each
				// branch a failed startActivity, for example when no app can handle the file, is
				// caught and shown as the same toast.
				if (url.endsWith(".xls") || url.endsWith(".xlsx")) {
					try {
						intent = OfflineOpenFiles.getExcelFileIntent(file);
						OfflineSingleContent.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
					}
				} else if (url.endsWith(".doc") || url.endsWith(".docx")) {
					try {
						intent = OfflineOpenFiles.getWordFileIntent(file);
						OfflineSingleContent.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
					}

				} else if (url.endsWith(".ppt") || url.endsWith(".pptx")) {
					try {
						intent = OfflineOpenFiles.getPPTFileIntent(file);
						OfflineSingleContent.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
					}

				} else if (url.endsWith(".pdf")) {
					try {
						intent = OfflineOpenFiles.getPdfFileIntent(file);
						OfflineSingleContent.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
					}
				} else if (url.endsWith(".mp4")) {
					try {
						intent = OfflineOpenFiles.getVideoFileIntent(file);
						OfflineSingleContent.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
				}
				// Returning true means the WebView never navigates by itself; every link tap,
				// including http links, ends in one of the branches above.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.getSettings().setBlockNetworkImage(false);
			}
		});
	}

	/**
	 * 处理内容加载结果
	 */
	@SuppressLint("HandlerLeak")
	public void initHandle() {
		// Every message hides the progress bar; CONTENT carries the article text in msg.obj,
		// REQUEST_FAIL shows the no-data layout, and any other what value only hides the bar.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				content_progressbar.setVisibility(View.GONE);
				if (msg.what == OfflineContentService.CONTENT) {
					content = (String) msg.obj;
					showContent(content);
				} else if (msg.what == BaseConfig.REQUEST_FAIL) {
					webView.setVisibility(View.GONE);
					nodataLinear.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	@Override
	public void initView() {
		// Order matters: prepareParams fills listEntity, contententity and cateid, which
		// requestContent needs; the views are set up before the WebView is used; and initHandle
		// must run before the service is built so the service gets a non-null handler.
		prepareParams();
		findViewById();
		initHandle();
		contentService = new OfflineContentService(this, handler);

		initFontSize();

		if (isCollection) {
			collectBtn.setBackgroundResource(R.drawable.article_collectbtn_checked);
		} else {
			collectBtn.setClickable(true);
			collectBtn.setBackgroundResource(R.drawable.article_collectbtn);
		}

		backBtn.setOnClickListener(backListener);

		// 请求内容
		requestContent();

	}

	@Override
	protected void initData() {

	}

	private void requestContent() {
		content_progressbar.setVisibility(View.VISIBLE);
		// Runs the request through the service; the result arrives later in handleMessage.
		contentService.requestSingleContent(listEntity, contententity);
	}

	/**
	 * 方法描述：读取传入参数并解析离线json内容
	 */
	public void prepareParams() {
		try {
			contententity = new ContentEntity();
			offlinecontentservice = new OfflineContentService(this, handler);
			listEntity = (OfflineInfoEntity) getIntent().getSerializableExtra("listEntity");
			cateid = (String) getIntent().getSerializableExtra("cateid");
			// With cateid "12" and an article id of 5, this reads OFFLINE_FILEDOWNLOAD +
			// "res12/12/info5/json.txt".
			String jsonUrl = BaseConfig.OFFLINE_FILEDOWNLOAD + "res" + cateid + "/" + cateid + "/info" + listEntity.getI_id() + "/" + "json.txt";
			new FileUtil();
			String json = FileUtil.readTxtFile(jsonUrl);
			// A missing or empty file leaves contententity as the blank entity created above.
			if (null == json || "".equals(json)) {
				upzipFile = true;
			} else {
				contententity = offlinecontentservice.Parserdownloadcontent(json);
				upzipFile = true;
			}
			initFontSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：initFontSize 初始化字体大小
	 */
	private void initFontSize() {
		// 初始化默认文章文字大小，默认值是中
		int pos = (Integer) SPUtils.get("font_pos", 1);
		// Any saved index other than 0, 1 or 2 leaves font_size unchanged.
		switch (pos) {
		case 0:
			font_size = BaseConfig.GOL_ARTICALTEXT_L_FONTSIZE;
			break;
		case 1:
			font_size = BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE;
			break;
		case 2:
			font_size = BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE;
			break;
		}
	}

	/**
	 * 方法描述：showContent 显示文章内容
	 * 
	 * @param content
	 *            void
	 */
	private void showContent(String content) {
		webView.clearView();
		// "outime", null and empty text all count as no content.
		if ("outime".equals(content) || content == null || "".equals(content)) {
			webView.setVisibility(View.GONE);
			nodataLinear.setVisibility(View.VISIBLE);
		} else {
			setFontBtn.setEnabled(true);
			oritextBtn.setEnabled(true);
			collectBtn.setEnabled(true);
			shareBtn.setEnabled(true);
			// Marks the entity as read so that the entity handed back by setResult carries the
			// flag.
			listEntity.setB_isRead(true);
			// 将文章内容中的默认中号字体替换为当前字体大小
			String s = content.replaceAll("size: " + BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE, "size: " + font_size);
			// The base URL is the article's own offline folder, so relative image and attachment
			// links resolve to local files, which shouldOverrideUrlLoading then opens.
			webView.loadDataWithBaseURL("file://" + BaseConfig.OFFLINE_FILEDOWNLOAD + "res" + cateid + "/" + cateid + "/info" + listEntity.getI_id() + "/", s,
					"text/html", "utf-8", "");

		}
	}

	/**
	 * Sends "readok" and the possibly updated listEntity back to the caller with result code 33.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("result", "readok");
			intent.putExtra("listEntity", listEntity);
			setResult(33, intent);
			finish();
		}
	};

	/**
	 * 后退返回
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as backListener and returns false after finishing instead of
		// passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "readok");
			intent.putExtra("listEntity", listEntity);
			setResult(33, intent);
			this.finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 方法描述：getShareContent
	 * 
	 * @param subtext
	 * @param shareUrl
	 * @return String
	 */
	private String getShareContent(String subtext, String shareUrl) {
		// 需要取最多140字內容（包括URL长度）
		int intSubParam = 140 - shareUrl.length();

		// Example: with a 40-character URL the text budget is 100; 150 characters of text are cut
		// to 100, and if the cut text does not end in "。", "." or "!", three more characters are
		// dropped and "..." is added, so text plus URL comes to exactly 140.
		if (subtext.length() > intSubParam) {
			subtext = subtext.substring(0, intSubParam);
			if (subtext.endsWith("。") || subtext.endsWith(".") || subtext.endsWith("!")) {
				// 已以标点结尾，保持不变
			} else {
				subtext = subtext.substring(0, subtext.length() - 3);
				subtext += "...";
			}
		}

		return subtext + shareUrl;
	}

	@Override
	public void setPresenter() {

	}

}
