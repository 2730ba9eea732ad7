/*
 * Lets the user browse categories and add items from them, with every load and change going
 * through SubscribePresenter and coming back through the view callbacks. initData asks the
 * presenter for categories. showClassList then selects the first category and requests its items,
 * which arrive in showResourceList. Tapping a category or a row's add button also goes back
 * through the presenter, and its refreshItem or resetItem callback updates that row. A successful
 * change is broadcast through ListenerManager.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.adapter.SubscribeClassifyAdapter;
import com.eldero.android.product.base.subscribe.adapter.SubscribeListAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeConstract;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.listener.ListenerManager;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubscribeListActivity extends BaseActivity<SubscribeConstract.Presenter> implements SubscribeConstract.View {

    @ViewInject(R.id.subscribe_progressbar)
    private ProgressBar subscribe_progressbar;
    @ViewInject(R.id.subscribe_classify_listview)
    private ListView classify_listview;
    @ViewInject(R.id.subscribe_info_listview)
    private RecyclerView info_listview;
    @ViewInject(R.id.subscribe_nodata)
    private LinearLayout nodataLinear;


    private SubscribeClassifyAdapter classAdapter;
    private SubscribeListAdapter listAdapter;
    /**
     * Index of the selected category in classAdapter's list; reset to 0 whenever a new category
     * list arrives.
     */
    private int choicePoi = 0;

    private String loginId;
    private static final String LOGID_ID = "LOGID_ID";
    /**
     * Starts this screen, passing loginId as an extra under LOGID_ID so initView can read it back
     * with the same key.
     */
    public static void intent(Activity mActivity, String loginId){
        Intent intent = new Intent();
        intent.putExtra(LOGID_ID, loginId);
        intent.setClass(mActivity, SubscribeListActivity.class);
        mActivity.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.subscribe_infolist;
    }

    @Override
    protected void initView() {
        loginId = getIntent().getStringExtra(LOGID_ID);
        topTitleTv.setText(R.string.subscribe_title);
        classAdapter = new SubscribeClassifyAdapter(this);
        classify_listview.setAdapter(classAdapter);

        info_listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        info_listview.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new SubscribeListAdapter();
        info_listview.setAdapter(listAdapter);

        // Selecting a category re-queries items for that category's classid and moves the
        // adapter's highlight to the tapped row.
        classify_listview.setOnItemClickListener((parent, view, position, id) -> {
            choicePoi = position;
            presenter.queryBookcates(classAdapter.getClassList().get(choicePoi).getClassid());
            classAdapter.notifyChangeItem(choicePoi);
        });
        listAdapter.setListener(new SubscribeListAdapter.ListItemListener() {
            @Override
            public void OnItemClickListener(View v, int position) {
            }

            @Override
            public void OnAddBtnClick(String id, int subscribebtn, int position) {
                // loginId comes from the launching intent; the row position is passed on so the
                // presenter can name the same row in refreshItem or resetItem.
                presenter.requstAddCates(id, loginId, subscribebtn, position);
            }
        });

    }

    @Override
    protected void initData() {
        // The progress bar stays visible until showErrorView or showResourceList hides it.
        subscribe_progressbar.setVisibility(View.VISIBLE);
        presenter.querySubClassify();
        presenter.requestSubClassify();
    }

    @Override
    public void setPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    public void showClassList(List<SubscribeClassifyEntity.ClassesBean> data) {
        // A fresh category list always starts with its first entry selected; for a null or empty
        // list nothing is selected and no items are requested.
        choicePoi = 0;
        if (data != null && data.size() > 0) {
            classAdapter.notifyChanged(data, choicePoi);
            presenter.queryBookcates(data.get(choicePoi).getClassid());
            presenter.requestBookcates(data.get(choicePoi).getClassid());
        }
        // Called on every path so the progress bar is hidden even when no categories came back.
        showErrorView();
    }

    @Override
    public void showResourceList(List<SubscribeEntity.ResourceBean> data) {
        subscribe_progressbar.setVisibility(View.GONE);
        listAdapter.changeList(data);
    }

    @Override
    public void showMyList(List<SubscribeEntity.ResourceBean> data) {
    }


    @Override
    public void showErrorView() {
        subscribe_progressbar.setVisibility(View.GONE);
        // Whether the no-data layout shows depends only on the category list, not on the item
        // list.
        if (classAdapter.getClassList().size() > 0) {
            nodataLinear.setVisibility(View.GONE);
        } else {
            nodataLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshItem(int poi, int btn) {
        listAdapter.changeItem(poi, btn);
        // Fires the subscription listener, which SubscribeMyListActivity registers in initData to
        // reload its own list.
        ListenerManager.INSTANCE.subscribeNotify();
    }

    @Override
    public void resetItem(int poi, int btn) {
        listAdapter.reserItem(poi, btn);
    }

    @Override
    public void showErrorMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
