/*
 * Image viewer with two ways in: a ready list of URLs with a start position, or a list entity
 * whose pictures, collect state and comment count are fetched through the presenter. Both paths
 * end in showUrls, which puts a fresh pager adapter over the urls field and updates the position
 * counter. The save, share and collect buttons then act on the page shown. Presenter replies come
 * back through the PhotoConstract.View methods, which only update the matching widget or show a
 * toast.
 */
package com.eldero.android.product.base.photobrowse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.photobrowse.mvp.PhotoConstract;
import com.eldero.android.product.base.photobrowse.mvp.PhotoEntity;
import com.eldero.android.product.base.photobrowse.mvp.PhotoPresenter;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图片浏览：左右滑动查看一组图片（文章中点中的图片先显示），显示标题、说明和“当前/总数”，
 * 可以把当前图片保存到相册目录或分享出去；从列表打开的图集（pic.do）还有收藏和评论数
 */
public class PhotoBrowseActivity extends BaseActivity<PhotoConstract.Presenter> implements PhotoConstract.View, View.OnClickListener {

    /**
     * Intent extra keys. Both launchers set TITLE, and INFO_ENTITY decides whether the presenter
     * is asked for anything.
     */
    private static final String URLS = "URLS";
    private static final String TITLE = "TITLE";
    private static final String SUB_CONTENT = "SUB_CONTENT";
    private static final String CUR_POS = "CUR_POS";
    private static final String INFO_ENTITY = "INFO_ENTITY";

    @ViewInject(R.id.photo_vp)
    private ViewPager mViewPager;
    @ViewInject(R.id.photo_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.photo_content_tv)
    private TextView contentTv;
    @ViewInject(R.id.photo_num_tv)
    private TextView numTv;
    @ViewInject(R.id.photo_back)
    private Button backBtn;
    @ViewInject(R.id.photo_down)
    private Button downBtn;
    @ViewInject(R.id.photo_share)
    private Button shareBtn;
    @ViewInject(R.id.photo_collect)
    private Button collectBtn;
    @ViewInject(R.id.photo_comment_num)
    private TextView commentNumTv;

    /**
     * Starts empty so the counter and the button checks work before any list arrives. showUrls
     * replaces it instead of appending.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private String title;
    /**
     * Set only by the entity launcher.
     */
    private InfoListEntity.InfoEntity infoEntity;
    /**
     * Follows the button state last set by showCollectBtn.
     */
    private boolean isCollection;

    /**
     * 打开一组图片，curPos 为先显示的那张
     */
    public static void intent(Activity activity, ArrayList<String> urls, String title, String subContent, int curPos) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(URLS, urls);
        intent.putExtra(TITLE, title);
        intent.putExtra(SUB_CONTENT, subContent);
        intent.putExtra(CUR_POS, curPos);
        intent.setClass(activity, PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开列表中的一个图集，图片由 pic.do 取得
     */
    public static void intent(Activity activity, InfoListEntity.InfoEntity infoEntity) {
        Intent intent = new Intent();
        intent.putExtra(INFO_ENTITY, infoEntity);
        intent.putExtra(TITLE, infoEntity.getInfotitle());
        intent.setClass(activity, PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.photobrowse_activity;
    }

    @Override
    protected void initView() {
        shareBtn.setVisibility(BaseConfig.OPEN_SHARE ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        titleTv.setText(title);
        contentTv.setText(intent.getStringExtra(SUB_CONTENT));
        ArrayList<String> list = intent.getStringArrayListExtra(URLS);
        // The entity launcher sends no URL list, so the pager stays empty until showPhoto.
        if (list != null) {
            showUrls(list, intent.getIntExtra(CUR_POS, 0));
        }
        infoEntity = intent.getParcelableExtra(INFO_ENTITY);
        if (infoEntity != null) {
            // Each request answers through this class's View methods in its own time.
            presenter.queryIsCollection(infoEntity.getInfoId());
            presenter.requestNum(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
            presenter.requestArticle(infoEntity.getResourceId(), infoEntity.getInfoId());
        }
    }

    @Override
    public void setPresenter() {
        presenter = new PhotoPresenter();
    }

    private void showUrls(ArrayList<String> list, int curPos) {
        urls = list;
        mViewPager.setAdapter(new PhotoAdapter());
        // ViewPager clamps an out-of-range position, so the counter reads the actual page.
        // Example: curPos 9 with 3 urls shows 3/3.
        mViewPager.setCurrentItem(curPos);
        showNum(mViewPager.getCurrentItem());
    }

    private void showNum(int position) {
        // Example: position 0 of 5 shows 1/5.
        numTv.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
                finish();
                break;
            //保存图片
            case R.id.photo_down:
                // The size checks stop an empty gallery from indexing into urls.
                if (urls.size() > 0) {
                    presenter.downPic(urls.get(mViewPager.getCurrentItem()));
                }
                break;
            //分享：图片先存到分享目录，文件名取图片地址的散列
            case R.id.photo_share:
                if (urls.size() > 0) {
                    String url = urls.get(mViewPager.getCurrentItem());
                    // The same URL always gives the same number, so sharing an image twice reuses
                    // one file name.
                    String id = String.valueOf(url.hashCode());
                    presenter.savaSharePic(id, url);
                    OnekeyShare oks = new OnekeyShare();
                    oks.setTitle(title);
                    oks.setTitleUrl(url);
                    oks.setText(title);
                    // The image path is built from the same id that was passed to savaSharePic.
                    oks.setImagePath(SDCardUtils.getCacheDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/" + id + ".png");
                    oks.setImageUrl(url);
                    oks.setUrl(url);
                    oks.setSilent(false);
                    oks.show(this);
                }
                break;
            //收藏
            case R.id.photo_collect:
                if (isCollection) {
                    presenter.cancleCollection(infoEntity.getInfoId());
                } else {
                    presenter.collectInfo(infoEntity);
                }
                // The toast reads isCollection after showCollectBtn has flipped it, so it reports
                // the new state.
                showCollectBtn(!isCollection);
                Toast.makeText(this, isCollection ? R.string.favorite_success : R.string.favorite_cancle, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPhoto(PhotoEntity entity, ArrayList<String> urls) {
        // Pictures loaded by the presenter always start at the first page.
        showUrls(urls, 0);
    }

    @Override
    public void toastNoData(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCollectBtn(boolean isCollection) {
        this.isCollection = isCollection;
        collectBtn.setVisibility(View.VISIBLE);
        // This is the only place in this class that makes the collect button visible.
        collectBtn.setBackgroundResource(isCollection ? R.drawable.article_collectbtn_press : R.drawable.article_collectbtn);
    }

    @Override
    public void showCommentNum(String commentnum) {
        commentNumTv.setText(getString(R.string.photo_comment_num, commentnum));
        commentNumTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void toastDownMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 每页一张图片，按原比例完整显示
     */
    private class PhotoAdapter extends PagerAdapter {
        /**
         * Shared by all pages. A failed load shows the default placeholder image.
         */
        private ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created fresh each time and removed in destroyItem, so no view is reused.
            ImageView imageView = new ImageView(PhotoBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // xUtils loads the image into the view asynchronously.
            x.image().bind(imageView, urls.get(position), imageOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
