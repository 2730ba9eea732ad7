/*
 * Runs whole column pages against the server's news.json through AppDriver helpers. openColumn
 * opens a column page, waitUntil polls until a condition holds, and serverData swaps the file's
 * contents, which restore puts back after each test. Local helpers unwrap the list's adapter to
 * read and tap rows by title and count cached rows in the app database. The tests cover refreshing
 * with its update prompt, loading more, the screens that rows open, the first-page cache, two-item
 * rows, the save-data image setting, audio rows on a shadowed MediaPlayer, the auto-scrolling
 * banner and the waterfall layout.
 */
package com.eldero.android.product.base.infolist;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.column;
import static com.eldero.android.product.AppDriver.frames;
import static com.eldero.android.product.AppDriver.openColumn;
import static com.eldero.android.product.AppDriver.pullDown;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.viewWithText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {

    @After
    public void restore() {
        // Tests rewrite news.json; putting it back after each one keeps their items out of the
        // next test.
        restoreServerData("news.json");
    }

    /** news.json with these items put first. */
    private static void addNews(String... items) throws Exception {
        // Reads the file from disk and inserts the items after the first '[', adding a trailing
        // comma so the old first element follows them. This relies on that first bracket opening
        // the item list.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), StandardCharsets.UTF_8);
        serverData("news.json", data.replaceFirst("\\[", "[" + String.join(",", items) + ","));
    }

    private static String item(String resourceid, String titleid, String title, String time, String listtype, String infotype) {
        // Values are pasted into the JSON unescaped, so they must not contain quotes. The source,
        // url and single picture are the same for every item.
        return "{\"resourceid\": \"" + resourceid + "\", \"titleid\": \"" + titleid + "\", \"titletext\": \"" + title
                + "\", \"time\": \"" + time + "\", \"source\": \"城市门户\", \"listtype\": \"" + listtype
                + "\", \"infotype\": \"" + infotype + "\", \"url\": \"welcome.html\", \"pics\": [\"pic_1.png\"]}";
    }

    private static SingleLayoutListView list(Activity activity) {
        // The casts here and in adapter() hold only for the column layouts that use this list id.
        return (SingleLayoutListView) activity.findViewById(R.id.infolist);
    }

    private static InfoListAdapter adapter(ListView list) {
        // With header and footer views attached, ListView wraps the adapter in a
        // HeaderViewListAdapter, so the InfoListAdapter has to be unwrapped.
        return (InfoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(ListView list, int row) {
        // Reads the adapter's data rather than any view, so it works for rows that are scrolled
        // off screen.
        return adapter(list).getList().get(row).getInfotitle();
    }

    /** Taps the row showing this title. */
    private static void tap(ListView list, String title) {
        List<InfoListEntity.InfoEntity> rows = adapter(list).getList();
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(rows.get(i).getInfotitle())) {
                // List positions count the header views, so data index i sits at i plus the header
                // count.
                int position = i + list.getHeaderViewsCount();
                // No view is passed; the click listener receives only the position and the id.
                list.performItemClick(null, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static long cachedRows(String resourceid) throws Exception {
        // Counts database rows for the resource whose mark is "c", which the tests treat as cached
        // first-page rows.
        return x.getDb(MyApplication.daoConfig).selector(InfoListEntity.InfoEntity.class)
                .where("resourceid", "=", resourceid).and("mark", "=", "c").count();
    }

    @Test
    public void aListRefreshesLoadsMoreAndOpensItsItems() throws Exception {
        Activity page = openColumn(column("72", "通知公告", "", "1", ""));
        ListView list = list(page);
        TextView prompt = (TextView) page.findViewById(R.id.list_topmessage);
        // The first page holds 10 items, and the update prompt stays hidden on a first load.
        waitUntil(() -> adapter(list).getCount() == 10);
        assertEquals("关于端午节放假安排的通知", title(list, 0));
        assertEquals(View.GONE, prompt.getVisibility());

        // Two newer items go to the front of the data: infotype 1 and infotype 5, both with
        // listtype 2.
        addNews(item("72", "2001", "关于高温天气的安全提示", "2024-06-21 09:00", "2", "1"),
                item("72", "2002", "市民意见征集", "2024-06-21 08:00", "2", "5"));
        pullDown(list);
        waitUntil(() -> "关于高温天气的安全提示".equals(title(list, 0)));
        // The refresh shows the prompt counting the 2 new items. The list still holds 10 rows,
        // because a refresh replaces the first page.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("有2条数据更新", prompt.getText().toString());
        assertEquals(10, adapter(list).getCount());

        // Tapping the footer loads the next page, which brings the count to 14.
        page.findViewById(com.eldero.android.platform.R.id.singlelayout_foot_content).performClick();
        waitUntil(() -> adapter(list).getCount() == 14);
        assertEquals("关于评选文明家庭的通知", title(list, 13));

        // An infotype 1 row opens ArticleActivity with the tapped entity as a Parcelable extra.
        tap(list, "关于高温天气的安全提示");
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2001", ((InfoListEntity.InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
        // An infotype 5 row opens the titled web container. Its relative url arrives as a full
        // address ending in /welcome.html.
        tap(list, "市民意见征集");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(TitleWebviewCheckFotData.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("webviewurl"), link.getStringExtra("webviewurl").endsWith("/welcome.html"));
    }

    @Test
    public void aRefreshAnsweredAfterThePageClosedStillRenewsTheCache() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity starts the container, so the page is built from that exact intent.
        WrapFragmentActivity.intent(from, column("72", "通知公告", "", "1", ""));
        ActivityController<WrapFragmentActivity> page =
                Robolectric.buildActivity(WrapFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        waitUntil(() -> adapter(list(page.get())).getCount() == 10);

        // new items come in; the user pulls to refresh and leaves before the answer
        addNews(item("72", "2001", "关于高温天气的安全提示", "2024-06-21 09:00", "2", "1"));
        pullDown(list(page.get()));
        // The page goes through pause, stop and destroy before the refresh's answer comes back.
        page.pause().stop().destroy();
        // The answer still reaches the database: the new item shows up exactly once as a cached
        // row.
        waitUntil(() -> {
            try {
                return x.getDb(MyApplication.daoConfig).selector(InfoListEntity.InfoEntity.class)
                        .where("titleid", "=", "2001").and("mark", "=", "c").count() == 1;
            } catch (Exception e) {
                // The selector throws checked exceptions, which a lambda cannot pass on, so they
                // become assertion failures.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theCacheKeepsTheFirstPageAndShowsItWhenTheServerFails() throws Exception {
        Activity first = openColumn(column("72", "通知公告", "", "1", ""));
        waitUntil(() -> adapter(list(first)).getCount() == 10);
        first.findViewById(com.eldero.android.platform.R.id.singlelayout_foot_content).performClick();
        // The second page brings 2 more rows, but only the first page's 10 rows are cached.
        waitUntil(() -> adapter(list(first)).getCount() == 12);
        assertEquals(10, cachedRows("72"));

        // opened again, the server's flag and rows are the same: the cache holds them once, and
        // the unchanged count shows no prompt
        Activity again = openColumn(column("72", "通知公告", "", "1", ""));
        waitUntil(() -> adapter(list(again)).getCount() == 10);
        // After reopening, the same 10 rows are stored again without duplicates.
        assertEquals(10, cachedRows("72"));
        assertEquals(View.GONE, again.findViewById(R.id.list_topmessage).getVisibility());

        // A lone '[' cannot be parsed, so every load fails from here on.
        serverData("news.json", "[");
        Activity offline = openColumn(column("72", "通知公告", "", "1", ""));
        // The page falls back to the cached rows in their original order.
        waitUntil(() -> adapter(list(offline)).getCount() == 10);
        assertEquals("关于端午节放假安排的通知", title(list(offline), 0));
        assertEquals("关于征集民生实事项目的公告", title(list(offline), 3));
    }

    @Test
    public void commonType5ShowsTwoItemsARowAndACellOpensItsItem() {
        Activity page = openColumn(column("202", "图片", "", "5", ""));
        ListView list = list(page);
        // The adapter's count includes the header and footer views; the 3 data rows are item
        // pairs.
        waitUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // below the pull header, the second row holds the third and fourth items
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("古街灯会", ((TextView) row.findViewById(R.id.left_tv)).getText().toString());
        assertEquals("海上风电", ((TextView) row.findViewById(R.id.right_tv)).getText().toString());

        // A click on the whole row starts nothing. Only the cell's own click listener opens its
        // item.
        list.performItemClick(row, 2, 2);
        assertNull(shadowOf(page).getNextStartedActivity());
        row.findViewById(R.id.right_linear).performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1047", ((InfoListEntity.InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
    }

    /** The picture of the first row with one, once the page has had time to load it. */
    private static ImageView picture(Activity page) {
        ListView list = list(page);
        // Only rows currently laid out as the list's children are searched, and the first one
        // holding an image view is returned.
        waitUntil(() -> adapter(list).getCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.infolist_item_image);
            if (image != null) {
                return (ImageView) image;
            }
        }
        throw new AssertionError("no picture row");
    }

    @Test
    public void theSaveDataSettingTurnsListImagesOff() throws Exception {
        ImageView shown = picture(openColumn(column("201", "本地", "", "1", "")));
        waitUntil(() -> shown.getDrawable() != null);

        // The setting is stored in shared preferences, and the page opened next reads it.
        SPUtils.put("issetting_saveflowopen", true);
        ImageView saved = picture(openColumn(column("201", "本地", "", "1", "")));
        // The pause gives any image load time to finish, so a null drawable afterwards means none
        // was set.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(saved.getDrawable());
        // The view is left with the placeholder background resource instead of a picture.
        assertEquals(R.drawable.general_default_imagebg3_2, shadowOf(saved.getBackground()).getCreatedFromResId());
    }

    /** The views of the list row showing this title. */
    private static View row(ListView list, String title) {
        // Climbs from the matching text view to the list's direct child, which is the whole row.
        View view = viewWithText(list, title);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int audioIcon(ListView list, String title) {
        // Returns the resource id the row's audio icon drawable was created from, so icon states
        // can be compared as ids.
        return shadowOf(((ImageView) row(list, title).findViewById(R.id.iv_audio)).getDrawable()).getCreatedFromResId();
    }

    private static String audioTime(ListView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.audio_longtime)).getText().toString();
    }

    @Test
    public void anAudioRowPlaysToItsEndWhileAnotherCannotBeOpened() throws Exception {
        // The item JSON has exactly one '}', its last character, so replace appends audiotime and
        // audiourl inside the object.
        String audio = ", \"audiotime\": \"00:05\", \"audiourl\": \"%s\"}";
        addNews(item("72", "2001", "早间广播", "2024-06-21 09:00", "14", "1").replace("}", String.format(audio, "morning.mp3")),
                item("72", "2002", "午间广播", "2024-06-21 08:00", "14", "1").replace("}", String.format(audio, "noon.mp3")));
        Activity page = openColumn(column("72", "通知公告", "", "1", ""));
        ListView list = list(page);
        waitUntil(() -> adapter(list).getCount() == 10);
        // the phone's player: the morning one lasts 5 s and buffers for 1 s, the noon one it cannot open
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The morning item was added first, so it is row 0; the noon item is row 1.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page, Uri.parse(adapter(list).getList().get(0).getAudiourl())),
                new ShadowMediaPlayer.MediaInfo(5000, 1000));
        // Setting the noon clip as a data source throws this IOException, so that row never opens.
        ShadowMediaPlayer.addException(DataSource.toDataSource(page, Uri.parse(adapter(list).getList().get(1).getAudiourl())),
                new IOException("unsupported"));

        // the noon broadcast does not open, first played or switched to, and leaves the others working
        row(list, "午间广播").findViewById(R.id.rl_iv_audio).performClick();
        // tapped again while it buffers, the morning broadcast still starts once buffered
        row(list, "早间广播").findViewById(R.id.rl_iv_audio).performClick();
        // The second tap comes while the first is still buffering; after 1100 ms, past the 1000 ms
        // buffer, the row shows audio_state_stop.
        row(list, "早间广播").findViewById(R.id.rl_iv_audio).performClick();
        frames(page, 1100);
        assertEquals(R.drawable.audio_state_stop, audioIcon(list, "早间广播"));

        // at its end the row shows its length again, idle
        frames(page, 5000);
        // Advances 16 ms of frames on each poll until the row's time text is back to 00:05.
        waitUntil(() -> {
            frames(page, 16);
            return "00:05".equals(audioTime(list, "早间广播"));
        });
        assertEquals(R.drawable.audio_state_playing, audioIcon(list, "早间广播"));
        // After the morning clip has finished, the noon row still fails to open and keeps its idle
        // icon.
        row(list, "午间广播").findViewById(R.id.rl_iv_audio).performClick();
        frames(page, 100);
        assertEquals(R.drawable.audio_state_playing, audioIcon(list, "午间广播"));
    }

    @Test
    public void theBannerScrollsByItselfAndItsRowsOpenTheirItems() {
        Activity page = openColumn(column("18", "要闻", "", "1", "300"));
        ListView list = list(page);
        ViewPager banner = (ViewPager) page.findViewById(R.id.infolist_banner_viewpager);
        TextView bannerTitle = (TextView) page.findViewById(R.id.infolist_banner_text);
        // Waits until the banner has more than one page and the list has its 10 rows.
        waitUntil(() -> banner.getAdapter().getCount() > 1 && adapter(list).getCount() == 10);
        assertEquals(0, banner.getCurrentItem());

        // a page turn every 4 s, drawn as it slides
        advance(4000);
        // 600 ms of frames lets the slide animation finish before the page is read.
        frames(page, 600);
        assertEquals(1, banner.getCurrentItem());
        assertEquals("港口夜色", bannerTitle.getText().toString());
        // Each loop adds 3400 ms plus 600 ms of frames, a 4000 ms turn, so three more turns take
        // the banner from page 1 to page 4.
        for (int i = 0; i < 3; i++) {
            advance(3400);
            frames(page, 600);
        }
        assertEquals(4, banner.getCurrentItem());
        assertEquals("海滨新城全景", bannerTitle.getText().toString());

        // below the pull header and the banner, the first row is the pinned item
        list.performItemClick(null, 2, 2);
        // Position 2 follows the pull header and the banner header, so it is the pinned item.
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals("1004", ((InfoListEntity.InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
    }

    @Test
    public void theWaterfallLoadsMoreAndOpensAnItem() throws Exception {
        String[] more = new String[6];
        for (int i = 0; i < 6; i++) {
            // The six items have ids 2100 to 2105, titles ending 0 to 5, listtype 7 and infotype
            // 4.
            more[i] = item("203", "210" + i, "海岸风光" + i, "2024-06-16 0" + i + ":00", "7", "4");
        }
        addNews(more);
        Activity page = openColumn(column("203", "图集", "", "3", ""));
        ViewGroup waterfall = (ViewGroup) page.findViewById(R.id.waterfall_list);
        // the pull header, 10 items, the load-more footer
        waitUntil(() -> waterfall.getChildCount() == 12);
        page.findViewById(com.eldero.android.platform.R.id.singlelayout_foot_content).performClick();
        // Loading more adds two children, so child 12 is the first of the added items.
        waitUntil(() -> waterfall.getChildCount() == 14);
        assertEquals("海岸风光0", ((TextView) waterfall.getChildAt(12).findViewById(R.id.news_title)).getText().toString());

        // An infotype 4 item opens PhotoBrowseActivity with item 2100.
        waterfall.getChildAt(12).performClick();
        Intent set = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("2100", ((InfoListEntity.InfoEntity) set.getParcelableExtra("INFO_ENTITY")).getInfoId());
    }
}
