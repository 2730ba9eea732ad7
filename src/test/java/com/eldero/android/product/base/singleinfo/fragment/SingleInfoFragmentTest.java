/*
 * Robolectric tests open a single-article column and check that its newest article is rendered
 * into a WebView, or that a no-data view shows when the column has no item. openSingleColumn
 * starts MainActivity and waits until column 209 is stored in the xUtils database. It then calls
 * WrapFragmentActivity.intent with that column and builds the activity from the Intent that call
 * started.
 */
package com.eldero.android.product.base.singleinfo.fragment;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * A single-article column (城市简介, inventtype "12") against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleInfoFragmentTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        // aColumnWithoutAnItemShowsNoData rewrites news.json, so it is put back for the tests that
        // follow.
        restoreServerData("news.json");
    }

    /** Starts the app and opens the column as a tap on it does. */
    private static Activity openSingleColumn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The column row only exists once MainActivity's startup has stored it, so the intent
        // cannot be built before this wait ends.
        waitUntil(() -> column("209") != null);
        WrapFragmentActivity.intent(main, column("209"));
        // The started Intent is read from the application's shadow, and the activity is built from
        // it unchanged.
        return Robolectric.buildActivity(WrapFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static ColumnEntity.ResourceEntity column(String id) {
        try {
            return x.getDb(MyApplication.daoConfig).selector(ColumnEntity.ResourceEntity.class)
                    .where("resourceid", "=", id).findFirst();
        } catch (Exception e) {
            // Any database error becomes null, which the wait in openSingleColumn treats as not
            // stored yet.
            return null;
        }
    }

    @Test
    public void showsTheColumnsNewestArticleInAWebView() {
        Activity page = openSingleColumn();
        ViewGroup holder = (ViewGroup) page.findViewById(R.id.webview_linearlayout);
        // The WebView appears in the holder only once the article has been loaded.
        waitUntil(() -> holder.getChildCount() > 0);

        // The page is handed to the WebView with loadDataWithBaseURL, so its HTML is read from the
        // shadow's record of the last such call.
        String html = shadowOf((WebView) holder.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("城市简介：山海相依的宜居之城") && html.contains("三面环海"));
        // the stored font size reaches the page through the function the fragment calls when it is loaded
        assertTrue(html.contains("function changeFontSize("));
        // The loading indicator is hidden once the page is shown.
        assertEquals(View.GONE, page.findViewById(R.id.content_progressbarloading).getVisibility());
    }

    @Test
    public void aColumnWithoutAnItemShowsNoData() throws Exception {
        String news = new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), StandardCharsets.UTF_8);
        // Every news item tied to resource 209 is moved to 290. Column 209 is left with no item
        // while the rest of the file stays unchanged.
        serverData("news.json", news.replace("\"resourceid\": \"209\"", "\"resourceid\": \"290\""));
        Activity page = openSingleColumn();
        waitUntil(() -> page.findViewById(R.id.nodata_tv).getVisibility() == View.VISIBLE);

        // No WebView is added when the column is empty.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.webview_linearlayout)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.content_progressbarloading).getVisibility());
    }
}
