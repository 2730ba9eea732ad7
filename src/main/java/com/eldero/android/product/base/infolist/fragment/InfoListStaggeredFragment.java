/*
 * Shows one resource's info items in a staggered waterfall list with pull-to-refresh and automatic
 * load-more, and opens an item's screen on tap. newInstance stores the resource id and search flag
 * as arguments, initView reads them and wires up the list, and on first visibility the presenter
 * first pushes cached rows and then fetches fresh ones. The presenter answers through the show
 * methods: refresh results replace the adapter's data, load-more results append to it, and each
 * answer or error closes the matching refresh header or load-more footer.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.thirdgit.waterfall.PLA_AdapterView;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfolistStaggeredAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.config.BaseConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListStaggeredFragment extends BaseLazyFragment<InfoListConstract.Presenter> implements InfoListConstract.View {

    /**
     * Argument keys that newInstance writes and initView reads back.
     */
    public static final String RESOURCE_ID = "RESOURCE_ID";
    public static final String IS_SEARCH = "IS_SEARCH";

    @ViewInject(R.id.waterfall_list)
    private WaterfallListView infoLv;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchRl;

    private String resourceId;
    /**
     * A value of 0 hides the search bar; any other value shows it.
     */
    private int isSearch;
    private InfolistStaggeredAdapter mListAdapter;

    public static InfoListStaggeredFragment newInstance(String resourceId, int isSearch){
        Bundle args = new Bundle();
        args.putString(RESOURCE_ID, resourceId);
        args.putInt(IS_SEARCH, isSearch);
        InfoListStaggeredFragment infoListStaggeredFragment = new InfoListStaggeredFragment();
        infoListStaggeredFragment.setArguments(args);
        return infoListStaggeredFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        // The cached rows are shown synchronously before the network refresh starts, so the list
        // fills at once and is replaced when the refresh succeeds. A failed refresh leaves the
        // cached rows on screen.
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT,false);
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT,false);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_staggered_fragment;
    }

    @Override
    protected void initView() {

        Bundle mBundle = getArguments();
        // Without arguments, resourceId stays null and isSearch stays 0.
        if (mBundle != null) {
            resourceId = mBundle.getString(RESOURCE_ID,"");
            isSearch = mBundle.getInt(IS_SEARCH, 0);
        }

        searchRl.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);

        //初始化adapter（第三方错乱流布局）
        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);
        mListAdapter = new InfolistStaggeredAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);

        infoLv.setOnRefreshListener(() -> {
            refreshList();
        });
        infoLv.setOnLoadListener(() -> {
            loadMoreList();
        });
        infoLv.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The adapter's list is indexed one below the click position, so position 1 opens
                // the first item.
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position-1), "");
            }
        });
    }

    /**
     * 刷新列表
     */
    final void refreshList(){
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT,false);
    }

    /**
     * 加载更多
     */
    final void loadMoreList(){
        // The last shown item supplies the top id, order id and time that page the next request.
        // With nothing shown there is no cursor, so the footer is closed at once instead of being
        // left spinning.
        if (mListAdapter.getList().size() > 0) {
            InfoListEntity.InfoEntity infoEntity = mListAdapter.getList().get(mListAdapter.getCount() - 1);
            String orderid = String.valueOf(infoEntity.getOrderId());
            String topid = String.valueOf(infoEntity.getTopId());
            String time = infoEntity.getTime();
            presenter.requestMore(resourceId, topid, orderid, time, 2, BaseConfig.LIST_COUNT);
        } else {
            infoLv.onLoadMoreComplete();
        }
    }

    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> infoEntities) {
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(infoEntities);
    }

    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> infoEntities) {
        // The failed flag is cleared before the footer closes, so a footer that showMoreError
        // marked as failed returns to normal.
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        mListAdapter.notifyMore(infoEntities);
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> infoEntities) {

    }

    @Override
    public void showRefreshError() {
        infoLv.onRefreshComplete();
    }

    @Override
    public void showMoreError() {
        // The flag is set before the footer closes, so the footer closes in its failed state.
        infoLv.setLoadFailed(true);
        infoLv.onLoadMoreComplete();
    }

    @Override
    public void showTopMessage(String message) {
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1, 0, message, R.color.prompt_text_color2, 0);
        // The prompt is hidden again 2000 ms after it is shown, through the view's own message
        // queue.
        listtopmessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                listtopmessage.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
