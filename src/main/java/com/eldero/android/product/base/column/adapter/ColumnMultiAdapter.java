/*
 * Shows column resource names in a RecyclerView with a single row layout, binding each row's text
 * from the list it was given. The item click listener is attached as each holder is created, so it
 * only reaches rows created after setOnItemClickListener. It receives the tapped row view and the
 * row's position at tap time. The list is kept by reference, so changes made to it show once the
 * adapter is notified.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.List;

/**
 * 栏目的适配器
 */
public class ColumnMultiAdapter extends RecyclerView.Adapter {
    private MyRecyclerListener.ItemClickListener mOnItemClickListener;
    private List<ColumnEntity.ResourceEntity> list;

    public ColumnMultiAdapter(List<ColumnEntity.ResourceEntity> list) {
        this.list = list;
    }

    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_mulit_item, parent, false);
        MulitHolder mulitHolder = new MulitHolder(view);
        handleMoreOnClick(mulitHolder);
        return mulitHolder;
    }

    /**
     * 栏目点击回调
     */
    private void handleMoreOnClick(final MulitHolder holder) {
        if (mOnItemClickListener != null) {
            // Reads the layout position at tap time rather than at creation, so the reported index
            // matches the row's current place.
            holder.itemView.setOnClickListener(view -> mOnItemClickListener.OnItemClickListener(view, holder.getLayoutPosition()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnEntity.ResourceEntity entity = list.get(position);
        MulitHolder mulitHolder = (MulitHolder) holder;
        mulitHolder.titleTv.setText(entity.getResourceName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MulitHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;

        MulitHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_mult_tv);
        }
    }

}
