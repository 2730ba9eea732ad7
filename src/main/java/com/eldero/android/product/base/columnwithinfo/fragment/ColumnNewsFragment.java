/*
 * Shows one column's news as a pull-to-refresh list, with an optional auto-scrolling banner header
 * and a nine-cell grid footer. initView reads the column id, builds the header and footer views,
 * wires the adapters and listeners, then asks the presenter for local data; the first time the
 * fragment becomes visible it also requests a refresh. The presenter answers through the View
 * callbacks, which add or remove the header and footer and fill the list, banner and grid.
 * bannerList, columnList and footList are set by those callbacks and read later by the scroll
 * listener and the click handlers.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnNewsConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnNewsPresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ColumnNewsFragment extends BaseLazyFragment<ColumnNewsConstract.Presenter>
        implements ColumnNewsConstract.View {
    /**
     * Argument key for the column id; newInstance writes it and initView reads it back.
     */
    public static final String CATE_ID = "CATE_ID";
    
    private AutoScrollViewPager bannerVp;
    private TextView bannerTitle;
    /**
     * Stays null if the fragment was created without arguments; it is passed to the presenter for
     * both the local query and every refresh.
     */
    private String cataId;//栏目id


    /**
     * Bound by xUtils view injection to the list in the content layout; the banner header and grid
     * footer are attached to this list.
     */
    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;
    //banner数据
    private List<InfoListEntity.InfoEntity> bannerList;
    private InfolistBannerAdapter mBannerAdapter;
    /**
     * Raw pager position from the last scroll callback; it can exceed the banner count, so every
     * use reduces it modulo bannerList.size().
     */
    private int viewpagerPoi = 0;
    //列表数据
    private InfoListAdapter mListAdapter;

    /**
     * banner部分
     **/
    private View headView;
    private LinearLayout dianLinear;//小圆点
    /**
     * One dot view per banner, rebuilt by pagerselectdian whenever a new banner list arrives.
     */
    private TextView[] textViews;

    /**
     * 九宫格部分
     **/
    private View footView;
    /**
     * Grid cell n is tied to a fixed config resource id in showFootView, for example cell 1 to
     * LY_ID and cell 9 to XXCY_ID.
     */
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
    private LinearLayout linear1, linear2, linear3, linear4, linear5, linear6, linear7, linear8, linear9;

    /**
     * Resources searched by the list's "more" handler to find the entity to open.
     */
    private List<ColumnEntity.ResourceEntity> columnList;
    private List<ColumnEntity.ResourceEntity> footList;


    /**
     * Creates the fragment with the column id stored in its arguments, so the id can be read back
     * in initView.
     */
    public static ColumnNewsFragment newInstance(String cataId) {
        Bundle bundle = new Bundle();
        bundle.putString(CATE_ID, cataId);
        ColumnNewsFragment columnNewsFragment = new ColumnNewsFragment();
        columnNewsFragment.setArguments(bundle);
        return columnNewsFragment;
    }

    /**
     * Local data was already queried in initView; this first visible moment adds a server refresh,
     * and starts banner scrolling only when BaseConfig.ISAUTO is on.
     */
    @Override
    protected void onFirstUserVisible() {
        if (BaseConfig.ISAUTO){
            bannerVp.startAutoScroll();
        }
        //加载数据
        presenter.requestRefresh(cataId);
    }

    /**
     * Stops the banner, releases every JCVideoPlayer video and stops the list adapter's audio, so
     * nothing keeps playing while the page is hidden.
     */
    @Override
    public void onUserInvisible() {
        if (BaseConfig.ISAUTO){
            bannerVp.stopAutoScroll();
        }
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();
    }

    @Override
    protected void onUserVisible() {
        if (BaseConfig.ISAUTO){
            bannerVp.startAutoScroll();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_infolist_fragment;
    }

    /**
     * prepareHeadView must run before the adapter and listener setup below, because bannerVp only
     * exists once the header has been inflated.
     */
    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cataId = bundle.getString(CATE_ID);
        }
        //加载轮播图   九宫格
        prepareHeadView();
        prepareFootView();
        //加载下拉 加载更多
        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);
        mBannerAdapter = new InfolistBannerAdapter(getActivity());
        bannerVp.setAdapter(mBannerAdapter);
        mListAdapter = new InfoListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);
        infoLv.setOnRefreshListener(() -> presenter.requestRefresh(cataId));
        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            //有banner时列表前有两个头部，否则只有一个
            if (bannerList != null && bannerList.size() > 0) {
                if (position >= 2) {
                    // With the banner header present, adapter index = position - 2, so a tap at
                    // position 5 opens item 3; taps on positions 0 and 1 land on headers and are
                    // ignored.
                    String infoId = mListAdapter.getList().get(position - 2).getInfoId();
                    // Items without an info id are not clickable.
                    if (infoId == null || "".equals(infoId)) {
                        return;
                    }
                    ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
                }
            } else {
                if (position >= 1) {
                    String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                    if (infoId == null || "".equals(infoId)) {
                        return;
                    }
                    ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
                }
            }
        });
        //获取轮播图广告和资讯列表数据
        presenter.queryLocal(cataId);
    }

    /**
     * Inflated with infoLv as the parent only for layout params; the view is not attached here and
     * is added as a footer later by showFootList.
     */
    private void prepareFootView() {
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_home_footview, infoLv, false);
        img1 = footView.findViewById(R.id.img1);
        img2 = footView.findViewById(R.id.img2);
        img3 = footView.findViewById(R.id.img3);
        img4 = footView.findViewById(R.id.img4);
        img5 = footView.findViewById(R.id.img5);
        img6 = footView.findViewById(R.id.img6);
        img7 = footView.findViewById(R.id.img7);
        img8 = footView.findViewById(R.id.img8);
        img9 = footView.findViewById(R.id.img9);
        tv1 = footView.findViewById(R.id.tv1);
        tv2 = footView.findViewById(R.id.tv2);
        tv3 = footView.findViewById(R.id.tv3);
        tv4 = footView.findViewById(R.id.tv4);
        tv5 = footView.findViewById(R.id.tv5);
        tv6 = footView.findViewById(R.id.tv6);
        tv7 = footView.findViewById(R.id.tv7);
        tv8 = footView.findViewById(R.id.tv8);
        tv9 = footView.findViewById(R.id.tv9);
        linear1 = footView.findViewById(R.id.linear1);
        linear2 = footView.findViewById(R.id.linear2);
        linear3 = footView.findViewById(R.id.linear3);
        linear4 = footView.findViewById(R.id.linear4);
        linear5 = footView.findViewById(R.id.linear5);
        linear6 = footView.findViewById(R.id.linear6);
        linear7 = footView.findViewById(R.id.linear7);
        linear8 = footView.findViewById(R.id.linear8);
        linear9 = footView.findViewById(R.id.linear9);
    }

    /**
     * Each resource is checked against the nine config ids and fills the matching cell with its
     * name, image and click. A resource matching no id is skipped, and a cell with no match keeps
     * its layout defaults and gets no listener. If two resources share an id, the later one
     * overwrites the cell.
     */
    private void showFootView() {
        for (ColumnEntity.ResourceEntity resourceEntity : footList) {
            if (BaseConfig.LY_ID.equals(resourceEntity.getResourceId())) {
                tv1.setText(resourceEntity.getResourceName());
                loadImage3_2(img1, resourceEntity.getCateimgUrl());
                linear1.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.TZ_ID.equals(resourceEntity.getResourceId())) {
                tv2.setText(resourceEntity.getResourceName());
                loadImage3_2(img2, resourceEntity.getCateimgUrl());
                linear2.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.YQ_ID.equals(resourceEntity.getResourceId())) {
                tv3.setText(resourceEntity.getResourceName());
                loadImage3_2(img3, resourceEntity.getCateimgUrl());
                linear3.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.KF_ID.equals(resourceEntity.getResourceId())) {
                tv4.setText(resourceEntity.getResourceName());
                loadImage3_2(img4, resourceEntity.getCateimgUrl());
                linear4.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.JKCY_ID.equals(resourceEntity.getResourceId())) {
                tv5.setText(resourceEntity.getResourceName());
                loadImage3_2(img5, resourceEntity.getCateimgUrl());
                linear5.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.XXGY_ID.equals(resourceEntity.getResourceId())) {
                tv6.setText(resourceEntity.getResourceName());
                loadImage3_2(img6, resourceEntity.getCateimgUrl());
                linear6.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.XDNY_ID.equals(resourceEntity.getResourceId())) {
                tv7.setText(resourceEntity.getResourceName());
                loadImage3_2(img7, resourceEntity.getCateimgUrl());
                linear7.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.HYJJ_ID.equals(resourceEntity.getResourceId())) {
                tv8.setText(resourceEntity.getResourceName());
                loadImage3_2(img8, resourceEntity.getCateimgUrl());
                linear8.setOnClickListener(v -> click(resourceEntity));
            }
            if (BaseConfig.XXCY_ID.equals(resourceEntity.getResourceId())) {
                tv9.setText(resourceEntity.getResourceName());
                loadImage3_2(img9, resourceEntity.getCateimgUrl());
                linear9.setOnClickListener(v -> click(resourceEntity));
            }
        }
    }

    /**
     * A resource whose type and inventtype are both "1" opens ColumnMultiActivity with its id and
     * name; every other resource opens WrapFragmentActivity with the whole entity.
     */
    private void click(ColumnEntity.ResourceEntity resourceEntity) {
        if ("1".equals(resourceEntity.getResourceType()) && "1".equals(resourceEntity.getInventtype())) {
            ColumnMultiActivity.intent(getActivity(), resourceEntity.getResourceId(), resourceEntity.getResourceName());
        } else {
            WrapFragmentActivity.intent(getActivity(), resourceEntity);
        }
    }

    private void prepareHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoLv, false);
        bannerVp = headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = headView.findViewById(R.id.item_relative1);
        // An alpha of 100 out of 255 makes the caption strip's background about 39% opaque.
        item_relative1.getBackground().setAlpha(100);
        dianLinear = headView.findViewById(R.id.dian);//加载小圆点的linearlayout
        // Sets the banner height to half the screen width, a 2:1 shape; on a 1080 px wide screen
        // the banner is 540 px tall.
        int bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);
        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Stored before the empty check so that pagerselectdian can highlight the right
                // dot when the banners are rebuilt later.
                viewpagerPoi = arg0;
                if (bannerList.size() == 0) {
                    return;
                }
                for (int i = 0; i < textViews.length; i++) {
                    // Positions can run past the banner count, so they are reduced modulo the
                    // size. For example, with 3 banners, position 7 lights dot 1 and shows the
                    // title of item 1. An empty bannerList returns above; textViews must be built
                    // by pagerselectdian first.
                    textViews[i].setBackgroundResource(i == viewpagerPoi % bannerList.size() ? R.drawable.infolist_banner_select
                            : R.drawable.infolist_banner_normal);
                }
                // The caption follows the same modulo index as the highlighted dot, so the title
                // always matches the lit dot.
                bannerTitle.setText(bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle());
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The scroll interval and the cycling border mode come from configuration and the widget's
        // own constants.
        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);
        bannerVp.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
    }

    //viewpager加载小圆点方法
    public void pagerselectdian() {
        // Old dots are cleared first so that repeated showBannerList calls do not stack duplicate
        // indicators.
        dianLinear.removeAllViews();
        if (bannerList != null && bannerList.size() > 0) {
            textViews = new TextView[bannerList.size()];
            for (int i = 0; i < bannerList.size(); i++) {
                if (getActivity() != null) {
                    // The dot unit is 2 dp, which gives an 8×2 dp bar with a 4 dp right gap; at
                    // density 3 this is 24×6 px with a 12 px gap.
                    int size = DensityUtils.dip2px(getActivity(), 2);
                    TextView textView = new TextView(getActivity());
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(4 * size, size);
                    layout.setMargins(0, 0, 2 * size, 0);
                    textView.setLayoutParams(layout);
                    textViews[i] = textView;
                    // The new dots start with the highlight on the current position modulo the new
                    // banner count, so the right dot is lit before the next scroll event.
                    textViews[i].setBackgroundResource(i == viewpagerPoi % bannerList.size() ? R.drawable.infolist_banner_select
                            : R.drawable.infolist_banner_normal);
                    dianLinear.addView(textViews[i]);
                }
            }
        }

    }

    @Override
    public void setPresenter() {
        // Gives the base fragment a ColumnNewsPresenter, which the request calls in this fragment
        // use.
        presenter = new ColumnNewsPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Ends the pull-to-refresh indicator before replacing the adapter data.
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(list);
        //点击更多
        mListAdapter.setListener(resourceid -> {
            for (ColumnEntity.ResourceEntity entity : columnList) {
                if (resourceid.equals(entity.getResourceId())) {
                    WrapFragmentActivity.intent(getActivity(), entity);
                    break;
                }
            }
        });
    }

    @Override
    public void hideBannerView() {
        // Setting an empty list, rather than null, makes the item-click offset fall back to one
        // header and makes onPageScrolled return early.
        bannerList = new ArrayList<>();
        infoLv.removeHeaderView(headView);
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        // Removing the header before adding it keeps a repeated banner callback from attaching the
        // header twice.
        infoLv.removeHeaderView(headView);
        infoLv.addHeaderView(headView);
        bannerList = list;
        // The dots are rebuilt before the adapter is notified, so scroll callbacks from the new
        // pages find a textViews array of matching size.
        pagerselectdian();
        mBannerAdapter.notifyChanged(bannerList);
    }

    @Override
    public void showRefreshError() {
        // On failure only the refresh indicator is closed; the list keeps its current data.
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> list) {
        // Stored for the "more" handler registered in showRefreshList.
        columnList = list;
    }

    @Override
    public void showFootList(List<ColumnEntity.ResourceEntity> list) {
        infoLv.removeFooterView(footView);
        // The footer is removed first to avoid duplicates. Adding it with isSelectable false means
        // ListView does not dispatch item clicks for it, so the item-click index math never sees
        // the grid; its cells handle their own clicks.
        infoLv.addFooterView(footView, null, false);
        footList = list;
        showFootView();
    }

    /**
     * Shows the 3:2 placeholder as the background while xUtils loads the image with center-crop
     * and falls back to the same drawable on failure. onFinished then clears the background, so
     * the placeholder does not show behind the finished image.
     */
    private void loadImage3_2(ImageView imageView, String imageUrl) {
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onFinished() {
                imageView.setBackground(null);
            }
        });
    }
}
