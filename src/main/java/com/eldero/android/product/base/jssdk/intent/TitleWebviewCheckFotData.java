/*
 * Hosts a Cordova web view under a title bar with back, refresh and close buttons, and optionally
 * loads the page only after the server issues a key and secret for its URL. onCreate runs
 * prepareparams (reads the intent extras, normalizes the URL and loads a client certificate), then
 * findviewbyId (web settings, button listeners, chrome and web view clients), then initview
 * (starts GetKeySecret or loads the page directly, then starts location with a 5-second timeout).
 * The static key and secret feed the usage reports sent through ConfirmUtil.senduserinfo and are
 * cleared in onDestroy. loadHistoryUrls is appended during navigation and consumed by the back
 * button, and file chooser callbacks are stored until onActivityResult answers them.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.ConfirmUtil;
import com.eldero.android.platform.utils.DeviceUtil;
import com.eldero.android.platform.utils.GetLocationUtil;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.platform.utils.PluginList;
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带标题栏和返回键的Cordova WebView页面，
 * 可根据配置在加载前校验应用的key和secret
 */

public class TitleWebviewCheckFotData extends CordovaActivity{

	private CordovaWebView cordovaWebView;
	private RelativeLayout back_r1;
	private RelativeLayout refresh_r1;
	private RelativeLayout close_r1;
	/**
	 * Static, so these values outlive this instance until onDestroy clears them; most report paths
	 * send only when jssdkkey is non-empty.
	 */
	private static String jssdkkey;
	private static String jssdksercret;
	private TextView title_txt;
	//应用初始加载的url，也是获取key和secret时提交的appUrl
	String webviewurl;
	String title;//标题
	String isgoback;//判断Webview返回键的返回数据记录
	//页面加载的历史url
	private ArrayList<String> loadHistoryUrls = new ArrayList<>();
	private static final int FILECHOOSER_RESULTCODE = 200;
	/**
	 * Answered under FILECHOOSER_RESULTCODE by the openFileChooser overloads; uploadMessage is
	 * answered under REQUEST_SELECT_FILE, and each is set to null after its answer.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/** 适配 android 5.0 及其以上版本**/
	public  ValueCallback<Uri[]> uploadMessage;
	public  final static int REQUEST_SELECT_FILE = 100;

	/** 定位状态标记**/
	public boolean islocatiion = false;
	private String loginname = "";
	private String net;
	private String providersnet;
	/**
	 * Set in initview and reported as the entry time when the page is left.
	 */
	private String startthetimes = "";//进入页面的时间
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private GetLocationUtil getLocationUtil;
	private Handler handlerlocation;
	private Timer mTimer;
	private String cityname;
	private Calendar begin;

	/**
	 * Starts at 1, grows by one for each navigation in shouldOverrideUrlLoading, and is sent in
	 * the leave report.
	 */
	private int num = 1;//记录用户次点击交互数
	/**
	 * Filled by initPrivateKeyAndX509Certificate and copied by BasicWebViewClientEx when it is
	 * constructed, so it must be loaded before findviewbyId runs.
	 */
	private X509Certificate[] mX509Certificates;
	private PrivateKey mPrivateKey;

	/**
	 * 上报url请求返回的404、500错误
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread for messages posted by the status-check thread in
		// shouldOverrideUrlLoading; a what of 404 reports code "1", 500 reports code "2", and the
		// default what of 0 sends nothing.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 404) {
				ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "1", DeviceUtil.getTime(), "url报错404");
			} else if (msg.what == 500) {
				ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "2", DeviceUtil.getTime(), "url报错500");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycordova_title_webview);
		// Order matters: the certificate must load before the web view client copies it, and the
		// views must exist before initview sets the title and loads the URL.
		prepareparams();
		findviewbyId();//初始化布局
		initview();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cordovaWebView != null) {
			cordovaWebView.handleDestroy();
		}


		// getLocationUtil and mTimer are both assigned in initview, so a non-null getLocationUtil
		// is taken to mean the timer exists too.
		if(getLocationUtil != null){
			if (null != getLocationUtil.mLocClient) {
				//退出页面时停止仍在进行的定位
				if (getLocationUtil.mLocClient.isStarted()){
					getLocationUtil.mLocClient.stop();
				}
			}
			mTimer.cancel();
		}
		// Sends the leave report (type "2") with login name, interaction count, entry time and
		// exit time, then empties the static key, secret and plugin list so the next page starts
		// without them.
		if (!StringUtils.isEmpty(jssdkkey)) {
			//离开页面发送用户数据
			ConfirmUtil.senduserinfo(getApplicationContext(), "2", jssdkkey, jssdksercret, loginname, "", "", "", "", "", num+"", startthetimes, DeviceUtil.getTime(), "", "", "");
			jssdkkey = "";
			jssdksercret ="";
			PluginList.PLUGINlIST = "";
		}
	}


	/**
	 * 前置页面带过来的数据
	 */
	public void prepareparams() {
		//跳转传递的参数，包括webview的标题url
		Intent intent = getIntent();
		// The caller must supply the webviewurl extra, because startsWith is called on it without
		// a null check.
		webviewurl = intent.getStringExtra("webviewurl");
		title = intent.getStringExtra("cordovawebviewtitle");
		isgoback = intent.getStringExtra("isgoback");
		if (!webviewurl.startsWith("http://") && !webviewurl.startsWith("file://") && !webviewurl.startsWith("https://")) {
			webviewurl = "http://"+webviewurl;
		}
		// Runs here so the certificate fields are ready before findviewbyId builds the web view
		// client.
		initPrivateKeyAndX509Certificate();
	}

	/**
	 * 初始化WebView及标题栏控件
	 */

	public void findviewbyId() {
		cordovaWebView = (CordovaWebView) findViewById(R.id.cordovawebview);
		WebSettings settings = cordovaWebView.getSettings();
		String ua = settings.getUserAgentString();
		// Appends a fixed marker to the web view's default user-agent string.
		settings.setUserAgentString(ua + "eldero_android_zhejiang/2.4");
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);//支持放大缩小
		settings.setBuiltInZoomControls(true);//设置显示缩放按钮
		// 隐藏缩放控件
		settings.setDisplayZoomControls(false);
		//支持通过JS打开新的窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSavePassword(false);
		back_r1 = (RelativeLayout) findViewById(R.id.top_back_rl);
		refresh_r1 = (RelativeLayout) findViewById(R.id.top_refresh_r1);
		close_r1 = (RelativeLayout) findViewById(R.id.top_close_r1);
		title_txt = (TextView) findViewById(R.id.webview_title);
		//关闭键监听
		close_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		refresh_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cordovaWebView.reload();
			}
		});
		//返回键监听，判断是否需要监听web返回键
		back_r1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isgoback picks the back behaviour: "1" closes the page, "2" walks
				// loadHistoryUrls, and any other value, null included, uses the web view's own
				// history.
				if ("1".equals(isgoback)){
					//监听系统返回键
					finish();
				}else if ("2".equals(isgoback)) {
					if (loadHistoryUrls.size() == 0){
						//当集合大小为0，直接关闭
						finish();
					}else {
						//监听页面返回键
						if (loadHistoryUrls.size() == 1){
							// With one or two entries the page just closes. With three or more,
							// the current URL is popped and the new last one is loaded; for [A, B,
							// C], C is removed and B is loaded, leaving [A, B].
							loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
							finish();
						}
						else if (loadHistoryUrls.size() == 2){
							loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
							loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
							finish();
						}else {
							loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
							cordovaWebView.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
						}
					}
				}else {
					if (cordovaWebView.canGoBack()) {
						cordovaWebView.goBack();
					} else {
						finish();
					}
				}
			}

		});

		/*
		 * removeJavascriptInterface()方法可以删除一个JavaScript的接口(3.0以后) 删除该三个接口
		 */
		cordovaWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// Removes the interfaces the platform may inject by these names, so page scripts cannot
		// reach them.
		cordovaWebView.removeJavascriptInterface("accessibility");
		cordovaWebView.removeJavascriptInterface("accessibilityTraversal");


		/**
		 * webview下载链接，使用自带浏览器进行下载
		 */
		cordovaWebView.setDownloadListener(new MyWebViewDownLoadListener());
		cordovaWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				result.cancel();
				return false;
			}


			/**
			 * 打开文件浏览器选择图片
			 */
			protected void openFileChooser(ValueCallback uploadMsg,
                                           String acceptType) {
				mUploadMessage = uploadMsg;
				/* 图片类型 */
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(
					WebView mWebView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// A pending callback is answered with null first, so the page's earlier request is
				// closed before the new one replaces it.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				boolean ret = true;
				try {
					// If no activity can take the chooser intent, the callback is dropped, a toast
					// is shown and false tells the web view that no chooser opened.
					startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (Exception e) {
					uploadMessage = null;
					Toast.makeText(getBaseContext(), "打开文件失败",
							Toast.LENGTH_LONG).show();
					ret = false;
				}

				return ret;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

				startActivityForResult(Intent.createChooser(intent,"File Browser"), FILECHOOSER_RESULTCODE);

			}
			//Android 4.1+
			protected void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

			}
		});

		// The client copies the certificate fields now, so later changes to them do not reach it.
		cordovaWebView.setWebViewClient(new BasicWebViewClientEx(TitleWebviewCheckFotData.this));


	}

	/**
	 * Handles client certificate requests, SSL errors, in-page navigation, load errors, and the
	 * title and close button after each page load.
	 */
	public class BasicWebViewClientEx extends WebViewClient {

		private Activity mActivity;
		private X509Certificate[] certificatesChain;
		private PrivateKey clientCertPrivateKey;

		public BasicWebViewClientEx(Activity activity) {
			mActivity = activity;
			certificatesChain = mX509Certificates;
			clientCertPrivateKey = mPrivateKey;
		}
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
			// Without a key and a non-empty chain, the request is cancelled and the page continues
			// without a client certificate.
			if (clientCertPrivateKey == null || certificatesChain == null ||
					certificatesChain.length == 0) {
				request.cancel();
			} else {
				request.proceed(clientCertPrivateKey, certificatesChain);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error stops the load, and an error report (type "3", code "5") is sent when
			// a key is held.
			handler.cancel();// 证书错误时取消加载
			if (!StringUtils.isEmpty(jssdkkey)){
				//页面发生错误发送用户数据
				ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true means the web view does not load the URL itself; only the "/back"
			// branch and the plain-page branch leave it false.
			boolean b = false;
			// Every navigation is counted and recorded before routing, even one that is handed to
			// another app, such as a .pdf link.
			num++;
			loadHistoryUrls.add(url);
			//判断参数 url的结尾
			String currentUrl = url;
			if (url.contains("platformapi/startapp")) {
				try {
					// The URL is parsed as an intent URI, and its component and selector are
					// cleared, so the intent resolves only through its action, data and browsable
					// category. A failure is printed and the URL is still treated as handled.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				b = true;
			} else if (currentUrl.endsWith(".xls") || currentUrl.endsWith(".doc")
					|| currentUrl.endsWith(".ppt") || currentUrl.endsWith(".pdf")
					|| currentUrl.endsWith(".xlsx") || currentUrl.endsWith(".docx")
					|| currentUrl.endsWith(".pptx")
					|| currentUrl.endsWith(".rar") || currentUrl.endsWith(".zip")) {
				// A fast double tap shows no dialog, but the URL is still marked as handled, so
				// nothing loads.
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle("是否下载此附件？").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// On confirmation the file URL is handed to another app
									// through ACTION_VIEW instead of loading in the page.
									Uri uri = Uri.parse(currentUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					alert.setCanceledOnTouchOutside(false);
				}
				b = true;
			} else if (currentUrl.endsWith("jpg") || currentUrl.endsWith("png")) {
				// URLs ending in "jpg" or "png" (no dot is needed) are swallowed: nothing loads
				// and nothing opens.
				b = true;
			} else if (currentUrl.endsWith("/back")) {
				// Closes the page, but false is still returned, so the web view may begin loading
				// the URL.
				finish();
			} else {
				// Only http URLs are checked. A background thread fetches the status and posts it
				// to handler, which reports only 404 and 500.
				if (currentUrl.startsWith("http://")){
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							if (ElderoJSSDKUtil.getRespStatus(currentUrl) == 404){
								msg.what = 404;
							}else if (ElderoJSSDKUtil.getRespStatus(currentUrl) == 500){
								msg.what = 500;
							}
							handler.sendMessage(msg);
						}
					}).start();
				}
			}

			return b;

		}

		/**
		 * 对页面开始加载的时间记录
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Records the time the page load started.
			begin = Calendar.getInstance();

		}

		/**
		 *  出现错误时发送用户数据
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!StringUtils.isEmpty(jssdkkey)){
				//页面发生错误发送用户数据
				ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
			}

		}

		/**
		 * page加载结束
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			/**
			 * 显示和隐藏关闭按钮
			 */
			if (cordovaWebView.canGoBack()) {
				close_r1.setVisibility(View.VISIBLE);
			} else {
				close_r1.setVisibility(View.GONE);
			}
			// The page's own title wins, and the title from the intent is the fallback when it is
			// empty.
			String webviewtitle = cordovaWebView.getTitle();
			if (!TextUtils.isEmpty(webviewtitle)){
				title_txt.setText(webviewtitle);
			}else{
				title_txt.setText(title);
			}


		}
	}

	/**
	 * 获取应用的key、secret及可用插件
	 */
	public class GetKeySecret extends AsyncTask<String, String, String> {
		private String appUrl;

		public GetKeySecret(String appUrl){
			this.appUrl = appUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			String staues = "false";
			try {
				// Opens a connection to the key endpoint and writes "appUrl=<url>" as the request
				// body.
				URL url = new URL(Constant.JSSDK_get_keysecret);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
				conn.setDoOutput(true);
				StringBuffer params2 = new StringBuffer();
				params2.append("appUrl").append("=").append(appUrl);
				byte[] bypes = params2.toString().getBytes();
				conn.getOutputStream().write(bypes);
				// Only a 200 response body is returned. Other codes and any exception leave the
				// string "false".
				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					staues = ElderoJSSDKUtil.streamToString(inStream);

				} else {
					staues = "false";
				}
			} catch (Exception e) {

			}
			return staues;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// "false" is not JSON, so a failed request ends in the JSONException catch:
				// nothing is loaded and the page stays open and blank.
				JSONObject jobj = new JSONObject(result);
				if (!jobj.isNull("key")) {
					jssdkkey = jobj.getString("key");
				}
				if (!jobj.isNull("secret")) {
					jssdksercret = jobj.getString("secret");
				}
				if (!jobj.isNull("modules")) {
					JSONArray array = jobj.optJSONArray("modules");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject pic = array.getJSONObject(i);
							// Each module's spec is appended after a comma. Starting from an empty
							// list, modules [{spec:"a"},{spec:"b"}] give ",a,b", and a module
							// without spec adds an empty entry.
							PluginList.PLUGINlIST = PluginList.PLUGINlIST + "," + pic.optString("spec", "");
						}
					}
				}
				// The page loads only when a key was obtained; otherwise a toast is shown and the
				// activity finishes.
				if (!StringUtils.isEmpty(jssdkkey)) {
					cordovaWebView.loadUrlIntoView(webviewurl);
					loadHistoryUrls.add(webviewurl);
					loginname = ElderoJSSDKUtil.getLoginName(getApplicationContext());
					net = DeviceUtil.getCurrentNetType2(TitleWebviewCheckFotData.this);
					providersnet = DeviceUtil.getProvidersName(TitleWebviewCheckFotData.this);
				} else {
					Toast.makeText(TitleWebviewCheckFotData.this, "非法应用", Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 初始化
	 */
	public void initview() {
		title_txt.setText(title);
		//需要验证的时候根据如下代码判断是否开启 验证功能，在xml直接配置
		if(getResources().getBoolean(R.bool.is_check)){
			//服务网站判断用户使用情况
			new GetKeySecret(webviewurl).execute();
		}else {
			//不需要验证
			cordovaWebView.loadUrlIntoView(webviewurl);
			loadHistoryUrls.add(webviewurl);
			loginname = ElderoJSSDKUtil.getLoginName(getApplicationContext());
			net = DeviceUtil.getCurrentNetType2(TitleWebviewCheckFotData.this);
			providersnet = DeviceUtil.getProvidersName(TitleWebviewCheckFotData.this);
		}

		/**
		 * 检测定位信息
		 */
		handlerlocation = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 123:
						if (islocatiion){
							islocatiion = false;
						}else{
							islocatiion = true;
							if (null != getLocationUtil.mLocClient) {
								//定位超时，停止定位
								if (getLocationUtil.mLocClient.isStarted()){
									getLocationUtil.mLocClient.stop();
								}
							}
							mTimer.cancel();

						}
						break;
					case 456:
						//用户检测是否搜集定位信息
						if (islocatiion){
							islocatiion = false;
						}else {
							islocatiion = true;
							if (null != getLocationUtil.mLocClient) {
								//已获取定位结果，停止定位
								if (getLocationUtil.mLocClient.isStarted()){
									getLocationUtil.mLocClient.stop();
								}
							}
							mTimer.cancel();
							Bundle b = msg.getData();
							JSONObject jObject = new JSONObject();
							try {
								jObject.put("cityName", b.getString("city", ""));
								cityname = b.getString("city", "");
								// An empty city shows a failure toast, but the report below is
								// still sent with the empty name.
								if ("".equals(cityname)){
									Toast.makeText(TitleWebviewCheckFotData.this, "定位失败！", Toast.LENGTH_SHORT).show();
								}
								// Location report (type "1") with the city and the network type
								// and provider read when the page loaded.
								ConfirmUtil.senduserinfo(getApplicationContext(), "1", jssdkkey, jssdksercret, loginname, cityname, "2", net, providersnet, "", "", "", "", "", "", "");
							} catch (JSONException e) {
								e.printStackTrace();
								// If building the JSON fails, an error report (type "3", code "5")
								// is sent instead.
								ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
							}
						}
						break;
					default:
						break;
				}

			}
		};
		startthetimes = DeviceUtil.getTime();

		getLocationUtil = new GetLocationUtil(handlerlocation);
		// Location starts at once, and the timeout timer is armed right after it.
		getLocationUtil.mLocClient.start();

		mTimer = new Timer();
		setTimerTask();

	}


	/**
	 * 初始化定时器
	 */
	private void setTimerTask() {
		// One-shot task: after 5000 ms it posts what 123 to handlerlocation, which ends location
		// if no city has arrived.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 123;
				handlerlocation.sendMessage(message);
			}
		}, 5000);

	}

	/**
	 * 导入证书
	 */
	private void initPrivateKeyAndX509Certificate() {
		try{
			// Loads a PKCS12 store from a raw resource through the "BC" provider. Any exception is
			// printed and leaves the fields null, so later client certificate requests are
			// cancelled.
			KeyStore keyStore = KeyStore.getInstance("PKCS12","BC");
			keyStore.load(getResources().openRawResource(R.raw.fpp2), "KEYSTORE_PASSWORD".toCharArray());
			Enumeration enu = keyStore.aliases();

			while (enu.hasMoreElements()){
				String alias = (String) enu.nextElement();
				// Each alias overwrites mPrivateKey, and the chain array is rebuilt only when that
				// alias yields a key.
				mPrivateKey = (PrivateKey)keyStore.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());
				if (mPrivateKey != null){
					Certificate[] certificates = keyStore.getCertificateChain(alias);
					mX509Certificates = new X509Certificate[certificates.length];

					for (int index=0;index<mX509Certificates.length;index++){
						mX509Certificates[index] = (X509Certificate) certificates[index];
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overridden with an empty body, so calls here register nothing.
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	/**
	 * 上传文件的选择结果交给网页
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Answers whichever callback matches the request code. The array callback gets the parsed
		// chooser result; the single-URI callback gets the picked URI, or null on cancel or when
		// no intent came back.
		if (requestCode == REQUEST_SELECT_FILE && uploadMessage != null) {
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			uploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			mUploadMessage.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
			mUploadMessage = null;
		}
	}

	@Override
	public Activity getActivity() {
		// Returns this activity for callers that need it.
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Returns null for every message id.
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		// Returns the cached thread pool created with this activity.
		return threadPool;
	}

	/**
	 * webview下载链接，使用自带浏览器进行下载
	 */
	public class MyWebViewDownLoadListener implements DownloadListener {
		@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
									String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		}
	}

}
