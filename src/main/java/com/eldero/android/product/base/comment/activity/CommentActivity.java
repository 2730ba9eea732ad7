/*
 * Shows the comments of one item in a pull-to-refresh list that can also load more pages, and lets
 * the user like a comment or write a new one. The item's ids arrive as intent extras and are
 * passed unchanged to every presenter call. The presenter answers through the view methods here,
 * which update the adapter and the list's refresh and load-more states. Touches on the list also
 * feed a gesture detector, so a rightward fling closes the screen.
 */
package com.eldero.android.product.base.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.adapter.CommentListAdapter;
import com.eldero.android.product.base.comment.mvp.CommentConstract;
import com.eldero.android.product.base.comment.mvp.CommentEntity;
import com.eldero.android.product.base.comment.mvp.CommentPresenter;
import com.eldero.android.product.view.CommentDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CommentActivity extends BaseActivity<CommentConstract.Presenter> implements CommentConstract.View ,View.OnTouchListener,GestureDetector.OnGestureListener{

    @ViewInject(R.id.comment_list)
    private SingleLayoutListView listView;
    @ViewInject(R.id.comment_nodata)
    private View nodateView;
    @ViewInject(R.id.comment_progressbar)
    private ProgressBar commentPb;

    private CommentListAdapter mAdapter;
    private CommentDialog mDialog; // 评论框

    /**
     * Extra keys shared by intent() when launching and initData() when reading the values back.
     */
    private static final String TITLE_ID="TITLE_ID";
    private static final String RESOURCE_ID="RESOURCE_ID";
    private static final String CTYPE="CTYPE";

    /**
     * Start as empty strings; initData overwrites them with the intent extras, which are null when
     * an extra was not supplied.
     */
    private String titleid="";
    private String resourceid="";
    private String ctype="";

    private GestureDetector mGestureDetector; // 添加手势滑动，以便滑动退出
    /**
     * Pixel thresholds for the close fling, converted in initView from 40 dp and 75 dp.
     */
    private int FLING_MIN_XDISTANCE;
    private int FLING_MIN_YDISTANCE;

    /**
     * Static launcher; packs the three ids under the keys above, so callers never build the intent
     * by hand.
     */
    public static void intent(Activity activity, String titleid, String resourceid, String ctype){
        Intent intent=new Intent();
        intent.putExtra(TITLE_ID,titleid);
        intent.putExtra(RESOURCE_ID,resourceid);
        intent.putExtra(CTYPE,ctype);
        intent.setClass(activity, CommentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.comment_infolist;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.comment_title);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        // Sends list touches to the gesture detector created below, which is what makes the
        // fling-to-close work.
        listView.setOnTouchListener(this);
        mAdapter=new CommentListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(()->onRefreshRequested());
        listView.setOnLoadListener(()->onLoadMoreRequested());
        // The adapter supplies the comment's id as the first argument, so titleId here holds that
        // comment id.
        mAdapter.setListener((titleId,position,isParise)->onPariseRequested(titleId,position,isParise));
        FLING_MIN_XDISTANCE= DensityUtils.dip2px(this,40);
        FLING_MIN_YDISTANCE= DensityUtils.dip2px(this,75);
        mGestureDetector=new GestureDetector(this,this);
        mGestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * 下拉刷新
     */
    final void onRefreshRequested(){
        presenter.requestRefreshList(titleid,resourceid,ctype);
    }

    /**
     * 上拉加载更多
     */
    final void onLoadMoreRequested(){
        // Passes the id of the last comment shown, so the presenter can ask for what comes after
        // it; with an empty list it just ends the load-more state.
        if(mAdapter.getList().size()>0){
            String commentid=mAdapter.getList().get(mAdapter.getCount()-1).getCommentid();
            presenter.requestMoreList(titleid,resourceid,commentid,ctype);
        }else{
            listView.onLoadMoreComplete();
        }

    }

    /**
     * 点赞
     * @param titleId
     * @param position
     * @param isgood
     */
    final void onPariseRequested(String titleId,int position,boolean isgood){
        // Already liked: only a toast, no request. Otherwise the presenter later calls
        // refreshParise with the same position.
        if(isgood){
            Toast.makeText(getApplicationContext(),getString(R.string.parise_already),Toast.LENGTH_SHORT).show();
        }else{
            presenter.requestParise(titleId,"",3,position);
        }
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            titleid=intent.getStringExtra(TITLE_ID);
            resourceid=intent.getStringExtra(RESOURCE_ID);
            ctype=intent.getStringExtra(CTYPE);
        }
        // The first load runs straight after the extras are read, so all later requests use the
        // same ids.
        presenter.requestRefreshList(titleid,resourceid,ctype);
    }

    @Override
    public void setPresenter() {
        presenter=new CommentPresenter();
    }

    @Override
    public void showRefreshList(List<CommentEntity.InfolistBean> list) {
        // The new list replaces the old one; showRefreshNoData("") then ends the refresh state and
        // toggles the empty view without a toast, since an empty message is skipped.
        mAdapter.notifyRefresh(list);
        showRefreshNoData("");
    }

    @Override
    public void showMoreList(List<CommentEntity.InfolistBean> list) {
        // Clears an earlier failed flag before appending, so the list can try loading more again.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
        mAdapter.notifyMore(list);
    }

    @Override
    public void showRefreshNoData(String msg) {
        commentPb.setVisibility(View.GONE);
        listView.onRefreshComplete();
        // A null or empty message shows no toast.
        if(msg!=null && !"".equals(msg)){
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
        commentPb.setVisibility(View.GONE);
        // The empty view depends on the adapter's current list, not on the message, so a failed
        // refresh keeps showing earlier comments.
        if(mAdapter.getList().size()>0){
            nodateView.setVisibility(View.GONE);
        }else{
            nodateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMoreNoData(String msg) {
        // Marks the load-more as failed and stops its indicator; the adapter data stays unchanged.
        listView.setLoadFailed(true);
        listView.onLoadMoreComplete();
    }

    @Override
    public void refreshComment(String msg,boolean isRefresh) {
        // Closes the latest comment dialog, if one was opened, before showing the result; with
        // isRefresh the whole list is fetched again.
        if(mDialog!=null){
            mDialog.dismiss();
        }
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        if(isRefresh){
            presenter.requestRefreshList(titleid,resourceid,ctype);
        }
    }

    @Override
    public void refreshParise(int position) {
        // Updates the liked row in place instead of reloading the list.
        mAdapter.updataView(position);
    }

    @Override
    public void showFailedToast(String msg) {
        if(mDialog!=null){
            mDialog.dismiss();
        }
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 写评论
     * @param view
     */
    public void writeOnClick(View view){
        // A new dialog is made on each click and kept in mDialog so refreshComment and
        // showFailedToast can dismiss it.
        mDialog=new CommentDialog(this);
        mDialog.show();
        mDialog.setListener((String content)->onSubmitRequested(content));
    }

    /**
     * 点击提交评论
     * @param content
     */
    final void onSubmitRequested(String content){
        // An empty string gets the first toast, whitespace only (for example "   ") gets the
        // second, and any other text is sent trimmed, so " hi " is sent as "hi".
        if(!"".equals(content)){
            String trimmed=content.trim();
            if(!"".equals(trimmed)){
                presenter.submitCommnet(titleid,resourceid,trimmed,"",ctype);
            }else{
                Toast.makeText(this,getString(R.string.comment_toast_two),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,getString(R.string.comment_toast_one),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every gesture callback in this class returns false, so the detector reports touches as
        // not consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * 添加手势滑动，以便实现侧滑退出页面
     * @param motionEvent
     * @param motionEvent1
     * @param v
     * @param v1
     * @return
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        if(motionEvent!=null && motionEvent1!=null){
            // Closes only for a left-to-right fling: for example, with thresholds of 80 and 150
            // px, moving from x=100 to x=300 (200 > 80) with a vertical drift of 50 (< 150) and
            // some horizontal speed finishes; right-to-left gives a negative difference and never
            // closes.
            if((motionEvent1.getX()-motionEvent.getX())>FLING_MIN_XDISTANCE && Math.abs(v)>5 && Math.abs(motionEvent1.getY()-motionEvent.getY())<FLING_MIN_YDISTANCE){
                finish();
            }
        }
        return false;
    }
}
