/*
 * Shows a pull-to-refresh, auto-loading information list for one resource id, without a banner.
 * commonType decides the mode for the fragment's whole life: "5" uses InfoListTwoAdapter, and any
 * other value uses InfoListAdapter. Every later adapter use repeats that check. On first
 * visibility the list is queried and then refreshed through InfoListPresenter, and the View
 * callbacks close the list's refresh or load-more state before passing rows to the active adapter.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfoListTwoAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListFragment extends BaseLazyFragment<InfoListConstract.Presenter> implements InfoListConstract.View {

    public static final String RESOURCE_ID = "RESOURCE_ID";
    /**
     * The value "5" selects InfoListTwoAdapter; in that mode, media stopping and item clicks are
     * skipped.
     */
    public static final String COMMON_TYPE = "COMMON_TYPE";
    public static final String IS_SEARCH = "IS_SEARCH";

    private String resourceId,commonType;

    /**
     * Only one of these two is created in initView and the other stays null, so each use sits
     * behind the same "5" check.
     */
    private InfoListAdapter mListAdapter;
    private InfoListTwoAdapter mListTwoAdapter;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;
    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;
    @ViewInject(R.id.search_rl)
    RelativeLayout searchRl;
    private int isSearch;

    public static InfoListFragment newInstance(String resourceId, String commonType,int isSearch) {
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putString(COMMON_TYPE, commonType);
        bundle.putInt(IS_SEARCH, isSearch);
        InfoListFragment infoListFragment = new InfoListFragment();
        infoListFragment.setArguments(bundle);
        return infoListFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        //fragment第一次可见请求数据
        //读取缓存的信息列表
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT, false);
        //网络请求数据
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
    }

    @Override
    public void onUserInvisible() {
        //fragment由可见变为不可见时停止视频
        if(!"5".equals(commonType)) {
            JCVideoPlayer.releaseAllVideos();
            mListAdapter.stopAudio();
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initView() {
        //接受数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" defaults keep the id and type non-null whenever arguments are present.
            resourceId = bundle.getString(RESOURCE_ID, "");
            commonType = bundle.getString(COMMON_TYPE, "");
            isSearch = bundle.getInt(IS_SEARCH, 0);
        }
        //是否显示搜索框
        searchRl.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);


        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);

        //如果commonType=5 则显示另外的样式
        if("5".equals(commonType)){
            mListTwoAdapter = new InfoListTwoAdapter(getActivity());
            infoLv.setAdapter(mListTwoAdapter);
        }else{
            mListAdapter = new InfoListAdapter(getActivity());
            infoLv.setAdapter(mListAdapter);
        }


        // Pull-to-refresh reruns the same network refresh used on first visibility.
        infoLv.setOnRefreshListener(() -> {
            // 请求刷新列表数据
            presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
        });

        infoLv.setOnLoadListener(() -> {
            //如果commonType=5 则显示另外的样式 这样传的值也不同
            InfoListEntity.InfoEntity infoEntity = null;
            if("5".equals(commonType)){
                if(mListTwoAdapter.getList().size() > 0){
                    // The last loaded row of whichever adapter is active supplies the orderId,
                    // topId and time cursor for requestMore.
                    infoEntity =  mListTwoAdapter.getList().get(mListTwoAdapter.getList().size() - 1);
                }
            }else{
                if (mListAdapter.getList().size() > 0) {
                    infoEntity =  mListAdapter.getList().get(mListAdapter.getCount() - 1);
                }
            }
            // An empty list has no last row to page from, so load-more just ends.
            if (infoEntity == null) {
                infoLv.onLoadMoreComplete();
                return;
            }

            String orderId = String.valueOf(infoEntity.getOrderId());
            String topId = String.valueOf(infoEntity.getTopId());
            String time =  infoEntity.getTime();
            presenter.requestMore(resourceId,topId, orderId,time,2, BaseConfig.LIST_COUNT);

        });

        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // Rows in the "5" layout ignore taps. Otherwise data row n sits at position n + 1, one
            // position less than the banner fragment, which adds its banner as an extra header.
            if(!"5".equals(commonType)){
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
            }

        });
    }

    @Override
    public void setPresenter() {
        // Presenter初始化
        presenter = new InfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        infoLv.onRefreshComplete();
        // Rows go to whichever adapter initView created for this commonType.
        if("5".equals(commonType)){
            mListTwoAdapter.notifyRefresh(list);
        }else{
            mListAdapter.notifyRefresh(list);
        }


    }

    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        if("5".equals(commonType)){
            mListTwoAdapter.notifyMore(list);
        }else{
            mListAdapter.notifyMore(list);
        }

    }


    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {

    }

    @Override
    public void showRefreshError() {
        infoLv.onRefreshComplete();
    }

    @Override
    public void showMoreError() {
        // The failed flag is set before load-more completes; the next successful page clears it in
        // showMoreInfoList.
        infoLv.setLoadFailed(true);
        infoLv.onLoadMoreComplete();
    }

    @Override
    public void showTopMessage(String msg) {
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1,0,msg,R.color.prompt_text_color2,0);
        // The prompt is hidden again 2000 ms after being shown.
        listtopmessage.postDelayed(() -> listtopmessage.setVisibility(View.GONE), 2000);
    }
}
