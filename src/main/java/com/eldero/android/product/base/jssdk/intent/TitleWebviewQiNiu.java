/*
 * Hosts a Cordova web page in a screen with back, refresh and close buttons, and lets the page
 * pick files for upload. onCreate reads the intent extras and loads a client key and certificate
 * chain, then configures the WebView and title bar, then loads the start URL. The key and chain
 * must be loaded first because the BasicWebViewClientEx constructor copies them. Each navigation
 * passes through BasicWebViewClientEx, which records the URL in loadHistoryUrls for the back
 * button and diverts payment links and attachments to other apps. File picks start in the
 * WebChromeClient and finish in onActivityResult, which hands the chosen URIs back through the
 * stored callback.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.product.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
   *********************************************************************
   * @文件名称：TitleWebviewQiNiu.java
   * @文件描述：七牛上传webview
   *********************************************************************
 */
public class TitleWebviewQiNiu extends CordovaActivity{
	/**
	 * Assigned in findviewbyId, then used by the button handlers, the inner WebViewClient and
	 * onDestroy.
	 */
	private CordovaWebView cordovaWebView;
	private RelativeLayout back_r1,refresh_r1,close_r1;
	private TextView title_txt;
	//传递过来的参数
	String webviewurl,title,isgoback;
	//七牛上传参数
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * Request code for the multi-URI chooser started by onShowFileChooser; onActivityResult
	 * matches it only on Android 5.0 and later.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
	/**
	 * Request code for the single-URI chooser started by the openFileChooser overloads;
	 * onActivityResult matches it only below Android 5.0.
	 */
	private final static int FILECHOOSER_RESULTCODE = 200;
	
	/**
	 * Single-URI callback held between openFileChooser and onActivityResult; it is cleared after
	 * answering so each callback gets one value.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	/**
	 * A cached pool that creates threads on demand, handed to Cordova plugins through
	 * getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	//保存浏览历史
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before findviewbyId looks up the WebView and title views.
		setContentView(R.layout.mycordova_title_webview);
		
    	// Order matters: prepareparams loads the key material that findviewbyId's WebViewClient
    	// copies, and initview needs both the views and the URL.
    	prepareparams();
         
    	findviewbyId();
         
    	initview();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cordovaWebView stays null if onCreate failed before findviewbyId, so the check avoids a
		// NullPointerException during teardown.
		if(cordovaWebView != null){
			cordovaWebView.handleDestroy();
		}
	}



	/**
	 * 
	*@功能描述：获取传递过来的参数
	 */
	public void prepareparams(){
		Intent myintent = getIntent();
        webviewurl = myintent.getStringExtra("webviewurl");
        title = myintent.getStringExtra("cordovawebviewtitle");
        isgoback = myintent.getStringExtra("isgoback");
        if (!webviewurl.startsWith("http://") && !webviewurl.startsWith("file://") && !webviewurl.startsWith("https://")) {
        	webviewurl ="http://"+ webviewurl;
        }
        
        // Runs here so mPrivateKey and mX509Certificates are set before findviewbyId builds
        // BasicWebViewClientEx.
        initPrivateKeyAndX509Certificate();
	}
	
	
	/**
	 * 
	*@功能描述：绑定控件
	*@param
	*@return
	*@exception
	 */
	public void findviewbyId(){
		//获取webview控件
		cordovaWebView = (CordovaWebView) findViewById(R.id.cordovawebview);
		// The marker is appended directly to the existing user-agent string, with no space before
		// it.
		cordovaWebView.getSettings().setUserAgentString(cordovaWebView.getSettings().getUserAgentString()+"eldero_android_zhejiang/2.4");
		cordovaWebView.getSettings().setJavaScriptEnabled(true);
		//设置缩放方法：
		cordovaWebView.getSettings().setSupportZoom(true);
		// 必须保证以下设置的正确性才能有效果
		cordovaWebView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays active through the built-in controls while the on-screen zoom buttons
		// are hidden.
		cordovaWebView.getSettings().setDisplayZoomControls(false);
		//允许js自动打开窗口
		cordovaWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//保持布局,不进行整体缩放
		cordovaWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		cordovaWebView.getSettings().setSavePassword(false);
		//绑定title控件
		back_r1 = (RelativeLayout) findViewById(R.id.top_back_rl);
		refresh_r1 = (RelativeLayout) findViewById(R.id.top_refresh_r1);
		close_r1 = (RelativeLayout) findViewById(R.id.top_close_r1);
		title_txt = (TextView) findViewById(R.id.webview_title);
		//退出当前页面
		close_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//刷新当前页面
		refresh_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cordovaWebView.reload();
			}
		});
		//判断如果加了isgoback这个参数，返回键就不去判断可否返回，直接退出界面
		back_r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isgoback chooses the back behaviour. "1" always closes, "2" walks
				// loadHistoryUrls, and any other value, including null, uses the WebView's own
				// history.
				if("1".equals(isgoback)){
					finish();
				}else if("2".equals(isgoback)){
					// With no recorded URL there is nothing to go back to.
					if(loadHistoryUrls.size() == 0){
						finish();
					}else if(loadHistoryUrls.size() == 1){
						//当前是打开的界面，上一个是入口界面，直接退出
						loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
						finish();
					}else if(loadHistoryUrls.size() == 2){
						//当前是跳转界面，上两个是入口界面，直接退出
						loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
						loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
						finish();
					}else{
						// With three or more entries, for example [A, B, C], C is dropped and B is
						// loaded, leaving [A, B].
						loadHistoryUrls.remove(loadHistoryUrls.size()-1);
						cordovaWebView.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size()-1));
					}
					
				}else{
					if(cordovaWebView.canGoBack()){
						cordovaWebView.goBack();
					}else {
						finish();
					}
				}
			}
		});
		//********************************************************************************
		//去除webview默认注入的js接口
		cordovaWebView.removeJavascriptInterface("searchBoxJavaBridge_"); 
		cordovaWebView.removeJavascriptInterface("accessibility"); 
		cordovaWebView.removeJavascriptInterface("accessibilityTraversal");
 		//设置下载附件处理
 		cordovaWebView.setDownloadListener(new MyWebViewDownLoadListener());
 		//打开通道,处理上传照片
 		cordovaWebView.setWebChromeClient(new WebChromeClient(){
 			//让webveiw alert无效
 			@Override
 			public boolean onJsAlert(WebView view, String url,String message, JsResult result){
 				// Cancelling the JsResult ends the page's alert call without showing a dialog.
 				result.cancel();
 				return false;
 			}
 			
             // This overload and the two below carry no @Override. They store a single-URI
             // callback and open an image-only chooser that answers under FILECHOOSER_RESULTCODE.
             public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                 mUploadMessage = uploadMsg;
                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                 i.addCategory(Intent.CATEGORY_OPENABLE);
                 i.setType("image/*");
                 startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
             }

             // For Android >= 5.0
             @TargetApi(Build.VERSION_CODES.LOLLIPOP)
             @Override
             public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                 // make sure there is no existing message
                 if (uploadMessage != null) {
                     // An earlier pending callback is answered with null so it finishes before the
                     // new one replaces it.
                     uploadMessage.onReceiveValue(null);
                     uploadMessage = null;
                 }

                 uploadMessage = uploadMsg;
                 // createIntent builds the chooser intent from the accept types the page
                 // requested.
                 Intent intent = fileChooserParams.createIntent();
                 try {
                     startActivityForResult(intent, REQUEST_SELECT_FILE);
                 } catch (Exception e) {
                     // If no activity can start, the callback is dropped and false tells the
                     // WebView that this callback will not be invoked.
                     uploadMessage = null;
                     Toast.makeText(getBaseContext(), "打开文件失败", Toast.LENGTH_LONG).show();
                     return false;
                 }
                 return true;
             }

             // Same flow as the three-argument overload, with a raw ValueCallback type.
             protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                 mUploadMessage = uploadMsg;
                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                 i.addCategory(Intent.CATEGORY_OPENABLE);
                 i.setType("image/*");
                 startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
             }

             protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                 mUploadMessage = uploadMsg;
                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                 i.addCategory(Intent.CATEGORY_OPENABLE);
                 i.setType("image/*");
                 startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
             }
         });
 		//********************************************************************************
 		//设置业务处理
 		cordovaWebView.setWebViewClient(new BasicWebViewClientEx(TitleWebviewQiNiu.this));
 		//主机名使用默认校验
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The wrapper delegates every check to the previous default verifier. Installing it
        // changes the process-wide default used by HttpsURLConnection.
        HostnameVerifier hv = new HostnameVerifier(){
			@Override
            public boolean verify(String urlHostName, SSLSession session) {
				return defaultVerifier.verify(urlHostName, session);
            }
        };
        HttpsURLConnection.setDefaultHostnameVerifier(hv);	
	}
	
	
	/**
	 * 
	*@功能描述：初始化页面
	*@param
	*@return
	*@exception
	 */
	public void initview(){
		// The start URL becomes the first history entry, which back mode "2" treats as the entry
		// page.
		cordovaWebView.loadUrlIntoView(webviewurl);
		loadHistoryUrls.add(webviewurl);
		// Initial title from the intent; onPageFinished replaces it with the page's own title when
		// one exists.
		title_txt.setText(title);
	}
	
	
	/**
	 * 
	*@功能描述：附件下载处理
	 */
	 public class MyWebViewDownLoadListener implements DownloadListener {  
	        /**
	         * Intent.setSelector needs API 15, hence the annotation.
	         */
	        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	        @Override  
	        public void onDownloadStart(String url, String userAgent,  
	                                    String contentDisposition, String mimetype,  
	                                    long contentLength) {  
	            // The WebView does not download anything itself; the URL goes to another app
	            // through ACTION_VIEW. Clearing the component and selector leaves resolution to
	            // the URI and the BROWSABLE category.
	            Uri uri = Uri.parse(url);   
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
	            intent.addCategory(Intent.CATEGORY_BROWSABLE);
	            intent.setComponent(null);
	            intent.setSelector(null);
	            startActivity(intent);
	        }  
	    }  
	 
	/**
	 * Set by initPrivateKeyAndX509Certificate and read once by the BasicWebViewClientEx
	 * constructor; later changes are not seen by an existing client.
	 */
	private PrivateKey mPrivateKey;// 客户端的私钥
	private X509Certificate mX509Certificates[];// 客户端的证书链
	 
	/**   
	 *    
	 * 类名称：BasicWebViewClientEx   
	 * 类描述：提供客户端证书并处理页面跳转
	 */   
	public class BasicWebViewClientEx extends WebViewClient {
		
		private Activity mActivity;
		private PrivateKey clientCertPrivateKey;
		private X509Certificate[] certificatesChain;
	
		@Override
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void onReceivedClientCertRequest(WebView view,
				ClientCertRequest request) {
			// A client certificate is offered only when both a key and a non-empty chain were
			// loaded; otherwise the request is cancelled.
			if (this.clientCertPrivateKey != null
					&& this.certificatesChain != null
					&& this.certificatesChain.length != 0) {

				request.proceed(this.clientCertPrivateKey, this.certificatesChain);
				
			} else {
				request.cancel();
			}
		}
		
		/**
		 * Copies the outer activity's key and chain at construction, so they must be loaded before
		 * this runs.
		 */
		public BasicWebViewClientEx(Activity activity) {
			this.mActivity = activity;
			this.certificatesChain = mX509Certificates;
			this.clientCertPrivateKey = mPrivateKey;
		}
		
		//出现SSL错误时取消加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// Every SSL error cancels the load, and no path proceeds past it.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is appended before routing, including payment and attachment links that
			// the WebView never loads.
			loadHistoryUrls.add(url);
			boolean res = false;
			final String currentUrl = url;
	        // 判断支付宝
	        if (url.contains("alipays:")) {
	            try {
	                Uri uri = Uri.parse(url);
	                String packageName = uri.getQueryParameter("package");
	                PackageManager packageManager = getActivity().getPackageManager();
	                Intent intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
	                if (intent != null) {
	                	intent.setData(Uri.parse(url));
	                	startActivity(intent);
	                }
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	            res = true;
	        }else if(currentUrl.endsWith(".xls")|| currentUrl.endsWith(".doc")|| currentUrl.endsWith(".ppt")|| currentUrl.endsWith(".pdf")
                    || currentUrl.endsWith(".xlsx")|| currentUrl.endsWith(".docx")|| currentUrl.endsWith(".pptx")
                    || currentUrl.endsWith(".rar")|| currentUrl.endsWith(".zip")) {
                // ScreenOperationUtil's fast-double-click check skips the dialog, so repeated taps
                // do not stack prompts.
                if(!ScreenOperationUtil.isFastDoubleClick()){
                	AlertDialog alert = new AlertDialog.Builder(mActivity)
                		.setTitle("是否下载此附件？")
                		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog,int which) {
                				dialog.dismiss();
                				Uri uri = Uri.parse(currentUrl);
                				Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                				startActivity(intent);
                			}
                		})
                		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog,int which) {
                				dialog.dismiss();
                			}
                		}).show();
                	// The dialog closes only through its buttons or the back key; touches outside
                	// it are ignored.
                	alert.setCanceledOnTouchOutside(false);
                }
                // Returns true whether or not the user confirms, so the WebView never navigates to
                // the attachment itself.
                res = true;
            }else if(currentUrl.endsWith("jpg")|| currentUrl.endsWith("png")){
                // URLs ending in jpg or png are consumed: nothing is loaded and nothing is opened.
                res = true;
            }else{
            	// false lets the WebView load the URL itself.
            	res = false;
            }
			return res;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The close button is shown only once the WebView has back history; on the first page
			// the back button already closes the screen.
			if(cordovaWebView.canGoBack()){
				close_r1.setVisibility(View.VISIBLE);
			}else{
				close_r1.setVisibility(View.GONE);
			}
			
			// The page's own title is preferred; an empty one falls back to the title passed in
			// the intent.
			String webviewtitle= cordovaWebView.getTitle();
			if(!TextUtils.isEmpty(webviewtitle)){
				title_txt.setText(webviewtitle);
			}else{
				title_txt.setText(title);
			}
		}
	}
	
	
	/**
	 * 
	*@功能描述：初始化证书
	*@param
	*@return
	*@exception
	 */
	private void initPrivateKeyAndX509Certificate() {
		try {
			// Reads a PKCS12 store from the raw resource through the "BC" provider, using the same
			// literal as both store and key password.
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			// 读取证书文件
			InputStream ksIn = getResources().openRawResource(R.raw.fpp2);
			ks.load(ksIn, "KEYSTORE_PASSWORD".toCharArray());

			Enumeration<?> enumas = ks.aliases();
			String keyAlias = null;
			// 遍历证书文件中所有的证书
			while (enumas.hasMoreElements()) {
				keyAlias = (String) enumas.nextElement();
				mPrivateKey = (PrivateKey) ks.getKey(keyAlias, "KEYSTORE_PASSWORD".toCharArray());
				// 不为空则找到有效的证书
				if (mPrivateKey != null) {
					Certificate[] certificates = ks.getCertificateChain(keyAlias);
					// The chain is copied element by element, casting each Certificate to
					// X509Certificate.
					mX509Certificates = new X509Certificate[certificates.length];
					for (int j = 0; j < mX509Certificates.length; j++) {
						mX509Certificates[j] = (X509Certificate) certificates[j];
					}
				}
			}
		} catch (Exception e) {
			// If it fails before any key is found, both fields stay null, so
			// onReceivedClientCertRequest cancels every certificate request.
			e.printStackTrace();
		}
	}

	//回调处理
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The SDK level decides which chooser path applies, matching the callback the WebView used
        // on that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                // A result that arrives with no pending callback is ignored.
                if (uploadMessage == null)
                    return;
                // parseResult turns the result into URIs; a cancelled pick yields null, which is
                // passed on as is.
                Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(uris);
                uploadMessage = null;
            } else {
                // Other request codes go to CordovaActivity's own handling.
                super.onActivityResult(requestCode, resultCode, intent);
            }

        }
        else if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or one without data answers null; otherwise the single picked URI
            // is returned.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    
    }
	
	//不设置插件回调
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}

	/**
	 * Returns this screen as the activity for Cordova; shouldOverrideUrlLoading uses it to reach
	 * the PackageManager.
	 */
	@Override
	public Activity getActivity() {
		return TitleWebviewQiNiu.this;
	}

	/**
	 * Every Cordova message gets null, so nothing is handled here.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	//插件使用的线程池
	@Override
	public ExecutorService getThreadPool() {
		// The same pool serves all plugin work for the life of the activity.
		return threadPool;
	}
}
