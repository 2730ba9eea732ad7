/*
 * Binds a list of ResourceEntity rows to RecyclerView grid cells. Each cell shows the column name
 * and loads its icon from cateimgUrl. A tap on a cell is reported to the registered
 * ItemClickListener together with the cell's layout position. The list is held by reference, so
 * edits to it show only after the caller notifies the adapter.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.List;

/**
 * 栏目宫格的适配器：每格是栏目图标和栏目名
 */
public class ColumnLevelAdapter extends RecyclerView.Adapter {
    private MyRecyclerListener.ItemClickListener mOnItemClickListener;
    /**
     * Not copied; getItemCount and onBindViewHolder read the caller's list directly.
     */
    private List<ColumnEntity.ResourceEntity> list;

    public ColumnLevelAdapter(List<ColumnEntity.ResourceEntity> list) {
        this.list = list;
    }

    /**
     * Can be set or replaced at any time; clicks before it is set are dropped.
     */
    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_level_item, parent, false);
        final LevelHolder holder = new LevelHolder(view);
        // The listener is attached once per holder and reads the position at click time, so a
        // recycled holder reports the row it shows now.
        view.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // getLayoutPosition is the position as last laid out, which can differ from the
                // adapter position while changes are still pending.
                mOnItemClickListener.OnItemClickListener(v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnEntity.ResourceEntity entity = list.get(position);
        LevelHolder levelHolder = (LevelHolder) holder;
        levelHolder.nameTv.setText(entity.getResourceName());
        // A null or empty URL skips loading and leaves the image view as it was.
        if (!TextUtils.isEmpty(entity.getCateimgUrl())) {
            XImageUtils.loadNetImage(entity.getCateimgUrl(), levelHolder.iconIv);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class LevelHolder extends RecyclerView.ViewHolder {
        private ImageView iconIv;
        private TextView nameTv;

        LevelHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.item_level_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_level_tv);
        }
    }
}
