/*
 * Builds the home screen's bottom tab bar from the channel list delivered to showChannelsList and
 * shows one lazily created fragment per tab in product_home_fl. With more than five channels the
 * first four become tabs and the rest go behind a "more" tab that opens HomeMoreDialog. With two
 * to five channels every channel gets a tab, and with one the bar is hidden and only f1 is shown.
 * Tabs carry their index as an Integer tag, which onTabSelected uses to pick f1–f5, and tag 4 is
 * either the fifth channel or the "more" tab. Tab icons are loaded from the network and tinted so
 * their color follows the selected and pressed states.
 */
package com.eldero.android.product.application.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFramePresenter;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.view.HomeMoreDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class HomeCenterFragment extends BaseFragment<IndexFrameContract.Presenter> implements IndexFrameContract.View {

    @ViewInject(R.id.general_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.home_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.home_bottom_ll)
    private LinearLayout bottomLl;
    @ViewInject(R.id.search_rl)
    RelativeLayout search_rl;

    /**
     * One slot per tab tag 0–4, filled the first time a tab is selected and then only hidden and
     * shown, so each channel fragment keeps its state while switching.
     */
    private Fragment f1;
    private Fragment f2;
    private Fragment f3;
    private Fragment f4;
    private Fragment f5;

    /**
     * Channels with a real tab, at most five and only four when there is a "more" tab.
     */
    private List<IndexFrameEntity.ChannelsBean> channelsList = new ArrayList<>();
    /**
     * Channels past the fourth, filled only when there are more than five; a non-empty list is
     * what makes tag 4 open the dialog.
     */
    private List<IndexFrameEntity.ChannelsBean> moreChannelsList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.frament_home_center;
    }

    @Override
    public void initView() {
        search_rl.setOnClickListener((v)->{
            startActivity(new Intent(getActivity(), SearchInfoActivity.class));
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every existing fragment is hidden first, so exactly the selected one ends up
                // visible once the transaction commits.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (f1 != null) {
                    ft.hide(f1);
                }
                if (f2 != null) {
                    ft.hide(f2);
                }
                if (f3 != null) {
                    ft.hide(f3);
                }
                if (f4 != null) {
                    ft.hide(f4);
                }
                if (f5 != null) {
                    ft.hide(f5);
                }
                // The cast works because initTabLayout sets every tag to an int index, which is
                // boxed as an Integer.
                switch ((int) tab.getTag()) {
                    case 0:
                        if (f1 == null) {
                            // Tags 0–3 index channelsList directly, and the string tag passed to
                            // add matches the slot number.
                            f1 = FragmentFactory.getFromIndexFrame(channelsList.get(0));
                            ft.add(R.id.product_home_fl, f1,"1");
                        } else {
                            ft.show(f1);
                        }
                        ft.commit();
                        break;
                    case 1:
                        if (f2 == null) {
                            f2 = FragmentFactory.getFromIndexFrame(channelsList.get(1));
                            ft.add(R.id.product_home_fl, f2,"2");
                        } else {
                            ft.show(f2);
                        }
                        ft.commit();
                        break;
                    case 2:
                        if (f3 == null) {
                            f3 = FragmentFactory.getFromIndexFrame(channelsList.get(2));
                            ft.add(R.id.product_home_fl, f3,"3");
                        } else {
                            ft.show(f3);
                        }
                        ft.commit();
                        break;
                    case 3:
                        if (f4 == null) {

                            f4 = FragmentFactory.getFromIndexFrame(channelsList.get(3));
                            ft.add(R.id.product_home_fl, f4,"4");
                        } else {
                            ft.show(f4);
                        }
                        ft.commit();
                        break;
                    case 4:
                        // When the "more" tab is active the transaction is dropped without commit,
                        // so the hides above never apply and the previous fragment stays on screen
                        // under the dialog.
                        if (moreChannelsList != null && moreChannelsList.size() > 0) {
                            // The bar's height is passed to the dialog.
                            HomeMoreDialog homeMoreDialog = new HomeMoreDialog(getActivity(), moreChannelsList, bottomLl.getHeight());
                            homeMoreDialog.show();
                        } else {
                            if (f5 == null) {
                                // Reached only with exactly five channels, where
                                // channelsList.get(4) is the fifth real channel.
                                f5 = FragmentFactory.getFromIndexFrame(channelsList.get(4));
                                ft.add(R.id.product_home_fl, f5,"5");
                            } else {
                                ft.show(f5);
                            }
                            ft.commit();
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab does not fire onTabSelected, so this lets the "more" tab open
                // the dialog again; reselecting any other tab does nothing.
                if ((int) tab.getTag() == 4) {
                    if (moreChannelsList != null && moreChannelsList.size() > 0) {
                        HomeMoreDialog homeMoreDialog = new HomeMoreDialog(getActivity(), moreChannelsList, bottomLl.getHeight());
                        homeMoreDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every tab from scratch. Passing i == 0 to addTab selects the first tab, which fires
     * onTabSelected and shows channel 0 right away.
     */
    private void initTabLayout() {
        bottomLl.setVisibility(View.VISIBLE);
        mTabLayout.removeAllTabs();
        for (int i = 0; i < channelsList.size(); i++) {
            IndexFrameEntity.ChannelsBean entity = channelsList.get(i);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, mTabLayout, false);
            ImageView tabIv = view.findViewById(R.id.tab_iv);
            TextView tabTv = view.findViewById(R.id.tab_tv);

            // The icon stays empty until the network load succeeds and tintTabImg sets it.
            loadTabImg(tabIv, entity.getFirstpic());
            tabTv.setText(entity.getName());
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(view);
            tab.setTag(i);
            mTabLayout.addTab(tab, i == 0);

        }

        // The "more" tab uses a local icon and the fixed tag 4, which onTabSelected tells apart
        // from the fifth channel by checking moreChannelsList.
        if (moreChannelsList != null && moreChannelsList.size() > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, mTabLayout, false);
            ImageView tabIv = view.findViewById(R.id.tab_iv);
            TextView tabTv = view.findViewById(R.id.tab_tv);

            tintTabImg(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_home_tab_more), tabIv);
            tabTv.setText("更多");
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(view);
            tab.setTag(4);
            mTabLayout.addTab(tab);
        }
    }

    @Override
    public void initData() {
        presenter.getChannelsList();
        presenter.requestChannelsList();
    }

    @Override
    public void setPresenter() {
        presenter = new IndexFramePresenter();
    }

    /**
     * Receives the channel list from the presenter and sorts it into tabs. For example, seven
     * channels give four tabs plus "more" with three channels, five give five plain tabs, one
     * gives a single full-screen f1, and null or empty only hides the bar.
     */
    @Override
    public void showChannelsList(List<IndexFrameEntity.ChannelsBean> list, boolean isRefresh) {
        // Both lists are cleared on every delivery, so a new list fully replaces the previous
        // split.
        moreChannelsList.clear();
        channelsList.clear();
        // On refresh f1..f5 are dropped, so each tab is rebuilt from the new data when it is
        // next selected.
        if (isRefresh && f1 != null){
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(f1);
            for (Fragment f : new Fragment[]{f2, f3, f4, f5}) {
                if (f != null) {
                    transaction.remove(f);
                }
            }
            transaction.commit();
            f1 = null;
            f2 = f3 = f4 = f5 = null;
        }
        if (list != null && list.size() > 1) {
            if (list.size() > 5) {
                for (int i = 0; i < list.size(); i++) {
                    if (i >= 4) {
                        moreChannelsList.add(list.get(i));
                    } else {
                        channelsList.add(list.get(i));
                    }
                }
            } else {
                // Assigns the incoming list itself instead of copying it, so the next call's
                // clear() empties that same list.
                channelsList = list;
            }
            initTabLayout();
        } else {
            // With at most one channel there is nothing to switch between, so the bar is hidden,
            // and showHomeBottom will not bring it back.
            bottomLl.setVisibility(View.GONE);
            if (list != null && list.size() == 1) {
                channelsList = list;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (f1 != null) {
                    ft.hide(f1);
                }
                // On first delivery f1 is null and is created here; after a non-refresh redelivery
                // it is hidden and then shown again, which leaves it visible.
                if (f1 == null) {
                    f1 = FragmentFactory.getFromIndexFrame(channelsList.get(0));
                    ft.add(R.id.product_home_fl, f1,"1");
                } else {
                    ft.show(f1);
                }
                ft.commit();
            }
        }
    }

    private void loadTabImg(ImageView imageView, String url) {
        XImageUtils.loadNetImage(url, imageView, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // Only a successful load shows an icon; errors and cancellations leave the
                // ImageView as it was.
                tintTabImg(result, imageView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void tintTabImg(Drawable drawable, ImageView tabIv) {
        // Selected and pressed states both get the theme color, and every other state gets the
        // fixed gray-brown.
        int[] colors = new int[]{ContextCompat.getColor(getActivity(), R.color.app_theme_color),
                ContextCompat.getColor(getActivity(), R.color.app_theme_color),
                Color.parseColor("#A0998E")};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        // 一定要写在最后面，而且必须加{} 不然不生效
        states[2] = new int[]{};

        ColorStateList colorStateList = new ColorStateList(states, colors);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        stateListDrawable.addState(states[2], drawable);

        Drawable.ConstantState drawableState = stateListDrawable.getConstantState();
        // A fresh drawable is built from the constant state when there is one; otherwise the
        // StateListDrawable itself is used.
        Drawable newDrawable = drawableState != null ? drawableState.newDrawable() : stateListDrawable;

        Drawable wrap = DrawableCompat.wrap(newDrawable);
        wrap = wrap.mutate(); // 避免共享
        // The tint list makes the icon color follow the tab's selected state.
        DrawableCompat.setTintList(wrap, colorStateList);

        tabIv.setImageDrawable(wrap);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void HideHomeBottom() {
        // Runs only while the bar is actually in use (attached and more than one channel), so
        // single-channel mode keeps the bar hidden.
        if (getActivity() != null && isAdded() && channelsList != null && channelsList.size() > 1) {
            bottomLl.setVisibility(View.GONE);
            bottomLl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_down));
        }
    }

    public void showHomeBottom() {
        // The same guard as HideHomeBottom, so scrolling never reveals the bar when only one
        // channel exists.
        if (getActivity() != null && isAdded() && channelsList != null && channelsList.size() > 1) {
            bottomLl.setVisibility(View.VISIBLE);
            bottomLl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_up));
        }
    }
}
