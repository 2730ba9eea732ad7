/*
 * Shows one article as HTML in a WebView inside a scroll view, with a bottom bar for back,
 * comments, font size, favourites and sharing, and an optional video player above it. initView
 * reads the fragment arguments. If a resource id is given, it asks the presenter for the item
 * details and builds the views only when setInfoDetail returns them. Otherwise it builds them at
 * once. initData then asks the presenter for the favourite state, the comment count and the
 * article HTML, which come back through showCollectBtn, showCommentNum and showArticle or
 * showNoDataView. The font_size field is shared by the page-load callback and the font dialog.
 * File-chooser callbacks are kept in fields until onActivityResult answers them.
 */
package com.eldero.android.product.base.article.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.BitmapUtils;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.WebViewInterfaceMethods;
import com.eldero.android.product.base.article.mvp.ArticleContract;
import com.eldero.android.product.base.article.mvp.ArticleEntity;
import com.eldero.android.product.base.article.mvp.ArticlePresenter;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.listener.BackListener;
import com.eldero.android.product.view.MyScrollView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章页面
 */
public class ArticleFragment extends BaseFragment<ArticleContract.Presenter> implements ArticleContract.View, View.OnClickListener, BackListener, GestureDetector.OnGestureListener {

    /**
     * Starts as an empty entity so the share button can read a title and URL before showArticle
     * replaces it.
     */
    private ArticleEntity mArticleEntity = new ArticleEntity();

    /**
     * 是否收藏该信息
     */
    private boolean isCollection;

    /**
     * Argument keys written by newInstance and read back in initView.
     */
    public static final String INFO_ENTITY = "INFO_ENTITY";
    public static final String RESOURCE_ID = "RESOURCE_ID";
    public static final String INFO_TYPE = "INFO_TYPE";
    public static final String VIDEO_URL = "VIDEO_URL";
    public static final String VIDEO_IMG = "VIDEO_IMG";
    public static final String FROM = "FROM";

    @ViewInject(R.id.article_sv)
    private MyScrollView mScrollView;
    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout mLinearLayout;
    @ViewInject(R.id.iscommentr1)
    private RelativeLayout commentR1;
    @ViewInject(R.id.content_back)
    private Button backBtn;
    @ViewInject(R.id.content_comment)
    private TextView commentBtn;
    @ViewInject(R.id.font_set)
    private Button setFontBtn;
    @ViewInject(R.id.content_collect)
    private Button collectBtn;
    @ViewInject(R.id.content_share)
    private Button shareBtn;
    @ViewInject(R.id.comment_num_txt)
    private TextView commentNumTxt;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar content_progressbar;
    @ViewInject(R.id.nodata_tv)
    private TextView nodataTv;
    @ViewInject(R.id.video_viewstub)
    private ViewStub videoVs;

    /**
     * Detects swipes on the scroll view and reports them to onFling.
     */
    private GestureDetector mGestureDetector;
    /**
     * Minimum horizontal swipe distance in pixels, set in initView from 40dp.
     */
    private int FLING_MIN_XDISTANCE;
    /**
     * Maximum vertical drift in pixels for a swipe to count, set in initView from 75dp.
     */
    private int FLING_MIN_YDISTANCE;
    /**
     * Stays null unless the item is a video, so it doubles as a "has video" flag in onDestroy and
     * onBackPress.
     */
    private JCVideoPlayerStandard videoView;
    WebView webView;
    private String infotype;
    private String from;
    private String videoUrl;
    private String videoImg;

    /**
     * Set by saveDefaultImage to a cache directory ending in "/share/". The share code reads
     * default.png and <infoId>.png from it. It stays null if that lookup throws.
     */
    private String shareImgPath;    //分享图片路径
    /**
     * Saved font index: 0 large, 1 medium, 2 small.
     */
    private int font_pos;
    /**
     * Index picked in the font dialog but not yet confirmed.
     */
    private int font_choice_pos;
    /**
     * Value passed to the page's doZoom script. It stays empty until initBottomView or the font
     * dialog sets it.
     */
    String font_size = "";
    private InfoListEntity.InfoEntity infoEntity;
    private String resourceId;

    /**
     * Packs every argument into a Bundle, so the fragment can read them back in initView after the
     * system recreates it.
     */
    public static ArticleFragment newInstance(InfoListEntity.InfoEntity infoEntity, String resourceId, String infotype, String videourl, String videoimg, String from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INFO_ENTITY, infoEntity);
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putString(INFO_TYPE, infotype);
        bundle.putString(VIDEO_URL, videourl);
        bundle.putString(VIDEO_IMG, videoimg);
        bundle.putString(FROM, from);
        ArticleFragment article = new ArticleFragment();
        article.setArguments(bundle);
        return article;
    }


    /**
     * Tears down the web view and releases players only if this fragment created one. onDestroy
     * repeats the same steps.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destoryWebView();
        if (videoView != null) {
            JCVideoPlayer.releaseAllVideos();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryWebView();
        if (videoView != null) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.article_fragment;
    }

    @Override
    protected void initView() {
        // Runs first so shareImgPath is set before any share.
        saveDefaultImage();
        FLING_MIN_XDISTANCE = DensityUtils.dip2px(getActivity(), 40);
        FLING_MIN_YDISTANCE = DensityUtils.dip2px(getActivity(), 75);
        mGestureDetector = new GestureDetector(getActivity(), this);
        mGestureDetector.setIsLongpressEnabled(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString(FROM);
            infoEntity = bundle.getParcelable(INFO_ENTITY);
            resourceId = bundle.getString(RESOURCE_ID, "");
            infotype = bundle.getString(INFO_TYPE, "");
            videoUrl = bundle.getString(VIDEO_URL, "");
            videoImg = bundle.getString(VIDEO_IMG, "");
        }
        // With a resource id, the bottom bar and web view wait for setInfoDetail, because both
        // read infoEntity, which only the detail request supplies.
        if (resourceId != null && !"".equals(resourceId)) {
            presenter.requestInfoDetail(resourceId);
        } else {
            initBottomView();
            initWebView();
        }
        // Type "6" marks a video item. The player is inflated on either branch.
        if (infotype != null && "6".equals(infotype)) {
            initVideoView();
        }
    }

    private void initBottomView() {
        // Comments show only when enabled globally and the item has getIscomment() == 1.
        if (BaseConfig.OPEN_COMMENT && infoEntity.getIscomment() == 1) {
            commentR1.setVisibility(View.VISIBLE);
        } else {
            commentR1.setVisibility(View.GONE);
        }
        if (BaseConfig.OPEN_SHARE) {
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
        // Defaults to 1 (medium) when nothing is saved. An index outside 0–2 leaves font_size
        // unchanged.
        font_pos = (int) SPUtils.get("font_pos", 1);
        switch (font_pos) {
            case 0:
                font_size = BaseConfig.GOL_ARTICALTEXT_L_FONTSIZE;
                break;
            case 1:
                font_size = BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE;
                break;
            case 2:
                font_size = BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE;
                break;
            default:
                break;
        }
        backBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        setFontBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        // The scroll view passes its touch events to the detector, so horizontal swipes reach
        // onFling.
        mScrollView.setGestureDetector(mGestureDetector);
    }

    /**
     * 设置视屏播放
     */
    private void initVideoView() {
        // Inflates the stub, which replaces itself with the player view in the layout.
        videoView = (JCVideoPlayerStandard) videoVs.inflate();
        // A static setting, so it applies to every player in the process.
        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        videoView.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        // The start button becomes a 60dp square in the bottom-left corner. The margins are raw
        // pixels, not dp.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(60), DensityUtil.dip2px(60));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.setMargins(20, 0, 0, 20);
        videoView.startButton.setLayoutParams(param);
        videoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        InfoListAdapter infoListAdapter = new InfoListAdapter(getActivity());
        // Reuses the list adapter's image loading for the thumbnail.
        infoListAdapter.loadImage3_2(videoView.thumbImageView, videoImg);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built in code from the application context and added to the container, so destoryWebView
        // can remove and destroy it.
        webView = new WebView(BaseApplication.getContext());
        mLinearLayout.addView(webView);
        // Drops these named JavaScript interfaces before any page loads, so the page's scripts
        // cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);

        WebSettings webSettings = webView.getSettings();// 取得webview设置
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Never uses the cache, so each load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()
        webView.setWebChromeClient(new WebChromeClient() {
            //5.0以上
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // WebView expects each file callback to be answered once. Any pending one is
                // answered with null before the new one is stored.
                boolean ret = true;
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // If no activity can handle the intent, the callback is cleared and false is
                    // returned, which tells WebView the callback will not be called.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (Exception e) {
                    uploadMessage = null;
                    Toast.makeText(getActivity(), "打开文件失败", Toast.LENGTH_SHORT).show();
                    ret = false;
                }
                return ret;
            }

            // Not an override. Older WebView versions find this method by name. This variant and
            // the two below always ask for images, whatever acceptType says.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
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

        webView.setWebViewClient(new WebViewClient() {

            // 拦截页面内的链接，由当前WebView自行处理
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 正文图片的点击（见 ArticleModel 的脚本）交给图片浏览
                if (url.startsWith("js://webview")) {
                    // Handles image taps inside the article. The query values arg1–arg3 go to
                    // WebViewInterfaceMethods.getUrl, and returning true stops WebView from
                    // loading the custom scheme.
                    Uri uri = Uri.parse(url);
                    new WebViewInterfaceMethods(getActivity()).getUrl(uri.getQueryParameter("arg1"), uri.getQueryParameter("arg2"), uri.getQueryParameter("arg3"));
                    return true;
                }
                // 当消息为电话时，打开拨号程序并传入电话号码

                if (url.trim().startsWith("tel:")) {
                    // Hands phone links to the dialer instead of loading them.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    if (url.startsWith("dislike://")) {
                        // A dislike link calls the page's own myFunction script instead of
                        // navigating.
                        view.loadUrl("javascript:myFunction()");
                        return true;
                    }
                    // Other links load in this same web view, and returning true keeps the system
                    // from handling them too.
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer API levels call this version. It forwards to the string version so both
                // follow one path.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }

            // 页面加载完成后按需添加“不喜欢”按钮
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every load, so each page gets the current font size. The dislike
                // button is added only when getDislike() == 1, which means infoEntity must be set
                // before any page finishes.
                view.loadUrl("javascript:doZoom('" + font_size + "')");
                if (infoEntity.getDislike() == 1) {
                    view.loadUrl("javascript:addDislikeButton()");
                }
            }
        });
    }

    /**
     * Callback for the older single-file chooser, answered on request code 200.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 200;

    /**
     * Request code for the chooser on Android 5.0 and later, whose result goes to uploadMessage.
     */
    public final static int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On 5.0 and later only code 100 is handled, and any other code does nothing. Below 5.0,
        // code 200 is answered and any other code shows a toast. For example, code 300 shows the
        // toast on API 19 but nothing on API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // for android 5.0+
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult gives null when the user cancels, which tells WebView nothing was
                // picked.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // The answer is null when the picker was cancelled or returned no intent.
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does nothing until infoEntity exists. With a resource id it is called again from
     * setInfoDetail once the details arrive.
     */
    @Override
    protected void initData() {
        if (infoEntity != null) {
            presenter.queryIsCollection(infoEntity.getInfoId());
            presenter.requestNum(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
            presenter.requestArticle(infoEntity);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new ArticlePresenter();
    }

    /**
     * The controls are enabled only once content exists. The web view must already exist, which
     * both initView and setInfoDetail ensure before initData runs.
     */
    @Override
    public void showArticle(ArticleEntity entity, String contentStr) {
        mArticleEntity = entity;
        content_progressbar.setVisibility(View.GONE);
        setFontBtn.setEnabled(true);
        collectBtn.setEnabled(true);
        shareBtn.setEnabled(true);
        commentBtn.setEnabled(true);
        webView.loadDataWithBaseURL("", contentStr, "text/html", "utf-8", "");
    }

    /**
     * Keeps the flag in step with the icon, so the next tap on the favourite button knows which
     * way to toggle.
     */
    @Override
    public void showCollectBtn(boolean isCollection) {
        this.isCollection = isCollection;
        if (isCollection) {
            collectBtn.setBackgroundResource(R.drawable.article_collectbtn_press);
        } else {
            collectBtn.setBackgroundResource(R.drawable.article_collectbtn);
        }
    }

    @Override
    public void showCommentNum(String commentnum) {
        commentNumTxt.setText(commentnum);
        commentNumTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner and shows the fixed no-data text. The message argument is not displayed.
     */
    @Override
    public void showNoDataView(String message) {
        content_progressbar.setVisibility(View.GONE);
        nodataTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setInfoDetail(InfoListEntity.InfoEntity entity) {
        infoEntity = entity;
        initBottomView();
        initWebView();
        initData();
    }

    //销毁webview
    private void destoryWebView() {
        if (webView != null) {
            mLinearLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.content_back:
                // onStop here only calls the parent's onStop.
                onStop();
                getActivity().finish();
                break;
            //评论
            case R.id.content_comment:
                CommentActivity.intent(getActivity(), infoEntity.getInfoId(), infoEntity.getResourceId(), "1");
                break;
            //字体
            case R.id.font_set:
                // A row tap records its index and updates font_size at once. Only the confirm
                // button saves the index and re-zooms the page.
                font_choice_pos = font_pos;
                new AlertDialog.Builder(getActivity()).setSingleChoiceItems(R.array.article_fontsize, font_pos,
                        (dialog, which) -> {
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
                                default:
                                    break;
                            }

                        }

                ).setPositiveButton(R.string.sure, (dialog, which) -> applyFontChoice(dialog, which))
                        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            //收藏
            case R.id.content_collect:
                // The icon, flag and toast change right away, without waiting for the presenter's
                // result.
                if (isCollection) {
                    presenter.cancleCollection(infoEntity.getInfoId());
                    isCollection = false;
                    collectBtn.setBackgroundResource(R.drawable.article_collectbtn);
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.favorite_cancle), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    presenter.collectInfo(infoEntity);
                    isCollection = true;
                    collectBtn.setBackgroundResource(R.drawable.article_collectbtn_press);
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.favorite_success), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            //分享
            case R.id.content_share:
                // Starts downloading the cover image into the share folder if it is not cached
                // yet.
                saveImage();
                String shareUrl = mArticleEntity.getDownUrl();
                String title = mArticleEntity.getTitle();
                //创建OnekeyShare对象，设置分享内容
                OnekeyShare oks = new OnekeyShare();
                //标题
                oks.setTitle(title);
                //标题的网络链接
                oks.setTitleUrl(shareUrl);
                //内容
                oks.setText(title + shareUrl);
                // With no image URL the default logo file is shared. Otherwise the per-item file
                // is used, plus the first of the comma-separated URLs. For example, "a.jpg,b.jpg"
                // shares a.jpg.
                if (infoEntity.getImageurl() == null || "".equals(infoEntity.getImageurl())) {
                    oks.setImagePath(shareImgPath + "default.png");  //图片路径
                } else {
                    oks.setImagePath(shareImgPath + infoEntity.getInfoId() + ".png");  //图片路径
                    oks.setImageUrl(infoEntity.getImageurl().split(",")[0]);
                }

                oks.setUrl(shareUrl);
                oks.setSilent(false);

                //启动分享GUI
                oks.show(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 字体大小选择确定
     */
    final void applyFontChoice(DialogInterface dialog, int which) {
        font_pos = font_choice_pos;
        SPUtils.put("font_pos", font_pos);
        webView.loadUrl("javascript:doZoom('" + font_size + "')");
        dialog.dismiss();
    }


    /**
     * 保存分享图片到SD卡
     */
    private void saveImage() {
        // Nothing to download without an image URL, and an existing <infoId>.png is reused.
        if (infoEntity.getImageurl() == null || "".equals(infoEntity.getImageurl())) {
            return;
        }
        String[] picUrls = infoEntity.getImageurl().split(",");
        String imgFile = shareImgPath + infoEntity.getInfoId() + ".png";
        if (FileUtils.isFileExists(FileUtils.getFileByPath(imgFile))) {
            return;
        }
        // Downloads only the first URL in the list, straight into the share file. The callbacks
        // are empty, so failures make no change to the screen.
        RequestParams params = new RequestParams(picUrls[0]);
        params.setSaveFilePath(imgFile);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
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

    //保存默认分享图片
    private void saveDefaultImage() {
        // Checks only whether the share folder exists. If it already exists, the logo is not
        // written again. Exceptions are printed, and shareImgPath may stay null.
        try {
            shareImgPath = SDCardUtils.getCacheDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/";
            File file = new File(shareImgPath);
            if (!file.exists()) {
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                BitmapUtils.saveBitmapToSDCard(pic, shareImgPath, "default");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //滑动
    @Override
    public boolean onDown(MotionEvent e) {
        // This and the other gesture callbacks below return false, so they consume nothing.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A left swipe needs more than 40dp of horizontal travel, more than 50 px/s of speed, and
     * under 75dp of vertical drift. It opens comments when they are enabled. For example, at
     * density 2, moving from x 500 to x 380 covers 120px, which beats 80px. A right swipe has no
     * speed check and presses back. Returning false lets the scroll view keep handling the touch.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向左滑动
        if (e1.getX() - e2.getX() > FLING_MIN_XDISTANCE && Math.abs(velocityX) > 50) {
            if (Math.abs(e1.getY() - e2.getY()) < FLING_MIN_YDISTANCE) {// 限定纵向滑动距离
                if (BaseConfig.OPEN_COMMENT && infoEntity.getIscomment() == 1) {
                    commentBtn.performClick();
                }
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_XDISTANCE && Math.abs(e1.getY() - e2.getY()) < FLING_MIN_YDISTANCE) {
            // 向右滑动
            backBtn.performClick();
        }
        return false;
    }

    @Override
    public void onBackPress() {
        // When a full-screen video is showing, back first leaves full screen through the player's
        // own back button. Otherwise it leaves the article.
        if (videoView != null) {
            if (JCVideoPlayerManager.getSecondFloor() != null && JCVideoPlayerManager.getSecondFloor().currentScreen == JCVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                videoView.backButton.performClick();
            } else {
                intentHome();
            }
        } else {
            intentHome();
        }
    }

    private void intentHome() {
        // When opened from a push, the home screen named in the config is started before this
        // screen closes, so the user does not land outside the app.
        if ("push".equals(from)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity().getPackageName(), BaseConfig.HOME_PACKAGE_URL));//包名、类名路径

            startActivity(intent);
        }
        getActivity().finish();
    }

}
