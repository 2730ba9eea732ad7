/*
 * Shows the user's favorite items in a list with pull-to-refresh and load-more switched off.
 * initData asks FavoritePresenter for the items, and the presenter answers through showList when
 * there are items or through showEmptyView when there are none. Tapping a row opens that item
 * through ListIntentMethod.
 */
package com.eldero.android.product.base.favorite.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.favorite.mvp.FavoriteConstract;
import com.eldero.android.product.base.favorite.mvp.FavoritePresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FavoriteActivity extends BaseActivity<FavoriteConstract.Presenter> implements FavoriteConstract.View {
    @ViewInject(R.id.infolist)
    private SingleLayoutListView mListView;
    private InfoListAdapter mListAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.favorite_title);
        mListView.setCanLoadMore(false);
        mListView.setAutoLoadMore(false);
        mListView.setCanRefresh(false);
        mListAdapter = new InfoListAdapter(this);

        mListView.setAdapter(mListAdapter);
        // The clicked position is reduced by one before the adapter list is indexed, so position 1
        // opens item 0.
        mListView.setOnItemClickListener((parent, view, position, id) -> ListIntentMethod.intentActivity(FavoriteActivity.this, mListAdapter.getList().get(position - 1), ""));
    }

    @Override
    protected void initData() {
        presenter.queryList();
    }

    @Override
    public void setPresenter() {
        presenter = new FavoritePresenter();
    }

    @Override
    public void showList(List<InfoListEntity.InfoEntity> mList) {
        // The whole list is handed to the adapter in one call.
        mListAdapter.notifyRefresh(mList);
    }

    @Override
    public void showEmptyView() {
        // The empty view is inflated without being attached, then added to the list's parent at
        // full size, because setEmptyView only toggles the visibility of a view that is already in
        // the layout.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.favorite_nodata_bg, mListView, false);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
    }
}
