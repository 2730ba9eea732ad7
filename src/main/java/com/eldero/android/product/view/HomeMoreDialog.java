/*
 * Shows a list of home channels in a full-width dialog anchored at the bottom and raised by
 * bottomHeight pixels, so it sits above a bar of that height. Each grid cell reuses the
 * custom_home_tab layout, with the channel's firstpic and name. A tap dismisses the dialog and
 * then opens the channel through WrapFragmentActivity. Touching outside closes it.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;

import java.util.List;

/**
 * The home channels past the fourth, as a grid just above the bottom bar; a tap opens the channel.
 */
public class HomeMoreDialog extends Dialog {

    public HomeMoreDialog(Activity activity, List<IndexFrameEntity.ChannelsBean> list, int bottomHeight) {
        super(activity);
        // Must come before setContentView, or the window feature cannot be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_more_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.white);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With bottom gravity, y is an offset upward from the bottom edge; for example, 120 puts
        // the dialog's bottom 120 px above the screen's.
        lp.y = bottomHeight;
        window.setAttributes(lp);

        GridView gridView = (GridView) findViewById(R.id.home_more_gv);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The list is captured by the adapter; its size is read each time the grid asks.
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A cell is inflated only when there is no recycled one to reuse.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.custom_home_tab, parent, false);
                }
                // Image and name are set on every bind, because a recycled cell still shows
                // another channel.
                XImageUtils.loadNetImage(list.get(position).getFirstpic(), (ImageView) convertView.findViewById(R.id.tab_iv));
                ((TextView) convertView.findViewById(R.id.tab_tv)).setText(list.get(position).getName());
                return convertView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed first, so it does not stay open over the new activity.
            dismiss();
            WrapFragmentActivity.intent(activity, FragmentFactory.toResource(list.get(position)));
        });
    }
}
