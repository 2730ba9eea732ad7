/*
 * Shows a pull-to-refresh list of info cards for one category id, with load-more turned off.
 * initView reads the id from the arguments, sets up the adapter and listeners, and then calls
 * queryLocal on the presenter. requestRefresh runs from onFirstUserVisible and again on each
 * pull-to-refresh. The presenter answers through the view callbacks; the banner and column
 * callbacks do nothing in this fragment.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.os.Bundle;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.adapter.CardListAdapter;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListPresenter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CardInfoListFragment extends BaseLazyFragment<ColumnInfoListConstract.Presenter> implements ColumnInfoListConstract.View {

    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;

    public static final String CATE_ID = "CATE_ID";

    private String cataId;
    private CardListAdapter mListAdapter;

    /**
     * Stores the id under CATE_ID so that initView can read it back from getArguments.
     */
    public static CardInfoListFragment newInstance(String cataId){
        Bundle bundle = new Bundle();
        bundle.putString(CATE_ID,cataId);
        CardInfoListFragment cardInfoListFragment = new CardInfoListFragment();
        cardInfoListFragment.setArguments(bundle);
        return cardInfoListFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        presenter.requestRefresh(cataId);
    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.card_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // With no arguments, cataId stays null and is passed as null to both presenter calls.
        if(bundle != null){
            cataId = bundle.getString(CATE_ID);
        }

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);

        mListAdapter = new CardListAdapter(getActivity());

        infoLv.setAdapter(mListAdapter);

        infoLv.setOnRefreshListener(() -> presenter.requestRefresh(cataId));
        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // List positions are one ahead of adapter indexes, so position 0 is ignored and
            // position 3 opens the entry at index 2. Entries whose infoId is null or empty do not
            // navigate.
            if(position >= 1){
                String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                if(infoId != null && !"".equals(infoId)){
                    ListIntentMethod.intentActivity(getActivity(),mListAdapter.getList().get(position - 1),"");
                }
            }

        });

        // Runs last so that any result the presenter pushes back finds the adapter already
        // attached.
        presenter.queryLocal(cataId);
    }



    @Override
    public void setPresenter() {
        presenter = new ColumnInfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Ends the refresh indicator before the new list reaches the adapter.
        infoLv.onRefreshComplete();
        mListAdapter.notifyChanged(list);
    }

    @Override
    public void hideBannerView() {

    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {

    }

    @Override
    public void showRefreshError() {
        // The error path must also end the indicator, or the refresh header stays spinning.
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> list) {

    }
}
