/*
 * Single callback that receives the view holder whose drag should begin.
 */
package com.eldero.android.product.base.column.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 开始拖动某个条目(交给ItemTouchHelper)
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
