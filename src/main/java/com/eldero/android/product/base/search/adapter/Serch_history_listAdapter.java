package com.eldero.android.product.base.search.adapter;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

/**
 * 搜索历史列表适配器
 */
public class Serch_history_listAdapter extends HistoryHotAdapter {

    /**
     * The handler is the screen's; the rows post nothing to it.
     */
    public Serch_history_listAdapter(Activity activity, Handler handler, List<HotsearchEntity> list) {
        // Same binding as the hot-word grid, but with the history row layout and its name view.
        // The handler is dropped.
        super(list, activity, R.layout.search_history_item, R.id.search_history_name);
    }
}
