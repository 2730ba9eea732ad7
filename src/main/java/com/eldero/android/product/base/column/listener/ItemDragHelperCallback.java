/*
 * Plugs into an ItemTouchHelper. A long press starts a drag only while setLongPressEnabled is on,
 * and the allowed directions follow the RecyclerView's layout manager. Each move step is forwarded
 * to OnItemMoveListener, whose result tells ItemTouchHelper whether the item moved. Swiping is off
 * in both the flags and isItemViewSwipeEnabled.
 */
package com.eldero.android.product.base.column.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 栏目拖动排序：拖动条目时把起止位置交给OnItemMoveListener，不支持侧滑
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener mOnItemMoveListener;
    /**
     * False until set, so long-press drags start out disabled; ItemTouchHelper.startDrag does not
     * consult this flag.
     */
    private boolean isLongPressEnabled;

    public ItemDragHelperCallback(OnItemMoveListener onItemMoveListener) {
        mOnItemMoveListener = onItemMoveListener;
    }

    /**
     * 是否允许长按拖动(编辑模式下可拖动的条目才打开)
     */
    public void setLongPressEnabled(boolean longPressEnabled) {
        isLongPressEnabled = longPressEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // 网格可以向四个方向拖动，列表只能上下拖动
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, matching isItemViewSwipeEnabled.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the item now sits at the target's adapter
        // position. The listener should therefore have moved the item in its data before returning
        // true.
        return mOnItemMoveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * 条目移动回调，返回false表示不能移到该位置
     */
    public interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);
    }
}
