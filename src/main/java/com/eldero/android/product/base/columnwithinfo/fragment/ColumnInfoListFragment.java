/*
 * Shows a pull-to-refresh list of info items for one category id, with a banner header above it
 * that scrolls by itself when enabled. initView reads the id that newInstance put in the
 * arguments, builds the banner header, attaches the adapters and listeners, then asks the
 * presenter for locally stored data; onFirstUserVisible and a pull-down both ask it to refresh.
 * The presenter answers through the View callbacks: showBannerList or hideBannerView adds or drops
 * the header, showRefreshList fills the list, and setColumnList supplies the resources that
 * resource clicks are matched against. Banner auto-scroll runs only while the fragment is visible
 * and BaseConfig.ISAUTO is set, and hiding the fragment also stops video and audio playback.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListPresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnInfoListFragment extends BaseLazyFragment<ColumnInfoListConstract.Presenter>
        implements ColumnInfoListConstract.View {

    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;

    /**
     * Argument key for the category id, written by newInstance and read back in initView.
     */
    public static final String CATE_ID = "CATE_ID";
    private String cataId;
    private View headView;
    private AutoScrollViewPager bannerVp;
    private TextView bannerTitle;
    private InfolistBannerAdapter mBannerAdapter;
    private InfoListAdapter mListAdapter;
    /**
     * Current banner items, null until showBannerList or hideBannerView runs; its size picks the
     * click position offset and the number of indicator bars.
     */
    private List<InfoListEntity.InfoEntity> bannerList;//应该判断非空
    /**
     * Set by setColumnList and searched by resource id when the list adapter reports a resource
     * click.
     */
    private List<ColumnEntity.ResourceEntity> columnList;
    private LinearLayout dianLinear;
    /**
     * One indicator bar per banner item, rebuilt by pagerselectdian whenever the banner list
     * changes.
     */
    private TextView[] textViews;
    /**
     * Last pager position seen in onPageScrolled, taken modulo the banner count to pick the lit
     * bar and the title, e.g. position 7 with 3 banners lights bar 1.
     */
    private int viewpagerPoi = 0;

    /**
     * Putting the id in the arguments bundle, not a field, lets Android hand it back when it
     * recreates the fragment.
     */
    public static ColumnInfoListFragment newInstance(String cataId) {
        Bundle bundle = new Bundle();
        bundle.putString(CATE_ID, cataId);
        ColumnInfoListFragment columnInfoListFragment = new ColumnInfoListFragment();
        columnInfoListFragment.setArguments(bundle);
        return columnInfoListFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        if (BaseConfig.ISAUTO) {
            // bannerVp is already set here because initView builds the header through
            // prepareHeadView.
            bannerVp.startAutoScroll();
        }
        // 调用接口请求数据,刷新当前cataid关联的列表
        presenter.requestRefresh(cataId);
    }


    @Override
    public void onUserInvisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.stopAutoScroll();
        }
        // Hidden pages must not keep playing, so all videos are released and the adapter's audio
        // is stopped.
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();
    }

    @Override
    protected void onUserVisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_infolist_fragment;
    }

    @Override
    protected void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments cataId stays null and is passed as null to the presenter.
            cataId = bundle.getString(CATE_ID);
        }
        // Must run before bannerVp.setAdapter below, because this is where bannerVp is assigned.
        prepareHeadView();
        infoLv.setCanRefresh(true);
        // Only pull-to-refresh is enabled; the list never pages in more rows.
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);
        mBannerAdapter = new InfolistBannerAdapter(getActivity());
        bannerVp.setAdapter(mBannerAdapter);
        mListAdapter = new InfoListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);
        infoLv.setOnRefreshListener(() -> {
            //下拉刷新界面
            presenter.requestRefresh(cataId);
        });


        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // The list has a pull-to-refresh header at position 0, so with the banner header added
            // the first data row is at position 2, and without it at position 1. Both headers are
            // added unselectable, so a tap on them does not come here.
            if (bannerList != null && bannerList.size() > 0 && position >= 2) { //有banner的，因为映射有差异，所以单独写个判断
                // With the banner shown, position 2 maps to item 0; rows with a null or empty
                // infoId are not opened.
                String infoId = mListAdapter.getList().get(position - 2).getInfoId();
                if (infoId == null || "".equals(infoId)) return;
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
            } else {//没有banner的，因为映射有差异，所以单独写个判断
                // Without a banner, position 1 maps to item 0.
                String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                if (infoId == null || "".equals(infoId)) return;
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
            }

        });
        //查询数据库，能有数据就加载，没有数据则不填充，由用户下拉刷新
        presenter.queryLocal(cataId);
    }

    private void prepareHeadView() {
        // Inflated against infoLv without attaching, so it gets list layout params and is added
        // later only through addHeaderView.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoLv, false);
        bannerVp = headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout itemRelative = headView.findViewById(R.id.item_relative1);
        // The background of item_relative1 is drawn at alpha 100 out of 255.
        itemRelative.getBackground().setAlpha(100);
        dianLinear = headView.findViewById(R.id.dian);
        // The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px.
        int bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);
        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Bars and title are updated while the page scrolls, not only once it is selected,
                // so they follow the page as it moves.
                viewpagerPoi = position;
                //设置按钮
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setBackgroundResource(i == viewpagerPoi % bannerList.size() ?
                            R.drawable.infolist_banner_select : R.drawable.infolist_banner_normal);
                }
                // With no banner items the title is cleared.
                bannerTitle.setText(bannerList.size() > 0 ? bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle() : "");

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //自动轮播时间
        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);
        bannerVp.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
    }

    /**
     * Clears and rebuilds the indicator bars, one per banner item, each 8 dp wide and 2 dp tall
     * with a 4 dp gap; at 3 px per dp, size is 6 so a bar is 24 by 6 px with a 12 px gap. It stops
     * early if the fragment has no activity.
     */
    public void pagerselectdian() {
        dianLinear.removeAllViews();
        textViews = new TextView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            if (getActivity() == null) return;
            int size = DensityUtils.dip2px(getActivity(), 2);
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size * 4, size);
            layout.setMargins(0, 0, size * 2, 0);
            textView.setLayoutParams(layout);
            textViews[i] = textView;
            // The bar matching the current page position modulo the count starts lit.
            textViews[i].setBackgroundResource(i == viewpagerPoi % bannerList.size() ? R.drawable.infolist_banner_select : R.drawable.infolist_banner_normal);
            dianLinear.addView(textViews[i]);

        }
    }

    @Override
    public void setPresenter() {
        presenter = new ColumnInfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> infos) {
        //刷新结束
        infoLv.onRefreshComplete();
        // Ends the refresh spinner, then replaces the list data with the new items.
        mListAdapter.notifyRefresh(infos);
        // The listener is set again on each refresh; the first resource whose id matches opens
        // WrapFragmentActivity, and no match does nothing.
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
        //刷新设置为无banner
        bannerList = new ArrayList<>();
        infoLv.removeHeaderView(headView);
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        //刷新所有数据
        infoLv.removeHeaderView(headView);
        infoLv.addHeaderView(headView, null, false);
        bannerList = list;
        // Bars are rebuilt for the new list before the pager is notified, so onPageScrolled finds
        // one bar per item.
        pagerselectdian();
        mBannerAdapter.notifyChanged(bannerList);
    }

    @Override
    public void showRefreshError() {
        //刷新失败关掉加载框
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> columnList) {
        this.columnList = columnList;
    }
}
