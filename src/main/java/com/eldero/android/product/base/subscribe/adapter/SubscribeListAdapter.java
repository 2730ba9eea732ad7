/*
 * Shows the columns of one category with a subscribe button each, and reports row and button
 * clicks to a ListItemListener. A button click disables the button and passes on the row's
 * resource id, its current button state and its position. The screen then calls changeItem or
 * reserItem. Either call rebinds the row, which enables the button again and sets its label from
 * the row's state.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 某分类下可订阅的栏目：栏目名和订阅按钮。按钮状态 1 为“订阅”，2 为“已订阅”；
 * 点击后按钮不可用，直到请求的结果到来（changeItem 切换状态，reserItem 恢复原状态）
 */
public class SubscribeListAdapter extends RecyclerView.Adapter<SubscribeListAdapter.ItemHolder> {
    /**
     * Replaced as a whole by changeList; changeItem and reserItem edit its entries in place.
     */
    private List<SubscribeEntity.ResourceBean> list = new ArrayList<>();
    private ListItemListener listener;

    public interface ListItemListener {
        void OnItemClickListener(View v, int position);

        void OnAddBtnClick(String id, int subscribebtn, int position);
    }

    public void setListener(ListItemListener listener) {
        this.listener = listener;
    }

    public void changeList(List<SubscribeEntity.ResourceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 按钮状态为 btn 时的请求成功：切换为另一状态
     */
    public void changeItem(int poi, int btn) {
        // Example: a click made while btn was 1 turns the row to 2, and one made while btn was 2
        // turns it to 1. The state comes from the argument, not from the row, so the toggle is
        // relative to the state at click time.
        list.get(poi).setSubscribebtn(btn == 1 ? 2 : 1);
        notifyItemChanged(poi);
    }

    /**
     * 请求失败：恢复为请求时的状态 btn
     */
    public void reserItem(int poi, int btn) {
        list.get(poi).setSubscribebtn(btn);
        notifyItemChanged(poi);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item, parent, false);
        final ItemHolder holder = new ItemHolder(view);
        // Listeners are set once per holder and read the position at click time, so a recycled
        // holder reports the row it currently shows.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnItemClickListener(v, holder.getLayoutPosition());
            }
        });
        holder.btnTv.setOnClickListener(v -> {
            int position = holder.getLayoutPosition();
            // Disabled before the listener runs, so a second tap cannot send another request while
            // the first is pending.
            v.setEnabled(false);
            if (listener != null) {
                listener.OnAddBtnClick(list.get(position).getResourceid(), list.get(position).getSubscribebtn(), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        SubscribeEntity.ResourceBean entity = list.get(position);
        holder.nameTv.setText(entity.getResourcename());
        // Enabling here on every bind is what ends the disabled state after changeItem or
        // reserItem.
        holder.btnTv.setEnabled(true);
        // Any state other than 2, including the default 0, shows the subscribe label.
        if (entity.getSubscribebtn() == 2) {
            holder.btnTv.setText(R.string.subscribe_btn_done);
            holder.btnTv.setSelected(true);
        } else {
            holder.btnTv.setText(R.string.subscribe_btn_add);
            holder.btnTv.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView btnTv;

        ItemHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.subscribe_item_name);
            btnTv = (TextView) itemView.findViewById(R.id.subscribe_item_btn);
        }
    }
}
