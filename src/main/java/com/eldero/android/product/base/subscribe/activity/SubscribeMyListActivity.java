/*
 * Shows the user's own subscribed items and lets them open one, pin or unpin it, or remove it,
 * with links to SubscribeListActivity for adding more. initData starts the presenter's loads and
 * registers a ListenerManager listener, so a change made in SubscribeListActivity re-runs
 * queryMycates here; the list then arrives in showMyList. A long press stores the row index in poi
 * and opens showDialog, and the presenter's refreshItem or resetItem callback later closes that
 * dialog. Those callbacks therefore depend on showDialog having already set mAlertDialog and poi.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.subscribe.adapter.SubscribeMyListAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeConstract;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.listener.ListenerManager;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubscribeMyListActivity extends BaseActivity<SubscribeConstract.Presenter> implements SubscribeConstract.View {
    @ViewInject(R.id.my_subscribe_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodatalayout;
    @ViewInject(R.id.my_subscribe_info_list)
    public SingleLayoutListView listview;
    @ViewInject(R.id.my_subscribe_add)
    private TextView addTv;
    private SubscribeMyListAdapter mAdapter;
    private AlertDialog mAlertDialog;
    /**
     * Adapter index of the long-pressed row; set before showDialog and read back in refreshItem to
     * remove that row.
     */
    private int poi;

    private static final String LOGID_ID = "LOGID_ID";
    private String loginId;

    public static void intent(Activity mActivity, String loginId){
        Intent intent = new Intent();
        intent.putExtra(LOGID_ID, loginId);
        intent.setClass(mActivity, SubscribeMyListActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.subscribe_my_infolist;
    }

    @Override
    protected void initView() {
        loginId = getIntent().getStringExtra(LOGID_ID);
        mToolbar.inflateMenu(R.menu.menu_subscribe);
        // Returning true marks every menu click as handled, including items other than
        // subscribe_add.
        mToolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.subscribe_add){
                SubscribeListActivity.intent(this, loginId);
            }
            return true;
        });
        topTitleTv.setText(R.string.subscribe_my_title);
        progressBar.setVisibility(View.VISIBLE);

        // With loading more, auto loading and pull-to-refresh all off, the list only changes
        // through showMyList and refreshItem.
        listview.setCanLoadMore(false);
        listview.setAutoLoadMore(false);
        listview.setCanRefresh(false);
        mAdapter = new SubscribeMyListAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemLongClickListener((parent, view, position, id) -> {
            // List view positions run one ahead of the adapter list, so one is subtracted: a long
            // press at list position 3 reads adapter element 2.
            poi = position - 1;
            showDialog(mAdapter.getList().get(poi));
            return true;
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Copies the entry field by field into the ColumnEntity resource type that
            // WrapFragmentActivity takes, using the same one-position offset as the long-press
            // handler.
            SubscribeEntity.ResourceBean entity = mAdapter.getList().get(position -1);
            ColumnEntity.ResourceEntity resourceEntity = new ColumnEntity.ResourceEntity();
            resourceEntity.setResourceId(entity.getResourceid());
            resourceEntity.setResourceName(entity.getResourcename());
            resourceEntity.setResourceType(entity.getResourcetype());
            resourceEntity.setCommonType(entity.getCommontype());
            resourceEntity.setHudongType(entity.getHudongtype());
            resourceEntity.setHudongUrl(entity.getHudongurl());
            resourceEntity.setIslogin(entity.getIslogin());
            resourceEntity.setBannerid(entity.getBannerid());
            resourceEntity.setWeibotype(entity.getWeibotype());
            resourceEntity.setIssearch(Integer.valueOf(entity.getIssearch()));
            WrapFragmentActivity.intent(this, resourceEntity);

        });

        addTv.setOnClickListener(v->{
            SubscribeListActivity.intent(this, loginId);
        });
    }

    @Override
    protected void initData() {
        presenter.queryMycates();
        presenter.requestBookcates("");
        presenter.requestSubClassify();
        presenter.requestMyCateslist(loginId);
        // Registered here so later changes broadcast by SubscribeListActivity.refreshItem reload
        // this list through queryMycates.
        ListenerManager.INSTANCE.setSubscribeListener(()->{
            presenter.queryMycates();
        });
    }


    @Override
    public void setPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    public void showClassList(List<SubscribeClassifyEntity.ClassesBean> list) {

    }

    @Override
    public void showResourceList(List<SubscribeEntity.ResourceBean> list) {
        // The resource list itself is ignored; its arrival only triggers a reload of the user's
        // own list.
        presenter.queryMycates();
    }

    @Override
    public void showMyList(List<SubscribeEntity.ResourceBean> list) {
       // showErrorView then hides the progress bar and shows the no-data layout when the adapter's
       // list is empty.
       mAdapter.notifyChanged(list);
        showErrorView();
    }

    @Override
    public void showErrorView() {
        progressBar.setVisibility(View.GONE);
        if (mAdapter.getList().size() > 0) {
            nodatalayout.setVisibility(View.GONE);
        } else {
            nodatalayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshItem(int poi, int btn) {
        // Removes the row at the field poi recorded at long press, not at the poi argument.
        mAlertDialog.dismiss();
        mAdapter.getList().remove(this.poi);
        mAdapter.notifyDataSetChanged();
        showErrorView();
    }

    @Override
    public void resetItem(int poi, int btn) {
        // When the change does not go through, the list stays as it was and only the dialog
        // closes.
        mAlertDialog.dismiss();
    }

    @Override
    public void showErrorMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new dialog for each long press and replaces mAlertDialog, which the presenter
     * callbacks dismiss later.
     */
    private void showDialog(SubscribeEntity.ResourceBean entity) {
        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        Window window = mAlertDialog.getWindow();
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, which would otherwise replace the custom layout.
        mAlertDialog.show();
        if (window != null) {
            window.setContentView(R.layout.subscribe_dialog);
            window.setGravity(Gravity.CENTER);
            // Clearing this flag lets the dialog window take input-method focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 85 percent of the screen width; for example, it is 918 px wide on a
            // 1080 px screen.
            lp.width = (int) (metrics.widthPixels * 0.85);
            window.setAttributes(lp);

            TextView titleName = (TextView) window.findViewById(R.id.dialog_title);
            TextView stick = (TextView) window.findViewById(R.id.dialog_stick);
            TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
            ProgressBar progress = (ProgressBar) window.findViewById(R.id.dialog_progressbar);
            titleName.setText(entity.getResourcename());
            // A non-zero topid marks an entry as already pinned, so the button offers to unpin it
            // instead.
            if (entity.getTopid() != 0) {
                stick.setText(R.string.subscribe_top_cancle);
            } else {
                stick.setText(R.string.subscribe_top);
            }
            stick.setOnClickListener(v->{
                // Sends the opposite of the current pin state, then reloads the list and closes
                // the dialog without waiting for a callback.
                if (entity.getTopid() != 0) {
                    presenter.stickItem(entity.getResourceid(), false);
                } else {
                    presenter.stickItem(entity.getResourceid(), true);
                }
                presenter.queryMycates();
                mAlertDialog.dismiss();
            });
            cancle.setOnClickListener(v->{
                // While the request runs, outside taps no longer close the dialog and its progress
                // bar is shown; refreshItem or resetItem dismisses it afterwards.
                mAlertDialog.setCanceledOnTouchOutside(false);
                progress.setVisibility(View.VISIBLE);
                presenter.requstAddCates(entity.getResourceid(), loginId, 2, poi);
            });
        }
    }
}
