/*
 * Hosts a Cordova web view inside a support Fragment that loads one URL given as an argument, adds
 * back, forward and refresh buttons, and acts as the CordovaInterface that the web view's plugins
 * call. onCreateView inflates the layout through a CordovaContext wrapper, then runs
 * prepareparams, findviewbyId and initview in that order: the URL and client certificate must
 * exist before the web view and its client are configured, and the client must be set before the
 * page loads. File chooser requests from the page and plugin activity requests both go out through
 * startActivityForResult and come back through onActivityResult, which hands the result to the
 * stored plugin and to whichever upload callback is pending. BasicWebViewClientEx filters page
 * navigation and answers client certificate requests with the key read from a bundled PKCS12
 * keystore.
 */
package com.eldero.android.product.base.jssdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.android.product.R;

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

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class CordovaNoTitleFragment extends Fragment implements CordovaInterface, View.OnClickListener {
    // Request code for the Lollipop-and-later chooser; onActivityResult matches it to deliver a
    // Uri array to uploadMessage.
    public static final int REQUEST_SELECT_FILE = 100;
    // Request code for the older single-Uri chooser path, which is checked only when the SDK is
    // below Lollipop.
    private final static int FILECHOOSER_RESULTCODE = 200;
    private View root;
    private Context context;
    private CordovaWebView cordovaWebView;
    // 浏览历史记录uri
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private ImageView gobackBtn;
    private ImageView forwordBtn;
    private ImageView refreshBtn;
    // Given a scheme in prepareparams; findviewbyId reads it to pick the user agent suffix, and
    // onClick reads it to guard refresh.
    String webviewurl;
    // Pending single-Uri callback from an openFileChooser variant; it is answered once and then
    // cleared.
    private ValueCallback<Uri> mUploadMessage;
    // Pending multi-Uri callback; at most one is held, because onShowFileChooser answers an
    // earlier one with null before replacing it.
    public ValueCallback<Uri[]> uploadMessage;
    // Both fields are filled by initPrivateKeyAndX509Certificate and copied into
    // BasicWebViewClientEx when it is built, so they must be loaded before findviewbyId runs.
    private X509Certificate[] mX509Certificates;
    private PrivateKey mPrivateKey;

    // Plugin that receives onActivityResult; it is set by either startActivityForResult or
    // setActivityResultCallback.
    protected CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    protected boolean keepRunning = true;
    // Cached pool handed to plugins through getThreadPool; threads are created on demand and
    // reused.
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    /** The web page at webviewurl, e.g. a web column's lightappurl. */
    public static CordovaNoTitleFragment newInstance(String webviewurl) {
        // The URL is stored under the key that prepareparams reads back, so it survives
        // re-creation of the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("webviewurl", webviewurl);
        CordovaNoTitleFragment fragment = new CordovaNoTitleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = inflater.getContext();
        // The cloned inflater gives the layout's views a context that wraps the activity and also
        // answers CordovaInterface calls by delegating to this fragment.
        this.root = inflater.cloneInContext(new CordovaContext(this.getActivity(), this, this.getActivity()))
                .inflate(R.layout.mycordova_notitle_webview, container, false);
        // Config is initialized from the activity before the web view is configured or loads
        // anything.
        Config.init(getActivity());
        prepareparams();
        findviewbyId();
        initview();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view may be null if the view was never fully built; handleDestroy is then
        // skipped.
        if(this.cordovaWebView != null){
            this.cordovaWebView.handleDestroy();
        }
    }

    public void prepareparams() {
        // The argument must be present; a null URL fails at the startsWith check below.
        webviewurl = getArguments().getString("webviewurl");
        if (!webviewurl.startsWith("http://") && !webviewurl.startsWith("file://") && !webviewurl.startsWith("https://")) {
            webviewurl = "http://" + webviewurl;
        }
        // The keystore is loaded here so that the key fields are set before findviewbyId
        // constructs BasicWebViewClientEx.
        initPrivateKeyAndX509Certificate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    public void findviewbyId() {
        cordovaWebView = (CordovaWebView) root.findViewById(R.id.cordovawebview);
        gobackBtn = (ImageView) root.findViewById(R.id.webview_goback_btn);
        forwordBtn = (ImageView) root.findViewById(R.id.webview_forword_btn);
        refreshBtn = (ImageView) root.findViewById(R.id.webview_refresh_btn);
        gobackBtn.setOnClickListener(this);
        forwordBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        // These named JavaScript interfaces are removed before any page loads, so page scripts
        // cannot call them.
        cordovaWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        cordovaWebView.removeJavascriptInterface("accessibility");
        cordovaWebView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = cordovaWebView.getSettings();
        // The suffix is chosen by whether the URL contains this text, and it is appended directly
        // with no separating space.
        if (webviewurl.contains("vipchat")) {
            settings.setUserAgentString(settings.getUserAgentString() + "Android_product/3.0.8");
        } else {
            settings.setUserAgentString(settings.getUserAgentString() + "Acme_Android_product/3.0.8");
        }
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);// 隐藏缩放button
        settings.setSavePassword(false);// 是否记住密码
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // onShowFileChooser serves Lollipop and later; the openFileChooser variants each store
        // their callback in mUploadMessage, replacing any pending one without answering it, and
        // open an image-only chooser.
        cordovaWebView.setWebChromeClient(new WebChromeClient() {
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            // For Android  >= 5.0
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]>  filePathCallback,
                                             FileChooserParams fileChooserParams) {
                boolean ret = true;
                // An unanswered earlier callback gets null first, so the page is not left waiting
                // on it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (Exception e) {
                    // On failure the callback is dropped and false is returned, telling the web
                    // view that no chooser opened.
                    uploadMessage = null;
                    ret = false;
                    Toast.makeText(getActivity(), "打开文件失败", Toast.LENGTH_SHORT).show();
                }

                return ret;
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }


            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

        });
        cordovaWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // Built after initPrivateKeyAndX509Certificate, so the client captures the loaded key and
        // chain at this moment.
        cordovaWebView.setWebViewClient(new BasicWebViewClientEx(getActivity()));

        // 保存原有的默认校验器，避免新校验器调用自身
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // This replaces the process-wide default verifier for HttpsURLConnection, so it affects
        // later default connections anywhere in the app; only an exact string match skips the
        // wrapped check, and each call of findviewbyId wraps the current default again.
        HostnameVerifier hnv = new HostnameVerifier() {

            // 比较url所指的主机名与证书的主机名是否匹配
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if ("http://www.portal.example/site/".equals(hostname)) {
                    return true;
                } else {
                    return defaultVerifier.verify(hostname, session);
                }
            }
        };
        HttpsURLConnection.setDefaultHostnameVerifier(hnv);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public void initview() {
        // The cache, including disk files, is cleared before every load, so each view creation
        // fetches the page fresh.
        cordovaWebView.clearCache(true);
        cordovaWebView.loadUrl(webviewurl);
    }

    private void initPrivateKeyAndX509Certificate() {
        try {
            // Reads the raw PKCS12 resource with the BC provider; any exception is printed and
            // leaves both fields as they were, which BasicWebViewClientEx treats as having no
            // client certificate.
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(getActivity().getResources().openRawResource(R.raw.jssdk1_3),"<keystore-password>".toCharArray());
            Enumeration<?> aliasEnum = keyStore.aliases();
            // Each alias overwrites mPrivateKey, so it ends as the last alias's key, or null if
            // that alias holds no key, while mX509Certificates keeps the chain of the last alias
            // that did have a key.
            while (aliasEnum.hasMoreElements()) {
                String keyAlias = (String) aliasEnum.nextElement();
                mPrivateKey = (PrivateKey) keyStore.getKey(keyAlias, "<keystore-password>".toCharArray());
                if (mPrivateKey != null) {
                    Certificate[] certificates = keyStore.getCertificateChain(keyAlias);
                    // The chain is copied into an X509Certificate array because
                    // ClientCertRequest.proceed takes that type.
                    mX509Certificates = new X509Certificate[certificates.length];
                    for (int i = 0; i < mX509Certificates.length; i++) {
                        mX509Certificates[i] = (X509Certificate) certificates[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webview_goback_btn) {
            // The web view is made visible before each navigation, and a button does nothing when
            // history does not allow the move.
            if (cordovaWebView.canGoBack()) {
                cordovaWebView.setVisibility(View.VISIBLE);
                cordovaWebView.goBack();
            }
        } else if (v.getId() == R.id.webview_forword_btn) {
            if (cordovaWebView.canGoForward()) {
                cordovaWebView.setVisibility(View.VISIBLE);
                cordovaWebView.goForward();
            }
        } else if (v.getId() == R.id.webview_refresh_btn) {
            if (webviewurl != null && !"".equals(webviewurl)) {
                cordovaWebView.setVisibility(View.VISIBLE);
                cordovaWebView.reload();
            }
        }
    }

    // Wraps the activity context and forwards every CordovaInterface call to the fragment, except
    // getActivity, which returns the activity given at construction.
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaInterface cordova;
        Activity mActivity;

        public CordovaContext(Context base, CordovaInterface cordova, Activity mActivity) {
            super(base);
            this.cordova = cordova;
            this.mActivity = mActivity;
        }
        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            this.cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            this.cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }

        @Override
        public Object onMessage(String id, Object data) {
            return this.cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return this.cordova.getThreadPool();
        }
    }
    public class MyWebViewDownLoadListener implements DownloadListener {
        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Each download is handed to an external app as a VIEW intent with the BROWSABLE
            // category; clearing the component and selector keeps it a plain implicit intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }
    }

    public class BasicWebViewClientEx extends WebViewClient {

        private Activity mActivity;

        private X509Certificate[] certificatesChain;

        private PrivateKey clientCertPrivateKey;

        public BasicWebViewClientEx(Activity activity) {
            this.mActivity = activity;
            this.certificatesChain = mX509Certificates;
            this.clientCertPrivateKey = mPrivateKey;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // Proceeds only when there is a key and a non-empty chain; otherwise it cancels, so
            // the server receives no certificate.
            if (clientCertPrivateKey != null && certificatesChain != null && certificatesChain.length != 0) {
                request.proceed(clientCertPrivateKey, certificatesChain);
            } else {
                request.cancel();// 取消选择证书
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An error reported through this callback replaces the page with the bundled error
            // page from assets.
            cordovaWebView.loadUrl("file:///android_asset/" + "errorhtml.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the web view does not load the URL itself; each branch below
            // keeps true except the last, which defers to the default.
            boolean result = true;
            final String linkUrl = url;
            // 如果为支付宝支付链接
            if (url.contains("alipays:")) {
                try {
                    Uri uri = Uri.parse(url);
                    String packageName = uri.getQueryParameter("package");
                    PackageManager packageManager = getActivity().getPackageManager();
                    // Launches the installed app with this package name, using the link as its
                    // data; if the app is missing or the launch fails, the exception is printed
                    // and the link is still consumed.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    intent.setData(Uri.parse(url));
                    if (intent != null) {
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 判断是否为附件，是则弹出下载提示
            else if (linkUrl.endsWith(".xls") || linkUrl.endsWith(".doc") || linkUrl.endsWith(".ppt") || linkUrl.endsWith(".pdf")
                    || linkUrl.endsWith(".xlsx") || linkUrl.endsWith(".docx") || linkUrl.endsWith(".pptx") || linkUrl.endsWith(".rar")
                    || linkUrl.endsWith(".zip")) {
                // Asks before leaving the page; on confirm, the link opens in an external VIEW
                // activity, e.g. a URL ending .pdf goes to whichever app handles it.
                AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                // Touches outside the dialog do not dismiss it, so only the two buttons close it.
                alert.setCanceledOnTouchOutside(false);
            }
            // 判断是否为图片，是则拦截不加载
            else if (linkUrl.endsWith("jpg") || linkUrl.endsWith("png")) {
            }

            else if (url.endsWith("/back")){
                // A URL ending in /back closes the hosting activity instead of navigating.
                getActivity().finish();
            }
            else {
                // The suffix checks above are case-sensitive, so a link ending .PDF or .JPG falls
                // through to here.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Button images are refreshed after each finished page so that they show whether
            // history allows back or forward.
            if (cordovaWebView.canGoBack()) {
                gobackBtn.setBackgroundResource(R.drawable.article_link_goback);
            } else {
                gobackBtn.setBackgroundResource(R.drawable.article_link_nogoback);
            }
            if (cordovaWebView.canGoForward()) {
                forwordBtn.setBackgroundResource(R.drawable.article_link_goforword);
            } else {
                forwordBtn.setBackgroundResource(R.drawable.article_link_nogoforword);
            }
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Returns null for every message id, so plugins get no response data from this host.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Plugins are told of destruction when the fragment itself ends, after onDestroyView has
        // already called handleDestroy.
        if (this.cordovaWebView.pluginManager != null) {
            this.cordovaWebView.pluginManager.onDestroy();
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Called by the Activity to set the plugin that started the call.
     *
     * @param command
     *         The command interface.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin command) {
        this.activityResultCallback = command;
    }

    /**
     * Call startActivityForResult.
     *
     * @param command
     *         The Plugin object.
     * @param intent
     *         The intent to start.
     * @param requestCode
     *         The requestCode that is passed to onActivityResult.
     */

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is remembered for onActivityResult, and a non-null plugin turns keepRunning
        // off while it waits for the result.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;        // Keep running if waiting for an activity result
        if (command != null) {
            this.keepRunning = false;
        }
        // This goes through Fragment.startActivityForResult so that the result returns to this
        // fragment's onActivityResult.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The stored plugin is not cleared after use, so it also receives later results, including
        // those with the file chooser request codes.
        CordovaPlugin callback = this.activityResultCallback;

        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult returns null when the result is cancelled,
            // and the callback is then cleared so a new chooser can open.
            if (requestCode == REQUEST_SELECT_FILE  && uploadMessage != null) {
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            // For pre-L compatibility
            if( requestCode == FILECHOOSER_RESULTCODE){
                if (mUploadMessage != null){
                    // A cancelled or empty result delivers null; e.g. RESULT_CANCELED yields null,
                    // and the page's file input stays empty.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                // Below Lollipop, any other request code, such as one started by a plugin, also
                // shows this toast.
                Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
