/*
 * Checks which Fragment FragmentFactory.getfromClassify builds for each kind of column and which
 * arguments that fragment gets, and checks that a web column opened through openColumn loads its
 * address and reloads from its refresh button. page() turns a fragment into one string, its
 * class's simple name followed by its arguments, so each case is a single string comparison.
 */
package com.eldero.android.product.base;

import static com.eldero.android.product.AppDriver.column;
import static com.eldero.android.product.AppDriver.openColumn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnHudongFragment;
import com.eldero.android.product.base.column.fragment.ColumnMultiFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListStaggeredFragment;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    /** The page's type and the arguments it is given. */
    private static String page(ColumnEntity.ResourceEntity column) {
        Fragment fragment = FragmentFactory.getfromClassify(column);
        Bundle args = fragment.getArguments();
        StringBuilder s = new StringBuilder(fragment.getClass().getSimpleName());
        // Bundle keys have no set order, so they are sorted first. For the banner case below this
        // gives "InfoListBannerFragment BANNER_ID=300 IS_SEARCH=1 RESOURCE_ID=18".
        for (String key : new java.util.TreeSet<>(args.keySet())) {
            s.append(' ').append(key).append('=').append(args.get(key));
        }
        return s.toString();
    }

    @Test
    public void eachColumnTypeGetsItsPage() {
        // The scroll page gets only CHANNEL_ID, even though this column also carries "3" and
        // "300".
        assertEquals(ColumnScrollFragment.class.getSimpleName() + " CHANNEL_ID=101", page(column("101", "首页", "1", "3", "300")));
        // The multi page is the only one expected to carry NEED_REQUEST, and it gets the id as
        // CATE_ID rather than CHANNEL_ID.
        assertEquals(ColumnMultiFragment.class.getSimpleName() + " CATE_ID=205 NEED_REQUEST=true", page(column("205", "服务指南", "2", "", "")));
        assertEquals(ColumnHudongFragment.class.getSimpleName() + " CHANNEL_ID=261", page(column("261", "便民服务", "3", "", "")));

        // any other inventtype is a news list: the waterfall before the banner, the banner before the plain list
        assertEquals(InfoListStaggeredFragment.class.getSimpleName() + " IS_SEARCH=0 RESOURCE_ID=203", page(column("203", "图集", "", "3", "300")));
        // The banner id "300" together with commontype "1" picks the banner list. Above, the same
        // "300" with "3" gave the waterfall instead.
        ColumnEntity.ResourceEntity banner = column("18", "要闻", "", "1", "300");
        // The search flag is passed on as IS_SEARCH=1. Every other list in this test leaves it at
        // 0.
        banner.setIssearch(1);
        assertEquals(InfoListBannerFragment.class.getSimpleName() + " BANNER_ID=300 IS_SEARCH=1 RESOURCE_ID=18", page(banner));
        // With no banner id, the plain list receives the column's type as COMMON_TYPE.
        assertEquals(InfoListFragment.class.getSimpleName() + " COMMON_TYPE=5 IS_SEARCH=0 RESOURCE_ID=202", page(column("202", "图片", "", "5", "")));
        // A null inventtype and an unknown one ("99") both fall through to the news list.
        assertEquals(InfoListFragment.class.getSimpleName() + " COMMON_TYPE=1 IS_SEARCH=0 RESOURCE_ID=72", page(column("72", "通知公告", null, "1", null)));
        assertEquals(InfoListFragment.class.getSimpleName() + " COMMON_TYPE=1 IS_SEARCH=0 RESOURCE_ID=209", page(column("209", "城市简介", "99", "1", "")));
    }

    @Test
    public void aWebColumnIsItsPage() {
        ColumnEntity.ResourceEntity web = column("263", "公交出行", "", "1", "");
        web.setLightapptype("1");
        web.setLightappurl("www.city-portal.example/files/welcome.html");
        WrapFragmentActivity page = openColumn(web);
        CordovaWebView view = (CordovaWebView) page.findViewById(R.id.cordovawebview);
        assertEquals("http://www.city-portal.example/files/welcome.html", shadowOf(view).getLastLoadedUrl());
        page.findViewById(R.id.webview_refresh_btn).performClick();
        // A single click on refresh must reload the page exactly once.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }
}
