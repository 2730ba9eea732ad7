/*
 * Drives the light-app column page end to end under Robolectric. Each test opens the column
 * through the wrapping activity, grants or withholds permissions, and may set a location fix. It
 * then waits on the page's weather header, app grid sections, dialogs and toasts. The
 * DeviceAddress shadow is cleared before and after every test so each one starts from the same
 * device state, and columns.json is restored afterwards because one test rewrites it. The helpers
 * openLightApps and text share the activity and page fields, so openLightApps must run before any
 * text lookup.
 */
package com.eldero.android.product.base.light.fragment;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.gridSections;
import static com.eldero.android.product.AppDriver.locateAt;
import static com.eldero.android.product.AppDriver.column;
import static com.eldero.android.product.AppDriver.openColumn;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.tapGridItem;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.DeviceAddress;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewQiNiu;
import com.eldero.android.product.view.CityChangeDialog;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Config installs DeviceAddress as a shadow for every test in the class, which is why both
 * setUp and restore clear it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAddress.class)
public class LightListFragmentTest {
    /**
     * Set by openLightApps; the grid tests read the intents this activity started.
     */
    private WrapFragmentActivity activity;
    /**
     * Root view of the fragment in R.id.wrap_fl; every text and grid lookup searches under it, and
     * the leaving-the-page test assigns it itself because it builds its own controller.
     */
    private View page;

    @Before
    public void setUp() {
        DeviceAddress.clear();
    }

    @After
    public void restore() {
        DeviceAddress.clear();
        // columns.json is rewritten only by the sections test, but it is put back after every test
        // so no test sees another's data.
        restoreServerData("columns.json");
    }

    /** The light-app column 轻应用 (inventtype "4"), opened as a tap on it would. */
    private void openLightApps() {
        // The id 281 is the parid that the section entries in columns.json point at; the sections
        // test shows this by moving 出行工具 from parid 281 to 0.
        activity = openColumn(column("281", "轻应用", "4", "", ""));
        // The fragment is looked up by its container id, so this needs the activity to have added
        // it during setup.
        page = activity.getSupportFragmentManager().findFragmentById(R.id.wrap_fl).getView();
    }

    /**
     * Works only for TextView ids under page; any other view type throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The grid as gridSections renders it: each section title followed by its item names in
     * brackets, in display order. It is compared whole, so a missing, extra or reordered item
     * keeps the wait from ending.
     */
    private static final String SECTIONS = "生活服务[天气预报,网上预约,民意征集]出行工具[扫一扫,市民服务中心]";

    @Test
    public void theStoredCitysWeatherShowsOverTheAppSections() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION); // the device has no fix: the stored city stays
        openLightApps();
        // Both conditions sit in one wait, so the assertions below run only once the weather and
        // the grid are both filled.
        waitUntil(() -> "晴".equals(text(R.id.weather_temp_txt)) && SECTIONS.equals(gridSections(page)));
        assertEquals("乳山", text(R.id.city_txt));
        assertEquals("12℃~24℃", text(R.id.temperature_txt));
        assertEquals("良 62", text(R.id.airquality_txt));
        assertTrue(showsText(page, "天气晴好，适宜出行"));
        // The weather image level for 晴 is 1 here; 小雨 gives 4 in the next test.
        assertEquals(1, ((ImageView) page.findViewById(R.id.weather_temp_img)).getDrawable().getLevel());
        // getLatestDialog is not null here, so a locating dialog was shown at load even without a
        // fix, and it must be closed once the stored city's weather is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the locating dialog
    }

    @Test
    public void aLocatedCityThatDiffersIsOfferedAndConfirmedShowsItsWeather() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix lies in 烟台, which differs from the stored city 乳山, so the page has to ask before
        // switching.
        locateAt(37.46, 121.45, "烟台市", "山东省烟台市芝罘区南大街");
        openLightApps();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CityChangeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), "定位到您在烟台，是否切换到烟台的天气？"));
        // While the offer is open the weather text is still empty, so no weather is shown before
        // the user answers.
        assertEquals("", text(R.id.weather_temp_txt));

        ((CityChangeDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        waitUntil(() -> "小雨".equals(text(R.id.weather_temp_txt)));
        assertEquals("烟台", text(R.id.city_txt));
        assertEquals(4, ((ImageView) page.findViewById(R.id.weather_temp_img)).getDrawable().getLevel());
        // The confirmed city's name and code are persisted through SPUtils, and the next locate
        // below compares against them.
        assertEquals("烟台", SPUtils.get("currentcityname", ""));
        assertEquals("101120501", SPUtils.get("currentcitycode", ""));

        // located there again: no offer, the new city's weather
        ((TextView) page.findViewById(R.id.weather_temp_txt)).setText("");
        // weather_city_r1 is the tap target that restarts locating; the later tests use it the
        // same way.
        page.findViewById(R.id.weather_city_r1).performClick();
        waitUntil(() -> !text(R.id.weather_temp_txt).isEmpty());
        assertEquals("小雨", text(R.id.weather_temp_txt));
    }

    @Test
    public void aGridItemOpensItsPage() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        openLightApps();
        waitUntil(() -> SECTIONS.equals(gridSections(page)));
        tapGridItem(page, "网上预约"); // resource 105: the plain web container
        // getNextStartedActivity returns the intent the tap started, so a tap that started nothing
        // fails on the next line with NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TitleWebviewQiNiu.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a real activity to check what it loads: the item's page
        // URL in the web view and the item name as its title.
        TitleWebviewQiNiu web = Robolectric.buildActivity(TitleWebviewQiNiu.class, next).setup().get();
        assertEquals("http://www.city-portal.example/files/welcome.html",
                shadowOf((WebView) web.findViewById(R.id.cordovawebview)).getLastLoadedUrl());
        assertEquals("网上预约", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
    }

    @Test
    public void theScanItemOpensTheScannerWhichFindsNoCamera() {
        // CAMERA is granted as well; without it the scan item only shows a toast, as the
        // permissions test shows.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        openLightApps();
        waitUntil(() -> SECTIONS.equals(gridSections(page)));
        tapGridItem(page, "扫一扫");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, next).setup().get();
        TextView status = ((DecoratedBarcodeView) scanner.findViewById(R.id.qrcode_scanner)).getStatusView();
        // No camera opens in this environment, so the scanner's status view ends on its failure
        // text; waiting for that text proves the scanner started and tried the camera.
        waitUntil(() -> "无法打开相机".equals(status.getText().toString()));
    }

    @Test
    public void theCityIsComparedByItsFirstTwoCharacters() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is in 乳山市 while the stored city is 乳山; the page compares the first two
        // characters, so no offer is made.
        locateAt(36.91, 121.54, "乳山市", "山东省威海市乳山市胜利街");
        openLightApps();
        waitUntil(() -> "晴".equals(text(R.id.weather_temp_txt)));
        // A CityChangeDialog would have replaced it as the latest dialog, so a ProgressDialog
        // being latest proves that no offer was made.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // 威海 is let through like the stored city
        locateAt(37.51, 122.12, "威海市", "山东省威海市环翠区新威路");
        page.findViewById(R.id.weather_city_r1).performClick();
        // Captured right after the tap, while locating is still running and its dialog is open.
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        // Locating has to end and close its dialog before the test can check that no offer
        // followed.
        waitUntil(() -> !locating.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("乳山", text(R.id.city_txt));
    }

    @Test
    public void leavingThePageWhileLocatingEndsTheLocating() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION); // no fix at load: the stored city stays
        // The column is started from a plain activity and built with an explicit controller
        // instead of openColumn, so the test can drive pause, stop and destroy itself.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WrapFragmentActivity.intent(from, column("281", "轻应用", "4", "", ""));
        ActivityController<WrapFragmentActivity> controller = Robolectric.buildActivity(WrapFragmentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        page = controller.get().getSupportFragmentManager().findFragmentById(R.id.wrap_fl).getView();
        waitUntil(() -> "晴".equals(text(R.id.weather_temp_txt)));

        locateAt(37.46, 121.45, "烟台市", "山东省烟台市芝罘区南大街");
        page.findViewById(R.id.weather_city_r1).performClick();
        Dialog locating = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy(); // left before the fix came
        // Time moves on after the destroy, so any late fix has its chance to raise an offer before
        // the checks.
        advance(10);
        // Leaving the page closes the locating dialog instead of leaving it showing over a
        // destroyed activity.
        assertFalse(locating.isShowing());
        assertSame(locating, ShadowDialog.getLatestDialog()); // no city offered on the left page
    }

    @Test
    public void withoutPermissionsNeitherLocatingNorScanningStarts() {
        // Nothing is granted, so the load only shows the settings hint as a toast. No dialog of
        // any kind is created, yet the grid still fills.
        openLightApps();
        assertEquals("您没有授权，请在设置中打开授权", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> SECTIONS.equals(gridSections(page)));

        // Clears the load's toast so that the next assertion sees only the toast raised by the
        // tap.
        ShadowToast.reset();
        tapGridItem(page, "扫一扫");
        assertEquals("您没有授权，请在设置中打开授权", ShadowToast.getTextOfLatestToast());
        // Without CAMERA the scan item starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sectionsAreTheColumnsChildrenAndItemsFollowTheirParid() throws Exception {
        // 出行工具 leaves the page; 市民服务中心 moves under 生活服务; one section shows no title
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        serverData("columns.json", data
                .replace("\"resourcename\": \"出行工具\", \"parid\": \"281\"", "\"resourcename\": \"出行工具\", \"parid\": \"0\"")
                .replace("\"resourcename\": \"市民服务中心\", \"parid\": \"283\"", "\"resourcename\": \"市民服务中心\", \"parid\": \"282\""));
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        openLightApps();
        // With 出行工具 no longer a child of 281, only one section remains. It holds 生活服务's three
        // items plus 市民服务中心 and is rendered without a title.
        waitUntil(() -> "[天气预报,网上预约,民意征集,市民服务中心]".equals(gridSections(page)));
    }
}
