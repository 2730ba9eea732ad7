/*
 * Lazily shows a single article identified by a resource id inside a WebView. The id arrives
 * through the fragment arguments, and the article is requested from the presenter the first time
 * the fragment becomes visible to the user. The presenter answers through showArticle, which
 * builds a WebView, adds it to the layout and loads the HTML; when the page finishes loading the
 * stored font size is passed to the page's JavaScript. When the fragment is not nested in a parent
 * fragment, the WebView is detached and destroyed as the view and the fragment are torn down.
 */
package com.eldero.android.product.base.singleinfo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.mvp.ArticleEntity;
import com.eldero.android.product.base.singleinfo.mvp.SingleInfoContract;
import com.eldero.android.product.base.singleinfo.mvp.SingleInfoPresenter;
import com.eldero.android.product.config.BaseConfig;

import org.xutils.view.annotation.ViewInject;

/**
 * 单条资讯Fragment
 */
public class SingleInfoFragment extends BaseLazyFragment<SingleInfoContract.Presenter> implements SingleInfoContract.View {

    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout mLinearLayout;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar content_progressbar;
    @ViewInject(R.id.nodata_tv)
    private TextView nodataTv;
    /**
     * Argument key shared by newInstance and initView; both must use the same key, or resourceId
     * falls back to the empty string.
     */
    public static final String RESOURCE_ID = "RESOURCE_ID";
    private String resourceId;
    WebView webView;
    /**
     * Stays empty when the saved font position is not 0, 1 or 2, in which case changeFontSize is
     * called with ''.
     */
    String font_size = "";

    /**
     * Arguments survive fragment recreation, which is why the id goes into the Bundle rather than
     * into a field.
     */
    public static SingleInfoFragment newInstance(String resourceId) {
        Bundle args = new Bundle();
        args.putString(RESOURCE_ID,resourceId);
        SingleInfoFragment fragment = new SingleInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFirstUserVisible() {
        // Relies on initView having already read resourceId from the arguments.
        presenter.requestArticle(resourceId);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed here only for a top-level fragment; when the fragment is
        // nested, neither this method nor onDestroy destroys it.
        if(getParentFragment()==null){
            destoryWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getParentFragment()==null){
            destoryWebView();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.single_info_fragment;
    }

    @Override
    protected void initView() {
        // A missing argument yields the empty string rather than null, so the presenter always
        // receives a non-null id.
        resourceId = getArguments().getString(RESOURCE_ID,"");
        // Default position 1 selects the medium size; the cast assumes the stored "font_pos" value
        // is an Integer.
        int fontPos = (Integer)SPUtils.get("font_pos",1);
        // Position 0 maps to the large size and 2 to the small one, so a stored value of 2 makes
        // the page receive GOL_ARTICALTEXT_S_FONTSIZE.
        switch (fontPos){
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

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built with the application context rather than the hosting Activity, then added to
        // mLinearLayout so it appears in the fragment layout.
        webView = new WebView(BaseApplication.getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        mLinearLayout.addView(webView);
        //移除系统注入的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings webSettings = webView.getSettings();
        //不保存密码
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every load go to the network instead of to cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The HTML is expected to define a changeFontSize function; the call passes the
                // size string chosen in initView, for example the medium size for font position 1.
                content_progressbar.setVisibility(View.GONE);
                // 设置字号大小
                view.loadUrl("javascript:changeFontSize('"+font_size+"')");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Replaces a failed page with a blank one, so no error page is shown inside the
                // fragment.
                view.loadUrl("about:blank");
            }
        });
    }

    @Override
    public void setPresenter() {
        presenter = new SingleInfoPresenter();
    }

    @Override
    public void showArticle(ArticleEntity articleEntity, String contentStr) {
        content_progressbar.setVisibility(View.GONE);
        // The WebView exists only from this call on, which is why destoryWebView checks it for
        // null.
        initWebView();
        // An empty base URL and UTF-8 encoding are used, so the article content is supplied as a
        // string rather than fetched from a page address.
        webView.loadDataWithBaseURL("", contentStr, "text/html",
                "utf-8", "");
    }

    @Override
    public void showNoDataView(String errorMsg) {
        content_progressbar.setVisibility(View.GONE);
        // The error text passed in is not displayed; only the fixed no-data view is shown.
        nodataTv.setVisibility(View.VISIBLE);
    }

    /**
     * 销毁webview
     */
    private void destoryWebView() {
        // Removing the view from its parent before destroy keeps the layout from holding a WebView
        // that has already been destroyed.
        if (webView != null) {
            mLinearLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
