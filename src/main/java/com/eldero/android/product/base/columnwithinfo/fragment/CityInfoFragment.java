/*
 * Shows a refreshable list of city info items for one category id, with a banner pager attached as
 * a list header only while there are banners. initView builds the header through prepareHeadView,
 * then wires the adapters and listeners and calls queryLocal. The presenter drives the screen
 * through showBannerList or hideBannerView, showRefreshList and setColumnList. The shared
 * bannerList decides both the pager title and how far click positions are shifted. While the
 * fragment is hidden, auto-scroll stops (when BaseConfig.ISAUTO is set), all JCVideoPlayer videos
 * are released and the list adapter's audio is stopped.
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
import com.eldero.android.product.base.columnwithinfo.mvp.CityInfoConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.CityInfoPresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CityInfoFragment extends BaseLazyFragment<CityInfoConstract.Presenter> implements CityInfoConstract.View {

    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;

    public static final String CATE_ID = "CATE_ID";

    /**
     * Null until showBannerList or hideBannerView runs; hideBannerView replaces it with an empty
     * list.
     */
    private List<InfoListEntity.InfoEntity> bannerList;

    private InfolistBannerAdapter mBannerAdapter;
    private InfoListAdapter mListAdapter;
    private AutoScrollViewPager bannerVp;
    private TextView bannerTitle;
    private LinearLayout dianLinear;
    private TextView[] textViews;
    private View headView;
    private String cataId;
    private List<ColumnEntity.ResourceEntity> columnList;
    /**
     * Last position reported by onPageScrolled; it can exceed the banner count, so every read
     * takes it modulo bannerList.size().
     */
    private int viewpagerPoi = 0;

    public static CityInfoFragment newInstance(String cataId){
        Bundle bundle = new Bundle();
        bundle.putString(CATE_ID,cataId);
        CityInfoFragment cityInfoFragment = new CityInfoFragment();
        cityInfoFragment.setArguments(bundle);
        return cityInfoFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        // Auto-scroll is gated on the same flag here, in onUserVisible and in onUserInvisible, so
        // starts and stops stay paired.
        if(BaseConfig.ISAUTO){
            bannerVp.startAutoScroll();
        }

        presenter.requestRefresh(cataId);
    }

    @Override
    public void onUserInvisible() {
        if(BaseConfig.ISAUTO){
            bannerVp.stopAutoScroll();
        }

        JCVideoPlayer.releaseAllVideos();

        mListAdapter.stopAudio();
    }

    @Override
    protected void onUserVisible() {
        if(BaseConfig.ISAUTO){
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
        if(bundle != null){
            cataId = bundle.getString(CATE_ID);
        }
        // Has to come before bannerVp.setAdapter below, because prepareHeadView is what assigns
        // bannerVp.
        prepareHeadView();

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);

        mBannerAdapter = new InfolistBannerAdapter(getActivity());

        bannerVp.setAdapter(mBannerAdapter);

        mListAdapter = new InfoListAdapter(getActivity());

        infoLv.setAdapter(mListAdapter);

        infoLv.setOnRefreshListener(()->{
            presenter.requestRefresh(cataId);
        });

        infoLv.setOnItemClickListener((parent, view, position, id) -> {

            // With the banner header attached, two rows come before the adapter items; without it,
            // one. For example, position 5 maps to index 3 with banners and to index 4 without.
            // This depends on bannerList being non-empty exactly when the header is attached,
            // which showBannerList and hideBannerView keep true together.
            if(bannerList != null && bannerList.size() > 0){
                if(position >= 2){
                    String infoId = mListAdapter.getList().get(position - 2).getInfoId();
                    if(infoId != null && !"".equals(infoId)){
                        ListIntentMethod.intentActivity(getActivity(),mListAdapter.getList().get(position - 2),"");
                    }
                }
            }else if (position >= 1){
                String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                if(infoId != null && !"".equals(infoId)){
                    ListIntentMethod.intentActivity(getActivity(),mListAdapter.getList().get(position - 1),"");
                }
            }

        });

        presenter.queryLocal(cataId);

    }

    private void prepareHeadView(){

        // Inflated against infoLv for layout params but not attached; showBannerList attaches it
        // as a header.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoLv, false);
        bannerVp = (AutoScrollViewPager) headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView) headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = (RelativeLayout) headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = (RelativeLayout) headView.findViewById(R.id.item_relative1);
        // Alpha 100 on the 0–255 scale leaves this background about 39% opaque.
        item_relative1.getBackground().setAlpha(100);
        dianLinear = (LinearLayout) headView.findViewById(R.id.dian);

        // The banner is half the screen width tall, a 2:1 frame; a 1080px-wide screen gives 540px.
        int bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);

        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager may report positions beyond the banner count, so the title index is
                // taken modulo the list size; an empty banner list clears the title.
                viewpagerPoi = position;
                bannerTitle.setText(bannerList.size() > 0 ? bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle() : "");
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);
        // Cycle mode wraps from the last banner back to the first; the interval comes from
        // BaseConfig.
        bannerVp.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);

    }
    /**
     * Builds one indicator per banner: 8dp wide, 2dp tall, with a 4dp right margin, since size is
     * 2dp in pixels. The dot at viewpagerPoi % count gets the selected drawable. An empty list
     * yields an empty array, and the modulo is never evaluated.
     */
    public void pagerselectdian() {
        dianLinear.removeAllViews();
        textViews = new TextView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            // When the fragment is detached, that slot in textViews stays null.
            if(getActivity() != null){
                int size = DensityUtils.dip2px(getActivity(),2);
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size * 4, size);
                layout.setMargins(0, 0, size * 2, 0);
                textView.setLayoutParams(layout);
                textViews[i] = textView;
                textViews[i].setBackgroundResource(i == viewpagerPoi % bannerList.size() ? R.drawable.infolist_banner_select
                        : R.drawable.infolist_banner_normal);
            }
        }

    }

    @Override
    public void setPresenter() {
        presenter = new CityInfoPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list,List<ColumnEntity.ResourceEntity> colList) {
        infoLv.onRefreshComplete();

        // The adapter receives both the items and the column resources for this refresh.
        mListAdapter.notifyCityInfoRefresh(list,colList);
        // The listener is replaced on every refresh. It opens the first columnList entry whose
        // resource id matches. With no match, or with columnList empty or null, the click does
        // nothing. Because columnList is read at click time, setColumnList may arrive before or
        // after this call.
        mListAdapter.setListener(resourceid -> {
            if(columnList != null && columnList.size() > 0){
                for (ColumnEntity.ResourceEntity entity : columnList){
                    if(resourceid.equals(entity.getResourceId())){
                        WrapFragmentActivity.intent(getActivity(),entity);
                        return;
                    }
                }
            }

        });
    }

    @Override
    public void hideBannerView() {
        // An empty list rather than null, so the click handler falls back to the one-row offset.
        bannerList = new ArrayList<>();
        infoLv.removeHeaderView(headView);
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        // Removing first keeps repeated calls from stacking the header twice.
        infoLv.removeHeaderView(headView);
        infoLv.addHeaderView(headView);
        bannerList = list;
        // Sets the title right away from the current position. For example, viewpagerPoi 7 with 3
        // banners shows index 1.
        bannerTitle.setText(bannerList.size() > 0 ? bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle() : "");
        mBannerAdapter.notifyChanged(bannerList);
    }

    @Override
    public void showRefreshError() {
        // Ends the refresh indicator on failure as well as on success.
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> list) {
        // Kept so the adapter listener set in showRefreshList can resolve resource ids to entries.
        columnList = list;
    }
}
