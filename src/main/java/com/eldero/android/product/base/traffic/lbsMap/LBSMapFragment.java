/*
 * Shows driving directions in a WebView from the device's current position to a destination passed
 * in as fragment arguments. initView reads the arguments and sets up the WebView, progress dialog
 * and handler. initData asks for coarse-location permission and, when it is granted, starts a
 * location client that reports back through the handler. The handler stores the current
 * coordinates and place name, then posts a second message that builds the directions URL and loads
 * it. A failure message also triggers the load, with the origin fields left empty. Back, forward
 * and refresh buttons drive the WebView history, and their icons are updated each time a page
 * finishes.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.GetLocationUtil;
import com.eldero.android.product.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class LBSMapFragment extends BaseFragment implements View.OnClickListener {
  public static final String LATITUDE = "LATITUDE";
  public static final String LONGITUDE = "LONGITUDE";
  public static final String ADDRESS = "ADDRESS";
  /**
   * Destination latitude read from the arguments; null when no arguments were set or the key is
   * missing.
   */
  private String lat; // 纬度
  private String lng; // 经度
  private String address; // 地址
  @ViewInject(R.id.webview)
  private WebView webView;// 地图
  private GetLocationUtil mGetLocationUtil;
  @ViewInject(R.id.webview_goback_btn)
  private ImageView gobackBtn;
  @ViewInject(R.id.webview_forword_btn)
  private ImageView forwordBtn;
  @ViewInject(R.id.webview_refresh_btn)
  private ImageView refreshBtn;
  /**
   * Origin coordinates are written by the handler on a location message and stay empty on failure;
   * showMapView checks for that case.
   */
  private String longitude = "";// 当前位置经度
  private String latitude = "";// 当前位置纬度
  private ProgressDialog pDialog;
  private MyHandle myHandle;
  /**
   * Origin place name for the URL; it stays "" until a location message arrives, and
   * Bundle.getString returns null if "addrStr" is absent.
   */
  private String locationName = "";

  /**
   * Stores the three destination strings as arguments so that prepareParams can read them back in
   * initView.
   */
  public static LBSMapFragment newInstance(String lat, String lng, String address) {
    Bundle bundle = new Bundle();
    bundle.putString(LATITUDE, lat);
    bundle.putString(LONGITUDE, lng);
    bundle.putString(ADDRESS, address);
    LBSMapFragment fragment = new LBSMapFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The location client is stopped so it posts no more results, and every pending handler message
   * is dropped so that showMapView cannot run against the WebView destroyed below.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (mGetLocationUtil != null) {
      mGetLocationUtil.mLocClient.stop();
    }
    myHandle.removeCallbacksAndMessages(null);
    pDialog.dismiss();
    if (webView != null) {
      // Child views are removed before destroy() so the WebView is torn down empty.
      webView.removeAllViews();
      webView.destroy();
    }
  }

  @Override protected int getContentViewId() {
    return R.layout.lbs_map_activity;
  }

  private void prepareParams() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      lat = bundle.getString(LATITUDE);
      lng = bundle.getString(LONGITUDE);
      address = bundle.getString(ADDRESS);
    }
  }

  /**
   * prepareParams must run before the location result arrives, because showMapView reads lat, lng
   * and address. The progress dialog stays up until a location message, onPageFinished or
   * onDestroyView dismisses it.
   */
  @Override protected void initView() {
    prepareParams();
    initWebView();
    pDialog = new ProgressDialog(getActivity());
    pDialog.setMessage("请稍候...");
    pDialog.show();
    myHandle = new MyHandle(this);
    gobackBtn.setOnClickListener(this);
    forwordBtn.setOnClickListener(this);
    refreshBtn.setOnClickListener(this);
  }

  /**
   * The three named JavaScript interfaces are removed before JavaScript is enabled;
   * MyWebViewClient keeps page loads inside this WebView and updates the history buttons.
   */
  @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBlockNetworkImage(false);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new MyWebViewClient());
  }

  @Override protected void initData() {
    RxPermissions mRxPermissions = new RxPermissions(getActivity());
    // The result subscription is bound to the fragment lifecycle; on denial only a toast is shown
    // and no location is requested.
    mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
        .compose(this.<Boolean>bindToLifecycle())
        .subscribe(aBoolean -> {
          if (aBoolean) {
            location();
          } else {
            Toast.makeText(getActivity(), "定位权限申请失败", Toast.LENGTH_SHORT).show();
          }
        });
  }

  /**
   * The util receives myHandle, so location results come back as handler messages; the client is
   * stopped by the first message or by onDestroyView.
   */
  private void location() {
    mGetLocationUtil = new GetLocationUtil(myHandle);
    mGetLocationUtil.mLocClient.start();
  }

  @Override public void setPresenter() {

  }

  /**
   * Origin comes from the current position and name, and destination from the arguments; e.g.
   * latitude "32.0", longitude "118.8", lat "31.9", lng "118.7" give origin=latlng:32.0,118.8 and
   * destination=latlng:31.9,118.7.
   */
  private void showMapView() {
    String url = "http://api.map.baidu.com/direction?origin=latlng:" + latitude + "," + longitude
        + "|name:" + locationName + "&destination=latlng:" + lat + "," + lng + "|name:" + address
        + "&mode=driving&region=南京&output=html&src=示例科技公司|微门户3.0.0";

    // An empty origin only triggers a warning; the route page is still loaded.
    if ("".equals(latitude) || "".equals(longitude)) {
      Toast.makeText(getActivity(), "对不起，系统不能获取到您所在位置的经纬度。", Toast.LENGTH_LONG).show();
    }
    webView.loadUrl("about:blank");
    webView.loadUrl(url);

  }

  /**
   * Back and forward act only when the history allows it; refresh always reloads the current page.
   */
  public void onClick(View v) {
    if (v.getId() == R.id.webview_goback_btn) {// 后退
      if (webView.canGoBack()) {
        webView.goBack();
      }
    } else if (v.getId() == R.id.webview_forword_btn) {// 前进
      if (webView.canGoForward()) {
        webView.goForward();
      }
    } else if (v.getId() == R.id.webview_refresh_btn) {// 刷新
      webView.reload();
    }
  }

  @SuppressLint("ResourceAsColor") private class MyWebViewClient extends WebViewClient {

    /**
     * Each finished page closes the dialog and sets each arrow to an active or greyed drawable
     * from the current history.
     */
    @SuppressLint("ResourceAsColor") public void onPageFinished(WebView view, String url) {
      pDialog.dismiss();
      if (webView.canGoBack()) {
        gobackBtn.setImageResource(R.drawable.article_link_goback_selector);
      } else {
        gobackBtn.setImageResource(R.drawable.article_link_nogoback);
      }
      if (webView.canGoForward()) {
        forwordBtn.setImageResource(R.drawable.article_link_goforword_selector);
      } else {
        forwordBtn.setImageResource(R.drawable.article_link_nogoforword);
      }
      super.onPageFinished(view, url);
    }
  }

  /**
   * Holds the fragment through a WeakReference so queued messages don't keep it alive; a cleared
   * reference makes handleMessage return early.
   */
  private static class MyHandle extends Handler {
    private WeakReference<LBSMapFragment> mFragment;

    private MyHandle(LBSMapFragment fragment) {
      mFragment = new WeakReference<>(fragment);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (mFragment.get() == null) {
        return;
      }
      // Any message stops a still-running client, so each start yields at most one handled fix.
      if (mFragment.get().mGetLocationUtil.mLocClient != null && mFragment.get().mGetLocationUtil.mLocClient.isStarted()) {
        mFragment.get().mGetLocationUtil.mLocClient.stop();
      }
      switch (msg.what) {
        // Coordinates are turned into strings with String.valueOf, e.g. 118.78 becomes "118.78"; a
        // missing key yields 0.0. The map is shown through a second message, so showMapView runs
        // on a later handler pass.
        case 456:// 当前位置
          mFragment.get().pDialog.dismiss();
          mFragment.get().longitude = String.valueOf(msg.getData().getDouble("longitude"));
          mFragment.get().latitude = String.valueOf(msg.getData().getDouble("latitude"));
          mFragment.get().locationName = msg.getData().getString("addrStr");

          mFragment.get().myHandle.sendEmptyMessage(111);

          break;
        case 111:// 显示地图
          mFragment.get().showMapView();
          break;
        // No coordinates are stored, so showMapView finds empty strings, warns, and loads the
        // route without an origin position.
        case 123:// 定位失败
          mFragment.get().pDialog.dismiss();
          mFragment.get().myHandle.sendEmptyMessage(111);
          break;
      }
    }
  }
}
