/*
 * Lets the user manage a channel's columns in two lists. One is a four-column grid of shown
 * columns (adapter mode 0) that can be dragged to reorder. The other is a vertical list of hidden
 * columns (mode 1). showColumnList and noShowColumnList each build one adapter with its click
 * handlers: tapping a shown item in edit mode moves it to the hidden list, and tapping a hidden
 * item appends it to the shown list. Each such change is sent to the presenter with the channel id
 * and, when a host has set one, to OnChangedListener so the host can mirror it.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.listener.ItemDragHelperCallback;
import com.eldero.android.product.base.column.listener.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目管理fragment
 *
 */
public class ColumnManagerFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View, OnStartDragListener {
	
	@ViewInject(R.id.mine_channel_rv)
	RecyclerView mineRv;
	@ViewInject(R.id.more_rv)
	RecyclerView moreRv;
	
	private ItemTouchHelper itemTouchHelper;
	private ColumnManagerAdapter mineAdapter;
	private ColumnManagerAdapter moreAdapter;

	public static final String CHANNEL_ID = "CHANNEL_ID";
	private String channelid;
	
	public static ColumnManagerFragment newInstance(String channelid){
		Bundle bundle = new Bundle();
		bundle.putString(CHANNEL_ID, channelid);
		ColumnManagerFragment columnManagerFragment = new ColumnManagerFragment();
		columnManagerFragment.setArguments(bundle);
		return columnManagerFragment;
		
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.column_manage_fragment;
	}
	
	@Override
	protected void initView() {

		mineRv.setLayoutManager(new GridLayoutManager(getActivity(), 4,RecyclerView.VERTICAL,false));
		mineRv.setItemAnimator(new DefaultItemAnimator());

		moreRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
		moreRv.setItemAnimator(new DefaultItemAnimator());

	}
	
	@Override
	protected void initData() {
		// Unlike the other column fragments, this one reads the channel id here rather than in
		// initView, just before the two requests that need it.
		Bundle bundle = getArguments();
		if(bundle!=null){
			channelid = bundle.getString(CHANNEL_ID);
		}
		// The presenter is asked twice, once for each flag value.
		presenter.getAllcolInfo(channelid,"0");
		presenter.getAllcolInfo(channelid,"1");
	}
	
	private OnMineItemClickListener mOnMineItemClickListener;
	private OnChangedListener mOnChangedListener;
	
	
	/**
	 * Must run after mineAdapter exists, because the callback wraps that adapter. The helper is
	 * attached to the shown-column grid only, so hidden items cannot be dragged, and the adapter
	 * is given the callback in return.
	 */
	private void initItemDragHelper() {

		ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(
				mineAdapter);
		itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
		itemTouchHelper.attachToRecyclerView(mineRv);

		mineAdapter.setItemDragHelperCallback(itemDragHelperCallback);
	}

	/**
	 * 编辑模式（栏目拖动）
	 */
	public void startEditMode() {
		// Does nothing until showColumnList has created the adapter, so toggling edit mode earlier
		// has no effect.
		if(mineAdapter!= null){
			mineAdapter.setEdit(true);
		}
	}

	/**
	 * 完成编辑模式
	 */
	public void finishEditMode(){
		if(mineAdapter!=null){
			mineAdapter.setEdit(false);
		}
	}
	
	@Override
	public void setPresenter() {
		presenter = new ColumnPresenter();
	}

	@Override
	public void showNodataView() {

	}
	
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Reached through OnStartDragListener, since this fragment is passed to the adapter's
		// constructor, and begins a drag on the given row.
		itemTouchHelper.startDrag(viewHolder);
	}
	
	public interface OnMineItemClickListener {
		void onItemClick(int position);
	}
	
	public void setOnMineItemClickListener(OnMineItemClickListener listener) {
		mOnMineItemClickListener = listener;
	}
	
	/**
	 * Positions are those of the shown-column list, so a listener that keeps pages in parallel
	 * must hold them in the same order.
	 */
	public interface OnChangedListener {
		void addColumn(ColumnEntity.ResourceEntity entity);
		void deleteColumn(int position);
		void moveColumn(int fromPosition,int toPosition);
	}
	
	public void setOnChangedListener(OnChangedListener listener){
		mOnChangedListener = listener;
	}

	@Override
	public void showColumnList(List<ColumnEntity.ResourceEntity> entityList) {
		// Each call replaces the adapter and attaches a new drag helper to the grid.
		mineAdapter = new ColumnManagerAdapter(entityList,0,this);
		mineRv.setAdapter(mineAdapter);
		initItemDragHelper();
		mineAdapter.setOnItemClickListener((view, position) -> {
			if (mineAdapter.isEdit()) {
				// Items at positions below BaseConfig.CANDELETECOLUMNNUM are fixed, so tapping
				// them in edit mode does nothing.
				if (position >= BaseConfig.CANDELETECOLUMNNUM) {
					ColumnEntity.ResourceEntity entity = mineAdapter.getList().get(position);
					// The entity is marked hidden before it moves, so updateIsShow later sends it
					// with its new flag.
					entity.setIsShow("0");
					if (moreAdapter == null) {
						//更多为空时，初始化更多
						List<ColumnEntity.ResourceEntity> morelist = new ArrayList<>();
						morelist.add(0, entity);
						noShowColumnList(morelist);
					} else {
						moreAdapter.add(0, entity);
					}
					// The deleted position is reported after removal, using the index the item
					// held before it was removed.
					mineAdapter.delete(position);
					// Scrolls to the top so the item just inserted at index 0 is visible.
					moreRv.scrollToPosition(0);
					//修改栏目显示表
					presenter.updateIsShow(entity,channelid);
					if (mOnChangedListener != null) {
						mOnChangedListener.deleteColumn(position);
					}
				}
			} else {
				if (mOnMineItemClickListener != null) {
					mOnMineItemClickListener.onItemClick(position);
				}
			}
		});

		mineAdapter.setMoveListener((fromPosition, toPosition) -> {
			// The whole current list is sent, so every item's order can be saved and not only the
			// two moved positions.
			presenter.updateOrderId(mineAdapter.getList(),channelid);
			if (mOnChangedListener != null) {
				mOnChangedListener.moveColumn(fromPosition,toPosition);
			}
		});
	}
	
	@Override
	public void noShowColumnList(List<ColumnEntity.ResourceEntity> entityList) {
		moreAdapter = new ColumnManagerAdapter(entityList,1,this);
		moreRv.setAdapter(moreAdapter);
		moreAdapter.setOnItemClickListener((view, position) -> {
			ColumnEntity.ResourceEntity entity = moreAdapter.getList().get(position);
			entity.setIsShow("1");
			// The new order id is one more than that of the last shown item, so the added item
			// sorts to the end; for example, a last orderid of 7 gives 8.
			entity.setOrderid(mineAdapter.getList().get(mineAdapter.getItemCount() - 1).getOrderid() + 1);
			// Appends at getItemCount(), the end of the shown list, which matches the order id
			// just set.
			mineAdapter.add(mineAdapter.getItemCount(), entity);
			moreAdapter.delete(position);
			presenter.updateIsShow(entity,channelid);
			if(mOnChangedListener != null) {
				mOnChangedListener.addColumn(entity);
			}
		});
	}

}
