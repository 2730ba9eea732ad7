/*
 * Groups two callback interfaces. ColumnLevelAdapter reports cell taps through ItemClickListener,
 * passing the holder's layout position.
 */
package com.eldero.android.product.base.column.listener;

import android.view.View;

/**
 * 栏目列表(RecyclerView)的点击和移动回调
 */
public class MyRecyclerListener {

    /**
     * 点击条目，position为条目在列表中的位置
     */
    public interface ItemClickListener {
        void OnItemClickListener(View v, int position);
    }

    /**
     * 条目拖动到新位置后的回调
     */
    public interface MoveListener {
        void OnItemMovedListener(int fromPosition, int toPosition);
    }
}
