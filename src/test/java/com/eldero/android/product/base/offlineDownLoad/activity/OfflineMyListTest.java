/*
 * Tests the offline-reading screen. A column's package is downloaded from the served news and
 * articles, listed, and read in OfflineSingleContent from files under the offline folder; when the
 * server has newer items, an update is offered. The tests share the download folder and two server
 * data files. setUp empties the folder, and restore puts back news.json and articles.json and
 * empties the folder again. The helpers find a row by its visible text, press a row's button and
 * wait for the toast, and open an item while keeping its intent so the article's result can be fed
 * back to the list.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineInfoEntity;
import com.eldero.android.product.config.BaseConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OfflineMyListTest {
    /**
     * The column under test; its news entries use resourceid 212, which addServerItem writes too.
     */
    private static final String COLUMN = "政策解读";

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // With the folder deleted, every column starts as 未下载.
        FileUtil.delFile(BaseConfig.OFFLINE_FILEDOWNLOAD);
    }

    @After
    public void restore() {
        restoreServerData("news.json");
        restoreServerData("articles.json");
        FileUtil.delFile(BaseConfig.OFFLINE_FILEDOWNLOAD);
    }

    /** The offline list as the mine page's offline entry opens it, once its columns are shown. */
    private static OfflineMyList open() {
        OfflineMyList list = Robolectric.buildActivity(OfflineMyList.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineMyList.class)).setup().get();
        // Waits for the column name so callers can look up its row right away.
        waitUntil(() -> showsText(root(list), COLUMN));
        return list;
    }

    private static View root(OfflineMyList list) {
        return list.getWindow().getDecorView();
    }

    /** The list row that shows this text. */
    private static View row(OfflineMyList list, String text) {
        // Climbs parents from the view showing the text until it reaches the direct child of the
        // AdapterView, which is the row. A text outside any list ends in ClassCastException at the
        // window root, and a text that is missing ends in NullPointerException.
        View view = viewWithText(root(list), text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String state(OfflineMyList list, String column) {
        return ((TextView) row(list, column).findViewById(R.id.offline_column_state)).getText().toString();
    }

    /** Taps the column's download (or update) button and waits until the package is in or refused. */
    private static void download(OfflineMyList list, String column) {
        // Clears old toasts so a toast from an earlier download cannot end the wait.
        ShadowToast.reset();
        row(list, column).findViewById(R.id.offline_column_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The titles of the opened column's items. */
    private static List<String> titles(OfflineMyList list) {
        ListView infos = (ListView) list.findViewById(R.id.offline_info_list);
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items, not the views, so items scrolled out of sight still count.
        for (int i = 0; i < infos.getCount(); i++) {
            titles.add(((OfflineInfoEntity) infos.getItemAtPosition(i)).getI_title());
        }
        return titles;
    }

    /** The intent the last item tapped started. */
    private Intent reading;

    /** Taps the item and opens the article page it asked for, once the page is loaded. */
    private OfflineSingleContent read(OfflineMyList list, String title) {
        // The list may still be filling, and the tap needs the title on screen.
        waitUntil(() -> showsText(root(list), title));
        tap(root(list), title);
        Intent intent = shadowOf(list).getNextStartedActivity();
        reading = intent;
        assertEquals(OfflineSingleContent.class.getName(), intent.getComponent().getClassName());
        OfflineSingleContent content = Robolectric.buildActivity(OfflineSingleContent.class, intent).setup().get();
        // Waits until the content web view has been given data.
        waitUntil(() -> page(content) != null);
        return content;
    }

    private static ShadowWebView.LoadDataWithBaseURL page(OfflineSingleContent content) {
        return shadowOf((WebView) content.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL();
    }

    /**
     * Reads a shipped server data file by name from the stub data folder, as UTF-8.
     */
    private static String shipped(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
    }

    /** Puts an item with this body first in the server's news of the column 政策解读 (212). */
    private static void addServerItem(String titleid, String title, String time, String content) throws IOException {
        // Puts a JSON object at the front of the shipped array by dropping the array's opening
        // bracket with substring(1). This needs the file to start with '['. The values are
        // inserted unescaped, so they must hold no quotes or backslashes. The titleid links the
        // news entry to its article body.
        serverData("news.json", "[{\"resourceid\": \"212\", \"titleid\": \"" + titleid + "\", \"titletext\": \"" + title
                + "\", \"time\": \"" + time + "\", \"source\": \"城市门户\"}," + shipped("news.json").substring(1));
        serverData("articles.json", "[{\"titleid\": \"" + titleid + "\", \"content\": \"" + content + "\"},"
                + shipped("articles.json").substring(1));
    }

    @Test
    public void aDownloadedColumnIsReadOfflineAndBackReportsReadok() {
        OfflineMyList list = open();
        assertTrue(showsText(root(list), "本地"));
        assertEquals("未下载", state(list, COLUMN));

        download(list, COLUMN);
        assertEquals("已下载", state(list, COLUMN));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // Once downloaded, with nothing newer on the server, the row's button is hidden.
        assertEquals(View.GONE, row(list, COLUMN).findViewById(R.id.offline_column_btn).getVisibility());

        tap(root(list), COLUMN);
        assertEquals(COLUMN, ((TextView) list.findViewById(R.id.top_title_tv)).getText().toString());
        assertEquals(Arrays.asList("图解：城市更新行动实施方案", "一图读懂稳岗补贴政策", "解读：居住证办理新规", "新版义务教育招生政策问答"),
                titles(list));

        OfflineSingleContent content = read(list, "解读：居住证办理新规");
        // Package layout: res<resourceid>/<resourceid>/info<titleid>/. The page's base URL being
        // this folder ties the opened article to info1062, so relative resources in its HTML
        // resolve inside it.
        String folder = BaseConfig.OFFLINE_FILEDOWNLOAD + "res212/212/info1062/";
        assertTrue(new File(folder, "json.txt").isFile());
        assertEquals("file://" + folder, page(content).baseUrl);
        assertTrue(page(content).data.contains("解读：居住证办理新规"));
        assertTrue(page(content).data.contains("新规简化了居住证办理流程，申请人可在网上提交材料。"));
        assertTrue(content.findViewById(R.id.font_set).isEnabled());

        // Back is sent as a key event, not through onBackPressed, so the activity's key handling
        // sets result code 33 with result=readok before finishing.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(content.isFinishing());
        assertEquals(33, shadowOf(content).getResultCode());
        Intent result = shadowOf(content).getResultIntent();
        assertEquals("readok", result.getStringExtra("result"));
        // Separately built activities are not linked, so the test passes the article's result to
        // the list itself, using the intent it kept.
        shadowOf(list).receiveResult(reading, 33, result);
        // After readok, only the read item's title switches to the read color; the others keep the
        // normal title color.
        waitUntil(() -> list.getColor(R.color.list_title_isread) == viewWithText(root(list), "解读：居住证办理新规").getCurrentTextColor());
        assertEquals(list.getColor(R.color.list_title_color), viewWithText(root(list), "一图读懂稳岗补贴政策").getCurrentTextColor());

        // Back from an opened column returns to the column list instead of closing the screen.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertTrue(showsText(root(list), COLUMN));
    }

    @Test
    public void aDownloadedColumnWithNewerItemsOffersAnUpdateThatBringsThemIn() throws IOException {
        download(open(), COLUMN);

        // nothing newer on the server: no update offered
        OfflineMyList again = open();
        // Nothing changes when there is nothing newer, so no event can end a wait. The test lets
        // half a second of wall time pass so that any update check can land before it asserts the
        // state.
        long t = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > t + 500);
        assertEquals("已下载", state(again, COLUMN));

        // A new item placed first on the server leaves the package one item behind.
        addServerItem("1999", "老旧小区加装电梯补贴政策解读", "2024-06-21 09:00", "<p>加装电梯每台最高补贴二十万元。</p>");
        OfflineMyList list = open();
        // One item was added, so the state reads 有1条更新 and the button turns into a visible 更新.
        waitUntil(() -> "有1条更新".equals(state(list, COLUMN)));
        TextView button = (TextView) row(list, COLUMN).findViewById(R.id.offline_column_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("更新", button.getText().toString());
        // Only the downloaded column is marked; 本地 stays 未下载.
        assertEquals("未下载", state(list, "本地"));

        download(list, COLUMN);
        assertEquals("已下载", state(list, COLUMN));
        tap(root(list), COLUMN);
        // The added item comes first, ahead of the four already in the package, matching its place
        // at the head of the server's list.
        assertEquals(Arrays.asList("老旧小区加装电梯补贴政策解读", "图解：城市更新行动实施方案", "一图读懂稳岗补贴政策",
                "解读：居住证办理新规", "新版义务教育招生政策问答"), titles(list));

        // the updated package is the newest: no update offered again
        OfflineMyList later = open();
        // Same half-second pause as above, now after the update.
        long t2 = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > t2 + 500);
        assertEquals("已下载", state(later, COLUMN));
    }

    @Test
    public void anUnsafeOrFailedPackageIsRefusedAndLeavesNothingBehind() throws IOException {
        // an entry that climbs out of the column's folder
        addServerItem("../../../escaped", "越界的条目", "2024-06-21 09:00", "<p>越界</p>");
        OfflineMyList list = open();
        download(list, COLUMN);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未下载", state(list, COLUMN));
        // Nothing may exist at the escaped path, no res212 folder may be left, and no res212.zip
        // may remain under SYSTEM_ZIP.
        assertFalse(new File(BaseConfig.OFFLINE_FILEDOWNLOAD + "escaped/json.txt").exists());
        assertFalse(new File(BaseConfig.OFFLINE_FILEDOWNLOAD + "res212").exists());
        assertFalse(new File(MyApplication.SYSTEM_ZIP + "res212.zip").exists());
        tap(root(list), COLUMN);
        // With no package, the opened column shows no item list.
        assertEquals(View.GONE, list.findViewById(R.id.offline_info_list).getVisibility());

        // the server fails
        serverData("news.json", "broken");
        download(list, COLUMN);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未下载", state(list, COLUMN));
        assertEquals("下载", ((TextView) row(list, COLUMN).findViewById(R.id.offline_column_btn)).getText().toString());
    }

    @Test
    public void theFontDialogConfirmedWithoutAChoiceKeepsTheSavedSize() {
        OfflineMyList list = open();
        download(list, COLUMN);
        tap(root(list), COLUMN);
        OfflineSingleContent content = read(list, "解读：居住证办理新规");
        content.findViewById(R.id.font_set).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        // font_pos still reads 1, the default passed here for when nothing is stored, and the web
        // view is sent doZoom with the M font-size constant.
        assertEquals(1, (int) (Integer) SPUtils.get("font_pos", 1));
        assertEquals("javascript:doZoom('" + BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE + "')",
                shadowOf((WebView) content.findViewById(R.id.content_webview)).getLastLoadedUrl());
    }

    @Test
    public void aLinkOpensItsFileInAViewerChosenByTheExtension() {
        OfflineMyList list = open();
        download(list, COLUMN);
        tap(root(list), COLUMN);
        OfflineSingleContent content = read(list, "解读：居住证办理新规");
        WebView webView = (WebView) content.findViewById(R.id.content_webview);
        // The WebViewClient is called directly with file URLs under the article folder, as a
        // tapped link inside the page would be.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String folder = BaseConfig.OFFLINE_FILEDOWNLOAD + "res212/212/info1062/";

        // Each extension is paired with the MIME type the ACTION_VIEW intent must carry; each
        // x-suffixed Office extension shares the type of its older form.
        String[][] cases = {{"a.xls", "application/vnd.ms-excel"}, {"a.xlsx", "application/vnd.ms-excel"},
                {"a.doc", "application/msword"}, {"a.docx", "application/msword"},
                {"a.ppt", "application/vnd.ms-powerpoint"}, {"a.pptx", "application/vnd.ms-powerpoint"},
                {"a.pdf", "application/pdf"}, {"a.mp4", "video/*"}};
        for (String[] c : cases) {
            // true means the client handled the URL itself instead of letting the web view load
            // it.
            assertTrue(client.shouldOverrideUrlLoading(webView, "file://" + folder + c[0]));
            Intent viewer = shadowOf(content).getNextStartedActivity();
            assertEquals(c[0], Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(c[0], c[1], viewer.getType());
            // The data URI is the file itself, built with Uri.fromFile from the same path.
            assertEquals(c[0], Uri.fromFile(new File(folder + c[0])), viewer.getData());
        }

        // Extensions with no mapped type start nothing and show a toast saying that no app is
        // installed to preview the file.
        for (String other : new String[] {"a.txt", "b.html"}) {
            ShadowToast.reset();
            assertTrue(client.shouldOverrideUrlLoading(webView, "file://" + folder + other));
            assertNull(other, shadowOf(content).getNextStartedActivity());
            assertEquals("您的手机未安装相关软件，无法预览!", ShadowToast.getTextOfLatestToast());
        }
    }
}
