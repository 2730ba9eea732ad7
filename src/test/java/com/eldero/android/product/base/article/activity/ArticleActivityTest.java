/*
 * Drives ArticleActivity the way the app does, either through a tapped home row (openFromHome) or
 * through ArticleActivity.intentArticle from a built list entity (open). Each started activity's
 * Intent is taken from the shadow and the activity is then built from it. What the article shows
 * is read from the HTML it hands its WebView with loadDataWithBaseURL. The tests cover rendering,
 * favourites with FavoriteActivity, picture taps reaching PhotoBrowseActivity, link handling,
 * template choice by info type, and the font size kept in SPUtils under "font_pos". Some tests
 * rewrite articles.json, and the @After step puts it back.
 */
package com.eldero.android.product.base.article.activity;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.tap;
import static com.eldero.android.product.AppDriver.viewWithText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.config.BaseConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    private static final String TITLE_1001 = "市政府召开常务会议 部署下半年重点工作";
    /** the first row of the home's first column */
    private static final String TITLE_1004 = "【置顶】优化营商环境新举措出台";

    @Before
    public void setUp() {
        // The permission is granted before each test builds any activity.
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        // Without this, a test that rewrites articles.json through serverData would leave its
        // pictures in the articles of every later test.
        restoreServerData("articles.json");
    }

    /** Starts the home, taps the row with this title in its first column and opens what the tap asked for. */
    private static ArticleActivity openFromHome(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Home rows arrive after the activity is set up, so the tap waits until some view shows
        // the title.
        waitUntil(() -> viewWithText(root, title) != null);
        tap(root, title);
        // Under Robolectric the tap only records the Intent. The article is built from that
        // recorded Intent, so it receives exactly the extras the row sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /** Opens an article as a list row of this type would. */
    private static ArticleActivity open(String titleid, String infotype) {
        InfoListEntity.InfoEntity entity = new InfoListEntity.InfoEntity();
        entity.setInfoId(titleid);
        entity.setResourceId("18");
        entity.setInfotitle("标题");
        entity.setInfoType(infotype);
        entity.setIscomment(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host is a plain Activity that only records the Intent intentArticle starts. The
        // article is then built from that Intent.
        ArticleActivity.intentArticle(host, entity, "");
        return Robolectric.buildActivity(ArticleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(ArticleActivity article) {
        // The WebView is reached as the first child of its container, not looked up by id.
        return (WebView) ((ViewGroup) article.findViewById(R.id.webview_linearlayout)).getChildAt(0);
    }

    /** The page the article handed its WebView, once it has one. */
    private static String page(ArticleActivity article) {
        // The content is loaded after setup, so this waits until loadDataWithBaseURL has been
        // called and then returns its data, the page's HTML.
        waitUntil(() -> shadowOf(webView(article)).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView(article)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anArticleTappedInTheHomeListShowsItsTitleAndBody() {
        ArticleActivity article = openFromHome(TITLE_1004);
        String html = page(article);
        assertTrue(html.contains(TITLE_1004));
        assertTrue(html.contains("新举措涵盖简化审批"));
        // Once the body is shown, the loading spinner must be gone and the comment button enabled.
        assertEquals(View.GONE, article.findViewById(R.id.content_progressbarloading).getVisibility());
        assertTrue(article.findViewById(R.id.content_comment).isEnabled());
    }

    @Test
    public void aFavouriteIsListedInFavoritesUntilItIsTakenBack() {
        ArticleActivity article = openFromHome(TITLE_1004);
        page(article);
        article.findViewById(R.id.content_collect).performClick();
        // The first click collects the article; the toast text is the only evidence of that.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View root = favorites.getWindow().getDecorView();
        waitUntil(() -> viewWithText(root, TITLE_1004) != null);
        tap(root, TITLE_1004);
        Intent again = shadowOf(favorites).getNextStartedActivity();
        ArticleActivity reopened = Robolectric.buildActivity(ArticleActivity.class, again).setup().get();
        // Reopening the article from the favourites list must load the same body again.
        assertTrue(page(reopened).contains("新举措涵盖简化审批"));

        // A second click on the same button takes the favourite back.
        reopened.findViewById(R.id.content_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        FavoriteActivity emptied = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Gives the fresh favourites page time to load before checking that the row is gone and
        // the empty text is shown.
        advance(100);
        assertFalse(showsText(emptied.getWindow().getDecorView(), TITLE_1004));
        assertTrue(showsText(emptied.getWindow().getDecorView(), "暂无收藏"));
    }

    /** A tap on a link of the page as the WebView of Android 7.0 and later reports it: the request form. */
    private static void tapLink(ArticleActivity article, String url) {
        WebView webView = webView(article);
        // Calls the WebResourceRequest overload: a main-frame GET made by a gesture, with no
        // headers. The picture test further down calls the String overload instead, so both routes
        // are exercised.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    /** What the page's script sends for a tap on its picture whose address ends so. */
    private static String pictureTap(String html, String picture) {
        Matcher src = Pattern.compile("<img src=\"([^\"]*)\"").matcher(html);
        StringBuilder list = new StringBuilder();
        String tapped = null;
        while (src.find()) {
            list.append(src.group(1)).append(';');
            // If no source ends with the suffix, tapped stays null and arg2 becomes the text
            // "null".
            tapped = src.group(1).endsWith(picture) ? src.group(1) : tapped;
        }
        Matcher need = Pattern.compile("var picBrowseNeed = '([^']*)'").matcher(html);
        // Fails here if the page script no longer declares picBrowseNeed.
        assertTrue(need.find());
        return "js://webview?arg1=" + list + "&arg2=" + tapped + "&arg3=" + need.group(1);
    }

    @Test
    public void aTappedPictureOpensThePhotoBrowserAtThatPicture() throws Exception {
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/server/data/articles.json")), StandardCharsets.UTF_8);
        // The body is HTML inside a JSON string, so its quotes must reach the file as \" — which
        // is what the Java literal \\\" produces. Two pictures are put in front of the body's
        // first paragraph.
        serverData("articles.json", shipped.replace("<p>新举措涵盖",
                "<p><img src=\\\"pic_1.png\\\"></p><p><img src=\\\"pic_5.png\\\"></p><p>新举措涵盖"));
        ArticleActivity article = openFromHome(TITLE_1004);
        String url = pictureTap(page(article), "pic_5.png");
        WebView webView = webView(article);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));

        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());
        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        // "2/2" shows the browser opened at the tapped picture, the second of two.
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.photo_num_tv)).getText().toString());
        assertTrue(showsText(photos.getWindow().getDecorView(), TITLE_1004));
        // The collect button is hidden when the browser is opened from an article.
        assertEquals(View.GONE, photos.findViewById(R.id.photo_collect).getVisibility());
    }

    @Test
    public void aPictureAfterTwoDividersOpensThePhotoBrowserAtThatPicture() throws Exception {
        // Two divider images from the app's assets are placed before the pictures. The "1/2" below
        // shows they are not counted: pic_1 is still first of two.
        String line = "<p><img src=\\\"file:///android_asset/images/line.png\\\"></p>";
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/server/data/articles.json")), StandardCharsets.UTF_8);
        serverData("articles.json", shipped.replace("<p>新举措涵盖",
                line + line + "<p><img src=\\\"pic_1.png\\\"></p><p><img src=\\\"pic_5.png\\\"></p><p>新举措涵盖"));
        ArticleActivity article = openFromHome(TITLE_1004);
        tapLink(article, pictureTap(page(article), "pic_1.png"));

        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.photo_num_tv)).getText().toString());
    }

    @Test
    public void aPhoneLinkOpensTheDialerAndAnotherLinkLoadsInThePage() {
        ArticleActivity article = open("1001", "1");
        page(article);
        tapLink(article, "tel:0532-12345678");
        Intent dial = shadowOf(article).getNextStartedActivity();
        // A tel: link must produce a dial Intent carrying the same number, not load in the page.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0532-12345678", dial.getDataString());
        tapLink(article, "http://www.city-portal.example/notice.html");
        // Any other link is loaded into the same WebView.
        assertEquals("http://www.city-portal.example/notice.html", shadowOf(webView(article)).getLastLoadedUrl());
    }

    @Test
    public void theArticleTypePicksThePageTemplate() {
        String one = page(open("1001", "1"));
        // Info type "1" uses the COLOR_ONE background with no divider line, and an empty type gets
        // the same background. "2" uses an absolutely positioned COLOR_TWO background, "3" uses
        // the 35px top padding, and an unknown type ("9") uses the divider-line template.
        assertTrue(one.contains("bgcolor=\"" + BaseConfig.COLOR_ONE + "\"") && !one.contains("line.png"));
        assertTrue(page(open("1001", "")).contains("bgcolor=\"" + BaseConfig.COLOR_ONE + "\""));
        assertTrue(page(open("1001", "2")).contains("background-color:" + BaseConfig.COLOR_TWO + "; position:absolute"));
        assertTrue(page(open("1001", "3")).contains("padding-top:35px"));
        String other = page(open("1001", "9"));
        assertTrue(other.contains("file:///android_asset/images/line.png") && other.contains(TITLE_1001));
    }

    private static AlertDialog fontDialog(ArticleActivity article) {
        page(article);
        // The font button opens an AlertDialog, which is taken as the latest dialog shown.
        article.findViewById(R.id.font_set).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theChosenFontSizeIsSavedAndApplied() {
        ArticleActivity article = open("1001", "1");
        AlertDialog dialog = fontDialog(article);
        // Position 1 is checked when nothing is saved yet, matching the default of 1 read back
        // from SPUtils below.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by OK run before checking what it saved and sent.
        advance(10);
        assertEquals(2, (int) (Integer) SPUtils.get("font_pos", 1));
        // Choice 2 is saved as font_pos 2 and applied by loading doZoom with the S font size into
        // the page.
        assertEquals("javascript:doZoom('" + BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE + "')", shadowOf(webView(article)).getLastLoadedUrl());

        // the next article opens in the saved size, offers it, and OK keeps it
        ArticleActivity next = open("1002", "1");
        page(next);
        // Called by hand so the page-finished handling runs, and it must apply the saved size to
        // the new article.
        shadowOf(webView(next)).getWebViewClient().onPageFinished(webView(next), "about:blank");
        assertEquals("javascript:doZoom('" + BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE + "')", shadowOf(webView(next)).getLastLoadedUrl());
        AlertDialog again = fontDialog(next);
        assertEquals(2, again.getListView().getCheckedItemPosition());
        // OK with the saved choice still checked must keep font_pos at 2 and zoom to the same size
        // again.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        assertEquals(2, (int) (Integer) SPUtils.get("font_pos", 1));
        assertEquals("javascript:doZoom('" + BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE + "')", shadowOf(webView(next)).getLastLoadedUrl());
    }
}
