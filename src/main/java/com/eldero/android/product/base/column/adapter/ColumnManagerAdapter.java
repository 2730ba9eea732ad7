/*
 * Adapts a list of column resources for a RecyclerView in one of two modes fixed by the
 * constructor's type: 0 shows "mine" items with a name and delete icon, any other value shows
 * plain "more" items. Edit mode, switched by setEdit, shows delete icons and allows dragging only
 * from position BaseConfig.CANDELETECOLUMNNUM on, so the items before it stay fixed. Click and
 * drag handlers are attached when view holders are created, so their listeners must be set before
 * the list is first laid out. Drags reported by ItemDragHelperCallback land in onItemMove, which
 * reorders the list and tells the MoveListener.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.ItemDragHelperCallback;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.listener.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目管理的适配器
 */
public class ColumnManagerAdapter extends RecyclerView.Adapter implements ItemDragHelperCallback.OnItemMoveListener {
    private MyRecyclerListener.ItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so add,
     * delete and moves change the caller's list too.
     */
    private List<ColumnEntity.ResourceEntity> list = new ArrayList<>();
    /**
     * When true, delete icons show and dragging works from position BaseConfig.CANDELETECOLUMNNUM
     * on, while taps on names are ignored.
     */
    private boolean isEdit = false;
    private final int MINE_COLUMN = 0;
    private final int MORE_COLUMN = 1;
    /**
     * 0 selects the mine layout for all items, any other value the more layout.
     */
    private int mType;
    private final OnStartDragListener mDragStartListener;
    private ItemDragHelperCallback mItemDragHelperCallback;
    private MyRecyclerListener.MoveListener mMoveListener;

    public ColumnManagerAdapter(List<ColumnEntity.ResourceEntity> list, int type, OnStartDragListener listener) {
        this.list = list;
        mType = type;
        mDragStartListener = listener;
    }

    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setItemDragHelperCallback(ItemDragHelperCallback itemDragHelperCallback) {
        this.mItemDragHelperCallback = itemDragHelperCallback;
    }

    public void setMoveListener(MyRecyclerListener.MoveListener moveListener) {
        this.mMoveListener = moveListener;
    }

    /**
     * Rebinds every item so delete icons appear or disappear at once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * 添加数据
     */
    public void add(int position, ColumnEntity.ResourceEntity entity) {
        // Position must lie between 0 and the list size, or List.add throws.
        list.add(position, entity);
        notifyItemInserted(position);
    }

    public List<ColumnEntity.ResourceEntity> getList() {
        return list;
    }

    /**
     * 删除数据
     */
    public void delete(int position) {
        // Later items shift down by one, and only this single removal is announced to the view.
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // All items share one view type, chosen by mType: 0 gives MINE_COLUMN and any other value
        // MORE_COLUMN.
        return mType == 0 ? MINE_COLUMN : MORE_COLUMN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == MINE_COLUMN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_manager_mine_item, parent, false);
            MineViewHolder mineViewHolder = new MineViewHolder(view);
            holder = mineViewHolder;

            // Handlers are bound once per holder rather than on each bind, and they read the
            // holder's position when the event happens, so moved items report their current place.
            handleLongPress(mineViewHolder);
            handleMineOnClick(mineViewHolder);
            handleDeleteClick(mineViewHolder);
        } else if (viewType == MORE_COLUMN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_manager_more_item, parent, false);
            MoreViewHolder moreViewHolder = new MoreViewHolder(view);
            holder = moreViewHolder;

            handleMoreOnClick(moreViewHolder);
        }
        return holder;
    }

    /**
     * 我的栏目长按时候的操作（移动）
     */
    private void handleLongPress(final MineViewHolder holder) {
        // Without a drag callback no touch listener is added, and names cannot be dragged.
        if (mItemDragHelperCallback != null) {
            holder.nameTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Checked on every touch event. In edit mode and past the fixed items,
                    // long-press dragging is turned on and a touch down starts a drag at once;
                    // otherwise long press is turned off so fixed items cannot be moved.
                    if (isEdit() && holder.getLayoutPosition() >= BaseConfig.CANDELETECOLUMNNUM){
                        mItemDragHelperCallback.setLongPressEnabled(true);
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(holder);
                        }
                    } else {
                        mItemDragHelperCallback.setLongPressEnabled(false);
                    }
                    // Returning false leaves the event unconsumed, so the click listener on the
                    // same name still receives it.
                    return false;
                }
            });
        }
    }

    /**
     * 我的栏目点击回调
     */
    private void handleMineOnClick(final MineViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name taps only count as a selection outside edit mode.
                    if (!isEdit){
                        mOnItemClickListener.OnItemClickListener(v, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 删除按钮点击回调
     */
    private void handleDeleteClick(final MineViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete taps go to the same item listener as name taps, but pass the icon
                    // view instead of the name view.
                    mOnItemClickListener.OnItemClickListener(v, holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * 更多栏目点击回调
     */
    private void handleMoreOnClick(final MoreViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row is clickable in the more list, with no edit-mode check.
                    mOnItemClickListener.OnItemClickListener(v, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnEntity.ResourceEntity entity = list.get(position);
        switch (holder.getItemViewType()) {
            case MINE_COLUMN:
                final MineViewHolder mineViewHolder = (MineViewHolder) holder;
                mineViewHolder.nameTv.setText(entity.getResourceName());
                // The delete icon shows only in edit mode and only from position
                // BaseConfig.CANDELETECOLUMNNUM on.
                if (isEdit && position >= BaseConfig.CANDELETECOLUMNNUM) {
                    mineViewHolder.deleteIv.setVisibility(View.VISIBLE);
                } else {
                    mineViewHolder.deleteIv.setVisibility(View.GONE);
                }
                break;
            case MORE_COLUMN:
                MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                moreViewHolder.nameTv.setText(entity.getResourceName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        // A target inside the fixed items is rejected; returning false leaves both list and views
        // unchanged.
        if (toPosition < BaseConfig.CANDELETECOLUMNNUM) {
            return false;
        }
        notifyItemMoved(fromPosition, toPosition);
        ColumnEntity.ResourceEntity entity = list.get(fromPosition);
        if(Math.abs(fromPosition-toPosition) == 1){
            // Neighbouring positions simply swap, e.g. moving 2 to 3 in A,B,C,D gives A,B,D,C.
            Collections.swap(list, fromPosition, toPosition);
        }else{
            // Longer moves insert the item at its new place and remove the old copy. Forward, from
            // 4 to 1 in A,B,C,D,E: add(1,E) gives A,E,B,C,D,E, then remove(5) gives A,E,B,C,D.
            // Back, from 1 to 3: add(4,B) gives A,B,C,D,B,E, then remove(1) gives A,C,D,B,E, with
            // B at index 3.
            if((fromPosition-toPosition) > 0){
                //fromPosition向前移动
                list.add(toPosition,entity);
                list.remove(fromPosition+1);
            }else{
                //fromPosition向后移动
                list.add(toPosition+1,entity);
                list.remove(fromPosition);
            }
        }
        // The listener gets the same from and to positions, after the list has been updated.
        if (mMoveListener != null) {
            mMoveListener.OnItemMovedListener(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * Holds a mine row: the name, which takes taps and drags, and the delete icon.
     */
    private static class MineViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private ImageView deleteIv;

        MineViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            deleteIv = (ImageView) itemView.findViewById(R.id.item_delete_iv);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;

        MoreViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_more_tv);
        }
    }
}
