/*
 * Shows pushed messages with paging by time. initData and pull-to-refresh fetch type 1 and replace
 * the adapter's rows; load-more fetches type 2 from the last row's time and appends the result.
 * All columns in the answer are merged into one list. The activity calls xUtils directly, without
 * a presenter, and the adapter's list is the only state, used both for paging and for clicks.
 */
package com.eldero.android.product.base.message.activity;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListParserJson;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的消息：推送过的消息列表（pushinfolist.do，与信息列表同一格式），下拉刷新，
 * 上拉以最后一条的时间加载更早的消息；点击按信息类型打开。
 */
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.infolist)
    private SingleLayoutListView mListView;
    private InfoListAdapter mListAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.mine_message_title);
        mListView.setCanLoadMore(true);
        mListView.setAutoLoadMore(true);
        mListView.setCanRefresh(true);
        mListAdapter = new InfoListAdapter(this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(() -> requestList("", 1));
        mListView.setOnLoadListener(() -> {
            List<InfoListEntity.InfoEntity> list = mListAdapter.getList();
            // With no rows there is no time to page from, so the load-more footer closes without
            // sending a request.
            if (list.size() > 0) {
                requestList(list.get(list.size() - 1).getTime(), 2);
            } else {
                mListView.onLoadMoreComplete();
            }
        });
        // position - 1：列表有一个头部
        mListView.setOnItemClickListener((parent, view, position, id) -> ListIntentMethod.intentActivity(MessageActivity.this,
                mListAdapter.getList().get(position - 1), ""));
    }

    @Override
    protected void initData() {
        requestList("", 1);
    }

    @Override
    public void setPresenter() {

    }

    /**
     * type 1 为最新的一页，type 2 为 sendtime 之前的一页
     */
    private void requestList(String sendtime, final int type) {
        String url = BaseRequestUrl.getInstance().getMessageUrl(sendtime, "0", type);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<InfoListEntity.InfoEntity> list = new ArrayList<>();
                // parserInfo never returns null, so a broken body yields an empty list: a refresh
                // then passes it to notifyRefresh, and a load-more appends nothing.
                for (InfoListEntity entity : new InfoListParserJson().parserInfo(result)) {
                    list.addAll(entity.getInfo());
                }
                if (type == 1) {
                    mListView.onRefreshComplete();
                    mListAdapter.notifyRefresh(list);
                } else {
                    // Clears the failed state that onError may have set on an earlier page.
                    mListView.setLoadFailed(false);
                    mListView.onLoadMoreComplete();
                    mListAdapter.notifyMore(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh only closes the header and keeps the old rows; a failed
                // load-more is marked failed before the footer closes.
                if (type == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.setLoadFailed(true);
                    mListView.onLoadMoreComplete();
                }
            }

            // A cancelled request leaves the refresh or load-more indicator as it was.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
