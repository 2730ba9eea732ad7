/*
 * Lays out adapter items in two equal-width columns between a pull-to-refresh head (child 0) and a
 * load-more foot (last child). The view scrolls itself through scrollY and an OverScroller. Every
 * adapter change rebuilds the item views. Measure and layout put each item into the column that is
 * shorter at that moment, and onLayout records the content height that bounds scrolling. At the
 * top, a downward drag pulls the head open through its top padding. Reaching the foot starts a
 * load, and the caller ends refreshes and loads through the complete methods.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列瀑布流列表：Adapter 的每一项按顺序放进当前较短的一列，列宽相同、高度各自不同。上有下拉刷新
 * 的头部，下有加载更多的底部，用法与 SingleLayoutListView 相同：头部总占位置 0，所以子项的位置从 1
 * 开始；滚动到底部时自动加载（或点击底部加载），加载失败后等待点击。
 */
public class WaterfallListView extends PLA_AdapterView<ListAdapter> {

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
    private static final int COLUMN_COUNT = 2;
    /* 两列之间的间距 */
    private static final int COLUMN_SPACING_DP = 10;

    private ListAdapter mAdapter;
    /**
     * Item views in adapter order: index i holds the view for adapter position i, apart from the
     * child index, which is shifted by the head.
     */
    private final List<View> mItemViews = new ArrayList<>();
    /**
     * A change and an invalidation both rebuild every item view from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };
    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The head counts as position 0, so the item at index 2 is reported as position 3 with
            // the id of adapter item 2.
            int index = mItemViews.indexOf(v);
            if (index >= 0) {
                performItemClick(v, index + 1, mAdapter.getItemId(index));
            }
        }
    };

    private View mHeadView;
    private ProgressBar mHeadProgress;
    private TextView mHeadTipsTv;
    /**
     * Measured once in init; a top padding of minus this value hides the head.
     */
    private int mHeadHeight;
    private int mHeadState = DONE;

    private View mFootView;
    private View mFootContent;
    private ProgressBar mFootProgress;
    private TextView mFootTipsTv;

    private boolean mCanRefresh = false;
    private boolean mCanLoadMore = false;
    private boolean mAutoLoadMore = false;
    /**
     * True from loadMore until onLoadMoreComplete, and it blocks both tapped and automatic
     * loading.
     */
    private boolean mLoading = false;
    /**
     * Set by the caller after a failed load. It stops automatic loading until setLoadFailed(false)
     * or onRefreshComplete clears it, while a tap on the foot still loads.
     */
    private boolean mLoadFailed = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    /* 滚动 */
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private boolean mBeingDragged = false;
    /* 是否正在下拉头部 */
    private boolean mPulling = false;
    /**
     * mDownY measures the move against the touch slop, mLastY gives each move's step, and
     * mPullStartY is where the current pull began.
     */
    private float mDownY;
    private float mLastY;
    private float mPullStartY;
    private int mColumnSpacing;
    private int mContentHeight;

    public WaterfallListView(Context context) {
        super(context);
        init(context);
    }

    public WaterfallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaterfallListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        // Converts the dp spacing to pixels with rounding: density 2.75 gives 27.5, plus 0.5,
        // truncated to 28.
        mColumnSpacing = (int) (COLUMN_SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeadView = inflater.inflate(R.layout.singlelayout_list_head, this, false);
        mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.singlelayout_head_progress);
        mHeadTipsTv = (TextView) mHeadView.findViewById(R.id.singlelayout_head_tips);
        // Measured here with no limits so that mHeadHeight is known before the first layout, when
        // showHeadState(DONE) must hide the head.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        // Added first so the head is child 0. The foot, added next, stays last because items are
        // inserted before it.
        addView(mHeadView);

        mFootView = inflater.inflate(R.layout.singlelayout_list_foot, this, false);
        mFootContent = mFootView.findViewById(R.id.singlelayout_foot_content);
        mFootProgress = (ProgressBar) mFootView.findViewById(R.id.singlelayout_foot_progress);
        mFootTipsTv = (TextView) mFootView.findViewById(R.id.singlelayout_foot_tips);
        // Unlike autoLoadMore, a tap ignores mLoadFailed, mAutoLoadMore and an empty list, so it
        // serves as the retry after a failure.
        mFootContent.setOnClickListener(v -> {
            if (mCanLoadMore && !mLoading) {
                loadMore();
            }
        });
        addView(mFootView);

        showHeadState(DONE);
        showFootState();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from rebuilding this list later; a null adapter
        // leaves the list with no items.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillFromAdapter();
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

    /**
     * 按 Adapter 重建子项，旧的子项依次作为 convertView 交给 getView
     */
    private void fillFromAdapter() {
        // A copy is needed because mItemViews is cleared before the old views are handed back to
        // getView.
        List<View> oldViews = new ArrayList<>(mItemViews);
        for (View view : oldViews) {
            removeView(view);
        }
        mItemViews.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldViews.size() ? oldViews.get(i) : null;
            // The adapter must return a view. Any click listener on its root is replaced by
            // mItemClick, which reports the item click.
            View child = mAdapter.getView(i, convertView, this);
            child.setOnClickListener(mItemClick);
            mItemViews.add(child);
            // 子项在头部之后、底部之前
            addView(child, getChildCount() - 1);
        }
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int getColumnWidth(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Example: a width of 1080 with no padding and a spacing of 28 gives (1080 - 28) / 2 =
        // 526; an odd remainder pixel is dropped.
        return (inner - mColumnSpacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int fullWidth = MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY);
        mHeadView.measure(fullWidth, unspecified);
        mFootView.measure(fullWidth, unspecified);
        int columnWidth = MeasureSpec.makeMeasureSpec(getColumnWidth(width), MeasureSpec.EXACTLY);
        for (View child : mItemViews) {
            // GONE items are skipped here, in columnsHeight and in onLayout alike, so they take no
            // column space.
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A fixed lp.height is measured exactly; WRAP_CONTENT lets the item choose its own
            // height.
            child.measure(columnWidth, getChildMeasureSpec(unspecified, 0, lp.height));
        }
        // 内容总高度在 onLayout 中排好各列之后才知道
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the content height is used: AT_MOST caps it at the given
            // size, and UNSPECIFIED takes it whole.
            int content = getPaddingTop() + mHeadView.getMeasuredHeight() + mFootView.getMeasuredHeight()
                    + getPaddingBottom() + columnsHeight(getColumnWidth(width));
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(content, height) : content;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 子项依次放进较短一列后，最高一列的高度
     */
    private int columnsHeight(int columnWidth) {
        // Uses the same shortest-column rule as onLayout, so the measured height matches the
        // laid-out columns. Heights of 300, 200 and 250 fill the columns to 300 and 450, giving
        // 450.
        int[] bottoms = new int[COLUMN_COUNT];
        for (View child : mItemViews) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = shortestColumn(bottoms);
            bottoms[column] += child.getMeasuredHeight();
        }
        int max = 0;
        for (int bottom : bottoms) {
            max = Math.max(max, bottom);
        }
        return max;
    }

    private int shortestColumn(int[] bottoms) {
        int column = 0;
        for (int i = 1; i < bottoms.length; i++) {
            // Strict less-than gives ties to the lower column, so with equal bottoms the left
            // column wins, as it does for the first item.
            if (bottoms[i] < bottoms[column]) {
                column = i;
            }
        }
        return column;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mHeadView.layout(left, top, left + mHeadView.getMeasuredWidth(), top + mHeadView.getMeasuredHeight());
        int columnsTop = top + mHeadView.getMeasuredHeight();
        int columnWidth = getColumnWidth(r - l);
        int[] bottoms = new int[COLUMN_COUNT];
        for (View child : mItemViews) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = shortestColumn(bottoms);
            int childLeft = left + column * (columnWidth + mColumnSpacing);
            int childTop = columnsTop + bottoms[column];
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            bottoms[column] += child.getMeasuredHeight();
        }
        int max = 0;
        for (int bottom : bottoms) {
            max = Math.max(max, bottom);
        }
        int footTop = columnsTop + max;
        mFootView.layout(left, footTop, left + mFootView.getMeasuredWidth(), footTop + mFootView.getMeasuredHeight());
        mContentHeight = footTop + mFootView.getMeasuredHeight() + getPaddingBottom();
        // 内容变短时不留空白
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
    }

    private int getMaxScrollY() {
        // Content 3000 high in a 1920-high view gives 1080; shorter content gives 0, so it cannot
        // scroll.
        return Math.max(0, mContentHeight - getHeight());
    }

    /**
     * Takes the gesture from the items only once it is a drag, so taps still reach the item click
     * listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                // 惯性滚动中按下：停住并接管触摸
                mBeingDragged = !mScroller.isFinished();
                if (mBeingDragged) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point, and mLastY is reset so the first
                // scroll step does not jump by the slop.
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mBeingDragged = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownY = y;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && Math.abs(y - mDownY) > mTouchSlop) {
                    mBeingDragged = true;
                }
                if (mBeingDragged) {
                    float dy = mLastY - y;
                    // The move becomes a pull only when refresh is allowed, no refresh is running,
                    // the list is at its top, and the finger moves down or a pull is already under
                    // way; otherwise it scrolls.
                    if (mCanRefresh && mHeadState != REFRESHING && getScrollY() == 0 && (mPulling || dy < 0)) {
                        pull(y);
                    } else {
                        // Clamped to 0..max: at scrollY 100, a step of -150 stops at 0.
                        scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), getScrollY() + (int) dy)));
                    }
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulling) {
                    release();
                } else if (mBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because a downward fling has a positive velocity
                        // but must lower scrollY; the fling stays within 0..max.
                        mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScrollY());
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull ends the same way as a lifted one, so a head past the threshold
                // still refreshes.
                if (mPulling) {
                    release();
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 在顶部下拉：头部随手指露出
     */
    private void pull(float y) {
        if (!mPulling) {
            mPulling = true;
            mPullStartY = y;
        }
        // The cast applies before the division. With mHeadHeight 120, a 300-pixel pull gives
        // offset 150, which is past the threshold, with padding 30. A 100-pixel pull gives 50 and
        // padding -70.
        int offset = (int) (y - mPullStartY) / RATIO;
        if (offset > 0) {
            showHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
            mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
        } else {
            // At offset 0 the pull continues. Below 0 it ends, and a later move pulls again only
            // from the top with the finger moving down.
            showHeadState(DONE);
            // 推回起点之上：不再下拉，改为滚动
            mPulling = offset == 0;
        }
    }

    private void release() {
        // Only a head past the threshold refreshes. One still short of it closes, and a refreshing
        // head is left as it is.
        if (mHeadState == RELEASE_TO_REFRESH) {
            refresh();
        } else if (mHeadState == PULL_TO_REFRESH) {
            showHeadState(DONE);
        }
        mPulling = false;
    }

    private void endTouch() {
        mBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the fling's next position, which can also start autoLoadMore
        // through onScrollChanged.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 用户拖动或惯性滚动到底部时自动加载更多
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom counts as reached once the visible area passes the foot's top. With the foot
        // at 2500 in a 1920-high view, that happens at scrollY 580.
        if ((mBeingDragged || !mScroller.isFinished()) && t + getHeight() >= mFootView.getTop()) {
            autoLoadMore();
        }
    }

    private void refresh() {
        // Without a listener the head closes at once instead of staying in the refreshing state.
        if (mRefreshListener == null) {
            showHeadState(DONE);
            return;
        }
        // REFRESHING sets zero padding, which keeps the whole head shown until onRefreshComplete.
        showHeadState(REFRESHING);
        mRefreshListener.onRefresh();
    }

    private void autoLoadMore() {
        // An empty list or a pending failure blocks automatic loading, as does a running load or
        // refresh.
        if (mAutoLoadMore && mCanLoadMore && !mLoading && !mLoadFailed && mHeadState != REFRESHING
                && !mItemViews.isEmpty()) {
            loadMore();
        }
    }

    private void loadMore() {
        if (mLoadMoreListener == null) {
            return;
        }
        // Set before the callback so that scroll events during it cannot start a second load; only
        // onLoadMoreComplete clears it.
        mLoading = true;
        showFootState();
        mLoadMoreListener.onLoadMore();
    }

    private void showHeadState(int state) {
        mHeadState = state;
        // PULL_TO_REFRESH and RELEASE_TO_REFRESH leave the padding to pull. DONE is the default
        // branch, so any other value also hides the head.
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
                mHeadView.setPadding(0, 0, 0, 0);
                mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsTv.setText(R.string.lists_refreshing);
                break;
            default:
                mHeadView.setPadding(0, -mHeadHeight, 0, 0);
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsTv.setText(R.string.lists_pull_to_refresh);
                break;
        }
    }

    private void showFootState() {
        // The foot text shows, in order of priority, loading, failure, automatic loading or tap to
        // load; the foot content shows only while loading more is allowed.
        mFootContent.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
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
