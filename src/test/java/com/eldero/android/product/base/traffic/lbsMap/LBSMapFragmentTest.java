/*
 * Checks that tapping a native light app while the device is located opens a route page whose web
 * view loads a driving route from the located point, and that leaving that page before a fix
 * arrives loads nothing. routeToTheServiceCentre prepares the permission and location, opens the
 * light-app column, taps the grid item and returns the intent it started without launching it, so
 * each test launches that intent its own way. The location set through DeviceAddress is shared
 * state that restore clears after every test.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.gridSections;
import static com.eldero.android.product.AppDriver.locateAt;
import static com.eldero.android.product.AppDriver.column;
import static com.eldero.android.product.AppDriver.openColumn;
import static com.eldero.android.product.AppDriver.tapGridItem;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.product.DeviceAddress;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * DeviceAddress is installed as a Robolectric shadow for every test in this class, so the position
 * given to locateAt is the one the app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAddress.class)
public class LBSMapFragmentTest {

    @After
    public void restore() {
        // Runs after each test so a location set by one test does not carry into the next.
        DeviceAddress.clear();
    }

    /** The route page that a tap on the native light app 市民服务中心 asks for, located at 乳山. */
    private Intent routeToTheServiceCentre() {
        // The permission is granted before locating so that the app may read the position set on
        // the next line.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        locateAt(36.91, 121.54, "乳山市", "山东省威海市乳山市胜利街");
        WrapFragmentActivity lightApps = openColumn(column("281", "轻应用", "4", "", ""));
        View page = lightApps.getSupportFragmentManager().findFragmentById(R.id.wrap_fl).getView();
        // The grid fills in later, so tapping before the item shows up would find nothing to tap.
        waitUntil(() -> gridSections(page).contains("市民服务中心"));
        tapGridItem(page, "市民服务中心"); // a native light app: its column is a route map
        return shadowOf(lightApps).getNextStartedActivity();
    }

    @Test
    public void aNativeRouteAppLoadsTheRouteFromTheLocatedStart() {
        Intent next = routeToTheServiceCentre();
        // getIntExtra defaults to 0, so a missing extra fails the check as well as a wrong value.
        assertEquals(88, next.getIntExtra("type", 0));
        WrapFragmentActivity route = Robolectric.buildActivity(WrapFragmentActivity.class, next).setup().get();
        assertEquals("市民服务中心", ((TextView) route.findViewById(R.id.top_title_tv)).getText().toString());
        WebView web = (WebView) route.findViewById(R.id.webview);
        // A web view can report about:blank before the real page loads, so that value counts as
        // not loaded yet.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null && !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        // The origin repeats locateAt's numbers, 36.91 and 121.54, and uses its fourth argument as
        // the name, which shows the route starts at the located address.
        assertEquals("http://api.map.baidu.com/direction?origin=latlng:36.91,121.54|name:山东省威海市乳山市胜利街"
                + "&destination=latlng:36.9190,121.5390|name:市民服务中心"
                + "&mode=driving&region=南京&output=html&src=示例科技公司|微门户3.0.0", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingTheRouteBeforeTheFixLoadsNoMap() {
        // Only create, start and resume are called, so the route page is open but its fix has not
        // been delivered yet.
        ActivityController<WrapFragmentActivity> route = Robolectric.buildActivity(WrapFragmentActivity.class,
                routeToTheServiceCentre()).create().start().resume();
        WebView web = (WebView) route.get().findViewById(R.id.webview);
        route.pause().stop().destroy(); // left before the fix came
        // Time moves on after destroy, so a fix that came late would have had a chance to load a
        // URL.
        advance(10);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }
}
