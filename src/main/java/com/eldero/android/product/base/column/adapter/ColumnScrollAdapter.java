/*
 * Drives a ViewPager from two parallel lists, fragments and titles. addItem, delItem and sort keep
 * the two lists aligned index by index. During each update pass, instantiateItem and destroyItem
 * queue adds and removes on one shared transaction, which finishUpdate commits at once. A page
 * that leaves has its state saved under its fragment and restored when it returns. getItemPosition
 * lets the pager move or drop pages after notifyDataSetChanged, and setPrimaryItem tracks the
 * shown page and toggles its menu and user-visible hint.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目ViewPager的适配器：每页是栏目列表里对应的fragment，标题为栏目名。
 * 像FragmentStatePagerAdapter一样，离开的页面被移除并保存状态，回来时恢复；
 * 但状态跟着fragment走而不是跟着位置，所以栏目可以增加、删除和移动。
 */
public class ColumnScrollAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * The caller's own lists are edited in place by addItem, delItem and sort.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Keyed by fragment instance, so a saved state follows its column through sort. delItem drops
     * the entry of the column it removes.
     */
    private Map<Fragment, Fragment.SavedState> mSavedState = new HashMap<>();
    /**
     * Opened by the first add or remove in an update pass and cleared by finishUpdate.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public ColumnScrollAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        mFragmentManager = fm;
        mFragments = fragments;
        mTitles = titles;
    }

    /**
     * 在最后添加一个栏目
     */
    public void addItem(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        // The new page takes the last position, so the existing pages keep their indexes.
        notifyDataSetChanged();
    }

    /**
     * 删除第position个栏目
     */
    public void delItem(int position) {
        // remove(int) removes by index and returns the fragment, whose saved state is then
        // dropped. The title goes at the same index to keep the lists aligned.
        Fragment fragment = mFragments.remove(position);
        mTitles.remove(position);
        mSavedState.remove(fragment);
        notifyDataSetChanged();
    }

    /**
     * 把fromPosition的栏目移到toPosition，中间的栏目依次挪一位
     */
    public void sort(int fromPosition, int toPosition) {
        // toPosition is the index in the final list. With [A,B,C,D], sort(0,2) removes A to give
        // [B,C,D], then inserts it to give [B,C,A,D].
        mFragments.add(toPosition, mFragments.remove(fromPosition));
        mTitles.add(toPosition, mTitles.remove(fromPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面按fragment在列表中的新位置摆放，已删除的页面被销毁
        int position = mFragments.indexOf(object);
        // After the sort example A reports 2. A fragment removed by delItem reports POSITION_NONE,
        // so the pager destroys its page.
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A state exists only when this fragment left the pager earlier while it was still listed.
        Fragment.SavedState state = mSavedState.get(fragment);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        // Every page starts hidden; setPrimaryItem marks the shown one visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A fragment no longer listed, such as one just deleted, gets no entry. One that is listed
        // but not added stores null, which clears any older state.
        if (mFragments.contains(fragment)) {
            mSavedState.put(fragment, fragment.isAdded()
                    ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        }
        // The remove is queued whether or not state was saved, so the page leaves the container at
        // commit.
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls for the page that is already shown change nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs immediately instead of being posted, and does not throw if the activity has
            // already saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
            // 恢复的状态里带着离开时的"不可见"，当前页要重新标为可见
            if (mCurrentPrimaryItem != null && !mCurrentPrimaryItem.getUserVisibleHint()) {
                mCurrentPrimaryItem.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its fragment's root view, which exists only once the fragment's add has
        // been committed.
        return ((Fragment) object).getView() == view;
    }
}
