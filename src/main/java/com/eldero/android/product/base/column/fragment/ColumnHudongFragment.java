/*
 * Shows a channel's columns as a two-column grid and opens the tapped one. newInstance stores the
 * channel id in the arguments, and initView reads it back and sets up the grid. initData then
 * passes the id to the presenter twice, each time with an empty second argument. When
 * showColumnList is called, it builds a fresh adapter over the list it receives, and the click
 * handler opens either a web view screen or WrapFragmentActivity for the tapped entry.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnLevelAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目宫格列表fragment
 * 
 */
public class ColumnHudongFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {
	@ViewInject(R.id.column_rv)
	private RecyclerView columnRv;

	public static final String CHANNEL_ID = "CHANNEL_ID";
	private String channelid;

	/**
	 * The id travels in the arguments Bundle under CHANNEL_ID rather than through a constructor,
	 * and initView reads it back from there.
	 */
	public static ColumnHudongFragment newInstance(String channelid){
		Bundle bundle = new Bundle();
		bundle.putString(CHANNEL_ID, channelid);
		ColumnHudongFragment columnHudongFragment = new ColumnHudongFragment();
		columnHudongFragment.setArguments(bundle);
		return columnHudongFragment;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.column_fragment;
	}
	
	@Override
	protected void initView() {

		Bundle bundle = getArguments();
		if(bundle!=null){
			// If no arguments were set, channelid stays null and is passed to the presenter as
			// null in initData.
			channelid = bundle.getString(CHANNEL_ID);
		}

		columnRv.setLayoutManager(new GridLayoutManager(getActivity(), 2,RecyclerView.VERTICAL,false));
		columnRv.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void initData() {
		presenter.getAllcolInfo(channelid,"");
		presenter.requestAllcolUrl(channelid,"");
	}
	
	@Override
	public void showColumnList(final List<ColumnEntity.ResourceEntity> entityList) {
		final ColumnLevelAdapter mAdapter = new ColumnLevelAdapter(entityList);
		columnRv.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener((view, position) -> {
			// A light app type of "1" opens a web page, and any other value hands the whole entry
			// to WrapFragmentActivity. Entries are looked up in the list captured when the adapter
			// was built, so position indexes that same list.
			if (entityList.get(position).getLightapptype().equals("1")) {
				Intent intent = new Intent();
				// An isshowtopview value of "1" selects the activity without a title bar, and
				// anything else selects the one with a title.
				if (entityList.get(position).getIsshowtopview().equals("1")) {
					intent.setClass(getActivity(), NoTitleWebviewCheckForData.class);
				} else {
					intent.setClass(getActivity(), TitleWebviewCheckFotData.class);
				}
				intent.putExtra("webviewurl", entityList.get(position).getLightappurl());
				// The resource name is sent as the page title alongside the URL.
				intent.putExtra("cordovawebviewtitle", entityList.get(position).getResourceName());
				getActivity().startActivity(intent);
			} else {
				WrapFragmentActivity.intent(getActivity(), entityList.get(position));
			}
		});
	}

	@Override
	public void noShowColumnList(List<ColumnEntity.ResourceEntity> entityList) {
	}


	@Override
	public void setPresenter() {
		presenter = new ColumnPresenter();
	}

	@Override
	public void showNodataView() {

	}

}
