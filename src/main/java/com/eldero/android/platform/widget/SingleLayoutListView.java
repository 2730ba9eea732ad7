/*
 * Drives two state machines around a ListView. In the header, onTouchEvent tracks a pull from the
 * top, moving through PULL_TO_REFRESH and RELEASE_TO_REFRESH by how far the finger is dragged. On
 * release it calls refresh, which shows REFRESHING until the owner calls onRefreshComplete. The
 * footer follows mCanLoadMore, mAutoLoadMore, mLoading and mLoadFailed: loadMore sets mLoading and
 * calls the listener, and the owner ends each load with onLoadMoreComplete, after
 * setLoadFailed(true) if it failed. showHeadState and showFootState turn these fields into text
 * and visibility, so the setters call them after each change.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.R;

/**
 * A ListView with a pull-to-refresh header row and a load-more footer row. The header row is
 * always there (hidden until pulled), so the adapter's rows start at position 1. The footer loads
 * the next page when tapped, or by itself when the list is scrolled to its end (auto load more);
 * after a failed load it waits for a tap.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /* 头部状态：隐藏、下拉中、松开可刷新、刷新中 */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /* 手指移动距离与头部露出距离之比 */
    private static final int RATIO = 2;

    private View mHeadView;
    private ProgressBar mHeadProgress;
    private TextView mHeadTipsTv;
    /**
     * Natural height of the header, measured once in init; hiding sets a top padding of minus this
     * value.
     */
    private int mHeadHeight;
    private int mHeadState = DONE;

    private View mFootContent;
    private ProgressBar mFootProgress;
    private TextView mFootTipsTv;

    private boolean mCanRefresh = false;
    private boolean mCanLoadMore = false;
    private boolean mAutoLoadMore = false;
    private boolean mMoveToFirstItemAfterRefresh = false;
    private boolean mDoRefreshOnUIChanged = false;
    private boolean mLoading = false;
    private boolean mLoadFailed = false;

    /* 是否正在记录一次下拉 */
    private boolean mRecording = false;
    private float mStartY;
    private int mScrollState = SCROLL_STATE_IDLE;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public SingleLayoutListView(Context context) {
        super(context);
        init(context);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against this list without attaching, so its layout params come from the list.
        mHeadView = inflater.inflate(R.layout.singlelayout_list_head, this, false);
        mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.singlelayout_head_progress);
        mHeadTipsTv = (TextView) mHeadView.findViewById(R.id.singlelayout_head_tips);
        // Measured without constraints before it is added, so mHeadHeight is known before the
        // first layout.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        // Header and footer rows are added as not selectable, so taps on them do not count as item
        // clicks.
        addHeaderView(mHeadView, null, false);

        View footView = inflater.inflate(R.layout.singlelayout_list_foot, this, false);
        mFootContent = footView.findViewById(R.id.singlelayout_foot_content);
        mFootProgress = (ProgressBar) footView.findViewById(R.id.singlelayout_foot_progress);
        mFootTipsTv = (TextView) footView.findViewById(R.id.singlelayout_foot_tips);
        // A tap loads only when loading more is on and no load is running. It ignores mLoadFailed,
        // so it is how a failed page gets retried.
        mFootContent.setOnClickListener(v -> {
            if (mCanLoadMore && !mLoading) {
                loadMore();
            }
        });
        addFooterView(footView, null, false);

        setOnScrollListener(this);
        showHeadState(DONE);
        showFootState();
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        showFootState();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
        showFootState();
    }

    /**
     * 刷新完成后是否回到第一条
     */
    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
        mMoveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
    }

    /**
     * 列表由隐藏变为显示时是否自动刷新（默认否）
     */
    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
        mDoRefreshOnUIChanged = doRefreshOnUIChanged;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * 刷新结束：收起头部；列表已换新，上次加载更多的失败不再保留
     */
    public void onRefreshComplete() {
        showHeadState(DONE);
        mLoadFailed = false;
        showFootState();
        if (mMoveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    /**
     * 加载更多结束，底部显示“加载更多”或（setLoadFailed(true)之后）“加载失败”
     */
    public void onLoadMoreComplete() {
        mLoading = false;
        showFootState();
    }

    public void setLoadFailed(boolean loadFailed) {
        mLoadFailed = loadFailed;
        showFootState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull tracking is off while refreshing, so a second pull cannot start during a refresh;
        // the event still reaches the list below.
        if (mCanRefresh && mHeadState != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording starts at touch-down only if the header row is the first visible
                    // one. Otherwise it can start later, during a move, once the list reaches the
                    // top, taking that point as the start.
                    mRecording = getFirstVisiblePosition() == 0;
                    mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    if (!mRecording && getFirstVisiblePosition() == 0) {
                        mRecording = true;
                        mStartY = y;
                    }
                    if (mRecording) {
                        // Dividing by RATIO makes the header move half as far as the finger. With
                        // mHeadHeight 120, a 300 px drag gives offset 150: the state becomes
                        // RELEASE_TO_REFRESH and the top padding is +30. A 100 px drag gives
                        // offset 50 and padding -70.
                        int offset = (int) (y - mStartY) / RATIO;
                        if (offset > 0) {
                            showHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                            mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
                        } else if (mHeadState != DONE) {
                            // Dragging back above the start point hides the header again.
                            showHeadState(DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a release past the header height refreshes; a shorter pull springs
                    // back.
                    if (mHeadState == RELEASE_TO_REFRESH) {
                        refresh();
                    } else if (mHeadState == PULL_TO_REFRESH) {
                        showHeadState(DONE);
                    }
                    mRecording = false;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes each time the list becomes visible, if that option is on, refresh is allowed
        // and no refresh is running.
        if (mDoRefreshOnUIChanged && visibility == VISIBLE && mCanRefresh && mHeadState != REFRESHING) {
            refresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // getCount includes the header and footer rows, so this holds when scrolling stops with
        // the footer as the last visible row.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            autoLoadMore();
        }
    }

    /**
     * Loads by itself only while the user scrolls or flings onto the footer, so a short page that
     * leaves the footer in view does not load page after page on its own.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            autoLoadMore();
        }
    }

    private void refresh() {
        // With no listener the header is hidden again at once, so it does not stay in REFRESHING
        // with nothing to answer it.
        if (mRefreshListener == null) {
            showHeadState(DONE);
            return;
        }
        showHeadState(REFRESHING);
        mRefreshListener.onRefresh();
    }

    private void autoLoadMore() {
        // An automatic load needs a real row to exist, so the count must exceed the header and
        // footer rows. It never overlaps a load or a refresh. After a failure it stays off until
        // onRefreshComplete or setLoadFailed(false) clears the flag.
        if (mAutoLoadMore && mCanLoadMore && !mLoading && !mLoadFailed && mHeadState != REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadMore();
        }
    }

    private void loadMore() {
        if (mLoadMoreListener == null) {
            return;
        }
        // mLoading is set before the listener runs, so scroll callbacks fired during onLoadMore
        // cannot start a second load.
        mLoading = true;
        showFootState();
        mLoadMoreListener.onLoadMore();
    }

    private void showHeadState(int state) {
        mHeadState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.lists_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.lists_release_to_refresh);
                break;
            case REFRESHING:
                // Padding 0 shows the header at its natural height while refreshing, whatever
                // padding the drag left it with.
                mHeadView.setPadding(0, 0, 0, 0);
                mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsTv.setText(R.string.lists_refreshing);
                break;
            default:
                // DONE, and any unknown state, hides the header above the top with a negative top
                // padding equal to its height.
                mHeadView.setPadding(0, -mHeadHeight, 0, 0);
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.lists_pull_to_refresh);
                break;
        }
    }

    private void showFootState() {
        // With loading more off only the footer's content is gone; the footer row itself stays in
        // the list.
        mFootContent.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
        // Loading wins over the failed text, and failed wins over the automatic and tap prompts.
        if (mLoading) {
            mFootProgress.setVisibility(View.VISIBLE);
            mFootTipsTv.setText(R.string.lists_loading);
        } else {
            mFootProgress.setVisibility(View.GONE);
            if (mLoadFailed) {
                mFootTipsTv.setText(R.string.lists_load_failed);
            } else if (mAutoLoadMore) {
                mFootTipsTv.setText(R.string.lists_load_more_auto);
            } else {
                mFootTipsTv.setText(R.string.lists_load_more);
            }
        }
    }
}
