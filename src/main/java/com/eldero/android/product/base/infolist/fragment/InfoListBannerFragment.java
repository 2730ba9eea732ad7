/*
 * Shows a pull-to-refresh information list topped by an auto-scrolling banner, backed by an
 * InfoListPresenter created in setPresenter. initView reads the arguments written by newInstance,
 * builds the banner header and both adapters, and wires the refresh, load-more and click
 * listeners. The first time the fragment becomes visible it queries and refreshes both the banner
 * id and the list id. The InfoListConstract.View callbacks feed results back: showBannerList
 * replaces bannerList and rebuilds the indicator dots, and the list callbacks close the list's
 * refresh or load-more state before passing rows to the adapter. Auto-scroll and media playback
 * follow the fragment's visibility.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListBannerFragment extends BaseLazyFragment<InfoListConstract.Presenter> implements InfoListConstract.View {

    /**
     * Argument keys shared by newInstance and initView; changing one side without the other loses
     * the value.
     */
    public static final String RESOURCE_ID = "RESOURCE_ID";
    public static final String BANNER_ID = "BANNER_ID";
    public static final String IS_SEARCH = "IS_SEARCH";

    /**
     * Latest banner rows from showBannerList; the page listener and pagerselectdian both index it
     * modulo its size.
     */
    private List<InfoListEntity.InfoEntity> bannerList;

    private String resourceId, bannerId;

    private InfolistBannerAdapter mBannerAdapter;
    private InfoListAdapter mListAdapter;

    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoLv;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchRl;
    private AutoScrollViewPager bannerVp;
    private TextView bannerTitle;
    /**
     * Raw pager position, which in cycle mode can run past the banner count, so readers fold it
     * with bannerList.size().
     */
    private int viewpagerPoi = 0;            //判断是那个viewpager 滑动到第几个位置
    /**
     * One indicator view per banner, rebuilt by pagerselectdian; textViews[i] is the dot for
     * banner i.
     */
    private TextView[] textViews;
    private LinearLayout dianLinear;
    /**
     * Zero hides the search bar; any other value shows it.
     */
    private int isSearch;

    /**
     * Packs the ids and search flag into the arguments so initView can read them back, including
     * after the system recreates the fragment.
     */
    public static InfoListBannerFragment newInstance(String resourceId, String bannerId, int isSearch) {
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putString(BANNER_ID, bannerId);
        bundle.putInt(IS_SEARCH, isSearch);
        InfoListBannerFragment infoListBannerFragment = new InfoListBannerFragment();
        infoListBannerFragment.setArguments(bundle);
        return infoListBannerFragment;
    }

    @Override
    protected void onFirstUserVisible() {
//首次可见时请求数据
        if(BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
        //读取数据库列表数据
        presenter.queryInfoList(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT, false);
        presenter.requestRefresh(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
    }

    @Override
    public void onUserInvisible() {
        //可见变为不可见时停止计时
        if(BaseConfig.ISAUTO) {
            bannerVp.stopAutoScroll();
        }
        // Leaving the page releases every video player and stops the list adapter's audio so
        // playback does not continue off screen.
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();

    }

    @Override
    protected void onUserVisible() {
//不可见变为可见时启动计时
        if(BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initView() {
        //接收数据
        Bundle bundle = getArguments();
        // Without arguments the ids stay null and isSearch keeps 0, so the search bar is hidden.
        if (bundle != null) {
            resourceId = bundle.getString(RESOURCE_ID);
            bannerId = bundle.getString(BANNER_ID);
            isSearch = bundle.getInt(IS_SEARCH, 0);
        }
        //是否显示搜索框
        searchRl.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);

        // Must run before bannerVp.setAdapter below, because this call is what assigns bannerVp.
        prepareHeadView();

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);

        mBannerAdapter = new InfolistBannerAdapter(getActivity());
        bannerVp.setAdapter(mBannerAdapter);

        mListAdapter = new InfoListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);

        // Pull-to-refresh reloads both the banner and the list, using the same pair of calls as
        // the first visible refresh.
        infoLv.setOnRefreshListener(() -> {
            // 请求刷新列表数据
            presenter.requestRefresh(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
            presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
        });

        infoLv.setOnLoadListener(() -> {
            // Paging continues from the last loaded row, whose orderId, topId and time are sent as
            // the cursor for the next LIST_COUNT rows.
            if (mListAdapter.getList().size() > 0) {
                InfoListEntity.InfoEntity infoEntity =  mListAdapter.getList().get(mListAdapter.getCount() - 1);
                String orderId = String.valueOf(infoEntity.getOrderId());
                String topId = String.valueOf(infoEntity.getTopId());
                String time =  infoEntity.getTime();
                presenter.requestMore(resourceId,topId, orderId,time,2, BaseConfig.LIST_COUNT);
            } else {
                infoLv.onLoadMoreComplete();
            }
        });

        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 and 1 are not data rows, so data row n sits at position n + 2. For
            // example, a tap at position 5 opens index 3, the fourth entry.
            if (position >= 2) {
                // 跳转详情页面
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
            }
        });
    }

    /**
     * 创建头部广告条
     */
    private void prepareHeadView() {
        // Inflated against infoLv without attaching, so the list's layout params apply and
        // addHeaderView does the attaching.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoLv, false);
        bannerVp = (AutoScrollViewPager) headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView) headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = (RelativeLayout) headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = (RelativeLayout) headView.findViewById(R.id.item_relative1);
        // Drawable alpha runs from 0 to 255, so 100 leaves this background about 39 percent
        // opaque.
        item_relative1.getBackground().setAlpha(100);
        dianLinear = (LinearLayout) headView.findViewById(R.id.dian);

        //设置banner的高度
        int bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        ViewGroup.LayoutParams bigParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);

        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Highlights the current banner's dot and shows its title, folding the position by
                // the banner count. With 3 banners, position 4 selects dot 1 and the title of
                // bannerList.get(1).
                viewpagerPoi = position;
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setBackgroundResource((i == viewpagerPoi % bannerList.size()) ?
                            R.drawable.infolist_banner_select : R.drawable.infolist_banner_normal);
                }
                bannerTitle.setText(bannerList.get(viewpagerPoi%bannerList.size()).getInfotitle());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);
        // Cycle mode lets auto-scroll wrap around past the last page.
        bannerVp.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        infoLv.addHeaderView(headView);
    }

    /**
     * 动态加载viewpager下面对应的点
     */
    public void pagerselectdian() {
        // Clears the old dots first so a repeated banner callback does not stack a second row of
        // them.
        dianLinear.removeAllViews();
        textViews = new TextView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            // Stops adding dots once the fragment has no activity, since each dot needs a context.
            if (getActivity() == null) {
                return;
            }
            // size is 2 dp in pixels; each dot is 4×size wide and size high, with a 2×size gap on
            // its right. At density 3 that gives 24×6 px dots spaced 12 px apart.
            int size = DensityUtils.dip2px(getActivity(), 2);
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size * 4, size);
            layout.setMargins(0, 0, size * 2, 0);
            textView.setLayoutParams(layout);
            textViews[i] = textView;
            // Uses the same modulo rule as the page listener, so the highlighted dot stays on the
            // current page after a rebuild.
            textViews[i].setBackgroundResource((i == viewpagerPoi % bannerList.size()) ?
                    R.drawable.infolist_banner_select : R.drawable.infolist_banner_normal);
            dianLinear.addView(textViews[i]);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Ends the pull-to-refresh state before handing the rows to the adapter.
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(list);
    }

    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        // A successful page clears the failed flag that showMoreError may have set.
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        mListAdapter.notifyMore(list);
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        //绘制广告位下面的点
        bannerList = list;
        pagerselectdian();
        // The dots are rebuilt before the adapter sees the new list, so textViews already matches
        // bannerList when pages change.
        mBannerAdapter.notifyChanged(bannerList);
    }

    @Override
    public void showRefreshError() {
        // Only the refresh state ends; the rows already shown stay in the adapter.
        infoLv.onRefreshComplete();
    }

    @Override
    public void showMoreError() {
        infoLv.setLoadFailed(true);
        infoLv.onLoadMoreComplete();
    }

    @Override
    public void showTopMessage(String msg) {
        // The prompt is shown, then hidden again 2000 ms later by a delayed post on the view
        // itself.
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        listtopmessage.postDelayed(() -> listtopmessage.setVisibility(View.GONE), 2000);
    }
}
