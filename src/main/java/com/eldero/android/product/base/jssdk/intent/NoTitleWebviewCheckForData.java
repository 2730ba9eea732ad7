/*
 * Hosts a full-screen Cordova web view that loads a URL passed in the launching intent, optionally
 * after fetching a key and secret from a remote service, and sends usage and error statistics
 * through ConfirmUtil. onCreate runs prepareparams (complete the URL, load the client
 * certificate), then findviewbyId (configure the web view and its clients), then initview (load
 * the page or fetch the credentials, and start a location lookup with a 5-second timer). The
 * static key and secret set by GetKeySecret decide whether the web view client and onDestroy send
 * reports, and onDestroy clears them. File-chooser callbacks wait in fields until onActivityResult
 * passes the picked files back to the page.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class NoTitleWebviewCheckForData extends CordovaActivity {


    private GetLocationUtil getLocationUtil;
    String webviewurl;
    private Handler handlerlocation;
    private Timer mTimer;
    /**
     * Flipped by each 123 or 456 location message: the first one seen sets it true and stops the
     * location client and timer, and a later one only sets it back to false.
     */
    public boolean islocatiion = false;//设置是否已经定位成功了
    /**
     * Static, so the nested GetKeySecret can load the page into it after its background fetch.
     */
    public static CordovaWebView cordovaWebView;
    private String cityname;//城市名字
    /**
     * Static and set only by GetKeySecret; while it is null or empty, onDestroy and the web view
     * client send no reports.
     */
    private static String jssdkkey;//验证key
    private static String jssdksercret;//验证secret
    private String loginname = "";
    /**
     * Set in initview and sent with the end time in the onDestroy report.
     */
    private String startthetimes = "";//启动时间
    private String net;
    private String providersnet;


    /**
     * Filled by initPrivateKeyAndX509Certificate and copied into BasicWebViewClientEx when that
     * client is built, so they must be loaded before findviewbyId runs.
     */
    private PrivateKey mPrivateKey;//私钥
    private X509Certificate[] mX509Certificates;//数字证书


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycordova_notitle_webview);


        // Order matters: prepareparams loads the key material that findviewbyId's client copies at
        // construction, and initview uses the web view that findviewbyId looks up.
        prepareparams();
        findviewbyId();
        initview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
        // getLocationUtil and mTimer are both created in initview, so a non-null location helper
        // means the timer exists.
        if (getLocationUtil != null) {
            if (null != getLocationUtil.mLocClient && getLocationUtil.mLocClient.isStarted()) {
                getLocationUtil.mLocClient.stop();
            }
            mTimer.cancel();
        }
        //统计
        if (!StringUtils.isEmpty(jssdkkey)) {
            // Type "2" report with the load count and the start and end times; key, secret and
            // plugin list are then reset because they are static and would otherwise carry over to
            // the next instance.
            ConfirmUtil.senduserinfo(getApplicationContext(), "2", jssdkkey, jssdksercret, loginname, "", "", "", "", "", num + "", startthetimes, DeviceUtil.getTime(), "", "", "");
            jssdkkey = "";
            jssdksercret = "";
            PluginList.PLUGINlIST = "";
        }
    }

    //获取传递参数，进行url对应设置
    public void prepareparams() {
        webviewurl = getIntent().getStringExtra("webviewurl");
        if (!webviewurl.startsWith("http://") && !webviewurl.startsWith("file://") && !webviewurl.startsWith("https://")) {
            //补齐地址
            webviewurl = "http://" + webviewurl;
        }
        // Runs here so the key and chain exist before findviewbyId builds the web view client.
        initPrivateKeyAndX509Certificate();
    }


    // 获取webview控件，并对控件进行设置
    public void findviewbyId() {
        cordovaWebView = (CordovaWebView) findViewById(R.id.cordovawebview);
        WebSettings settings = cordovaWebView.getSettings();

        //设置useragent
        String userAgent = settings.getUserAgentString();
        // The suffix is added with no separator, so the page sees the default agent string
        // followed directly by it.
        userAgent = userAgent + "eldero_android_zhejiang/2.4";
        settings.setUserAgentString(userAgent);


        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //解决4.4以下版本取消注入js遗留的bug,删掉js注入
        cordovaWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        cordovaWebView.removeJavascriptInterface("accessibility");
        cordovaWebView.removeJavascriptInterface("accessibilityTraversal");

        // Downloads are not fetched in the web view; MyWebViewDownLoadListener hands the URL to
        // another app.
        cordovaWebView.setDownloadListener(new MyWebViewDownLoadListener());
        cordovaWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The page's alert is cancelled at once, so no dialog is shown and the script
                // continues.
                result.cancel();// Android的alert框
                return false;
            }


            //针对不同安卓系统版本调节，兼容文件上传
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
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

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null first, so the page is not left
                // waiting on an earlier chooser.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                // The chooser intent comes from the page's file input parameters, e.g. its
                // accepted types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (Exception e) {
                    // If no activity can be started, the callback is dropped and false tells the
                    // WebView that no chooser is open.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "打开文件失败", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

        });
        // Built after prepareparams, so it copies the loaded key and certificate chain.
        cordovaWebView.setWebViewClient(new BasicWebViewClientEx(this));
    }

    //初始化view，进行相关处理
    public void initview() {
        //若是使用认证，则对key、secret进行初始化
        if (getResources().getBoolean(R.bool.is_check)) {
            // With checking on, the page loads only after GetKeySecret gets a key; otherwise it
            // loads at once and this path sets no key, so the key-guarded reports stay off.
            new GetKeySecret(webviewurl).execute();
        } else {
            cordovaWebView.loadUrlIntoView(webviewurl);
            loginname = ElderoJSSDKUtil.getLoginName(getApplicationContext());
            net = DeviceUtil.getCurrentNetType2(NoTitleWebviewCheckForData.this);
            providersnet = DeviceUtil.getProvidersName(NoTitleWebviewCheckForData.this);
        }
        //百度地图
        handlerlocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 123 is the 5-second timeout from setTimerTask; 456 carries a bundle whose "city"
                // string is the location result.
                switch (msg.what) {
                    case 123:
                        if (islocatiion) {
                            islocatiion = false;
                            break;
                        } else {
                            islocatiion = true;

                            if (null != getLocationUtil.mLocClient
                                    && getLocationUtil.mLocClient.isStarted()) {
                                getLocationUtil.mLocClient.stop();
                            }

                            mTimer.cancel();
                        }
                        break;
                    case 456:
                        if (islocatiion) {
                            islocatiion = false;
                            break;
                        } else {
                            islocatiion = true;

                            if (null != getLocationUtil.mLocClient
                                    && getLocationUtil.mLocClient.isStarted()) {
                                getLocationUtil.mLocClient.stop();
                            }

                            mTimer.cancel();

                            Bundle bundle = msg.getData();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("cityName", bundle.getString("city", ""));

                                cityname = bundle.getString("city", "");
                                // An empty city still gets reported after the failure toast.
                                if ("".equals(cityname)) {
                                    Toast.makeText(NoTitleWebviewCheckForData.this, "定位失败！", Toast.LENGTH_SHORT).show();
                                }
                                // Type "1" report with the city and the network data collected
                                // when the page was loaded.
                                ConfirmUtil.senduserinfo(getApplicationContext(), "1", jssdkkey, jssdksercret, loginname, cityname, "2", net, providersnet, "", "", "", "", "", "", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Type "3" error report with code "5" and the current time.
                                ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
                            }
                        }
                }
            }
        };
        startthetimes = DeviceUtil.getTime();
        getLocationUtil = new GetLocationUtil(handlerlocation);
        // Results reach handlerlocation; the timer starts right after, so a lookup with no result
        // is answered by message 123 after 5000 ms.
        getLocationUtil.mLocClient.start();
        mTimer = new Timer();
        setTimerTask();
    }

    //定位超时计时
    private void setTimerTask() {
        // Single-shot task on the Timer's own thread; it only posts message 123, and
        // handlerlocation then handles it on the thread that created that handler.
        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 123;
                                handlerlocation.sendMessage(message);
                            }
                        }
                , 5000);// 设定指定的时间time,此处为5000毫秒
    }

    /**
     * Sent as the load count in the onDestroy report.
     */
    private int num = 1;//统计页面加载次数
    /**
     * Gets the status lookup from shouldOverrideUrlLoading's background thread; 404 and 500 become
     * type "3" reports with codes "1" and "2", and any other what, such as 0 from a plain Message,
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 404) {
                ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "1", DeviceUtil.getTime(), "url报错404");
            } else if (msg.what == 500) {
                ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "2", DeviceUtil.getTime(), "url报错500");
            }
        }
    };

    /**
     * 加载证书
     */
    private void initPrivateKeyAndX509Certificate() {
        try {
            // Opens a PKCS12 keystore from the raw resource with the "BC" provider; for each alias
            // that has a private key, its certificate chain is copied into an X509Certificate
            // array, later aliases overwriting earlier ones. Failures are only printed and leave
            // the fields null, and the client then cancels certificate requests.
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(getResources().openRawResource(R.raw.fpp2), "<keystore-password>".toCharArray());
            Enumeration<?> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                mPrivateKey = (PrivateKey) keyStore.getKey(alias, "<keystore-password>".toCharArray());

                if (mPrivateKey != null) {
                    Certificate[] certificates = keyStore.getCertificateChain(alias);
                    mX509Certificates = new X509Certificate[certificates.length];
                    for (int j = 0; j < this.mX509Certificates.length; ++j) {
                        mX509Certificates[j] = (X509Certificate) certificates[j];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returned by getThreadPool to Cordova.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * The two request codes tell onActivityResult which callback type, Uri[] or Uri, is waiting.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 200;

    /**
     * Left empty; onActivityResult below routes only the two file-chooser request codes.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {
    }

    //上传文件的选择结果交给网页
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseResult turns the result into a Uri array, or null on cancel; each callback is
        // cleared after one delivery so the next request starts fresh.
        if (requestCode == REQUEST_SELECT_FILE && uploadMessage != null) {
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // A cancelled pick or a missing intent gives the page null instead of a Uri.
            mUploadMessage.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
            mUploadMessage = null;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String s, Object o) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }


    /**
     * Turns any download started in the page into an ACTION_VIEW intent for another app.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Clearing component and selector leaves only the URI and BROWSABLE category to choose
            // the receiving app.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }
    }


    public class BasicWebViewClientEx extends WebViewClient {
        private Activity mActivity;
        //数字证书
        private X509Certificate[] certificatesChain;
        //私钥
        private PrivateKey clientCertPrivateKey;

        public BasicWebViewClientEx(Activity activity) {
            super();
            this.mActivity = activity;
            // Copied once here, so keys loaded after construction are not seen by this client.
            this.certificatesChain = mX509Certificates;
            this.clientCertPrivateKey = mPrivateKey;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // Answers a server's client-certificate request only with a key and a non-empty chain;
            // otherwise the request is cancelled.
            if (clientCertPrivateKey != null && certificatesChain != null && certificatesChain.length != 0)
                request.proceed(clientCertPrivateKey, certificatesChain);
            else
                request.cancel();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are reported as type "3", code "5", only when a key was fetched.
            if (!StringUtils.isEmpty(jssdkkey)) {
                ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时取消加载
            handler.cancel();
            // Same report as a load error, sent after the load is cancelled.
            if (!StringUtils.isEmpty(jssdkkey)) {
                ConfirmUtil.senduserinfo(getApplicationContext(), "3", jssdkkey, jssdksercret, "", "", "", "", "", "", "", "", "", "5", DeviceUtil.getTime(), "Exception报错");
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Final copy so the dialog listener and status thread can read the URL.
            final String url1 = url;

            if (url.contains("platformapi/startapp")) {
                try {
                    // The URL is parsed as an intent: URI and started in a new task; a parse or
                    // start failure is printed and the navigation still ends here.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") ||
                    url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx") ||
                    url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                // A fast repeated tap shows no second dialog; both paths return true, so the
                // WebView does not load the attachment itself.
                if (!ScreenOperationUtil.isFastDoubleClick()) {
                    AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle("是否下载此附件？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Uri uri = Uri.parse(url1);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // The dialog stays until a button is pressed.
                    alert.setCanceledOnTouchOutside(false);
                }
                return true;
            } else if (url.endsWith("jpg") || url.endsWith("png")) {
                return true;
            } else if (url.endsWith("/back")) {
                // A page can close this activity by navigating to a URL ending in /back.
                getActivity().finish();
                return true;
            } else if (url.startsWith("http://")) {
                //检查地址状态，上报错误统计
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        if (ElderoJSSDKUtil.getRespStatus(url1) == 404) {
                            msg.what = 404;
                        } else if (ElderoJSSDKUtil.getRespStatus(url1) == 500) {
                            msg.what = 500;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();


                return false;
            } else {

                // Other schemes, including https, get the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 异步获取key和secret
     */
    public class GetKeySecret extends AsyncTask<String, String, String> {

        /**
         * Sent as the appUrl parameter so the service can match credentials to the page.
         */
        private String appUrl;

        public GetKeySecret(String string) {
            appUrl = string;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Returns the response body, or "false" when the status is not 200 or any exception
            // occurs, since the catch is empty.
            String result = "false";
            try {
                URL url = new URL(Constant.JSSDK_get_keysecret);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                conn.setDoOutput(true);
                StringBuffer params = new StringBuffer();
                // The body is "appUrl=" plus the URL, written without URL encoding.
                params.append("appUrl").append("=").append(appUrl);
                byte[] bypes = params.toString().getBytes();
                conn.getOutputStream().write(bypes);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    result = ElderoJSSDKUtil.streamToString(is);
                } else {
                    result = "false";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // "false" is not a JSON object, so parsing throws and the catch only prints; the
                // page then neither loads nor finishes.
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.isNull("key")) {
                    jssdkkey = jsonObject.getString("key");
                }
                if (!jsonObject.isNull("secret")) {
                    jssdksercret = jsonObject.getString("secret");
                }
                if (!jsonObject.isNull("modules")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("modules");
                    if (null != jsonArray && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject picJson = jsonArray.getJSONObject(i);
                            // Each module's spec is appended after a comma, e.g. specs a and b on
                            // an empty list give ",a,b".
                            PluginList.PLUGINlIST = PluginList.PLUGINlIST + "," + picJson.optString("spec", "");
                        }
                    }

                }
                // Only a non-empty key loads the page and gathers login and network data;
                // otherwise a toast is shown and the activity finishes.
                if (!StringUtils.isEmpty(jssdkkey)) {
                    cordovaWebView.loadUrlIntoView(webviewurl);
                    loginname = ElderoJSSDKUtil.getLoginName(getApplicationContext());
                    net = DeviceUtil.getCurrentNetType2(NoTitleWebviewCheckForData.this);
                    providersnet = DeviceUtil.getProvidersName(NoTitleWebviewCheckForData.this);
                } else {
                    Toast.makeText(NoTitleWebviewCheckForData.this, "非法应用", Toast.LENGTH_SHORT).show();
                    NoTitleWebviewCheckForData.this.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
