/*
 * Exercises the pushed-message list and the path from a tapped push notification to its article.
 * The list is paged: the first load shows ten rows, and clicking the content view of the footer
 * loads the older ones. Both tests build ArticleActivity from the started intent, and the page
 * helper reads the HTML its web view was given.
 */
package com.eldero.android.product.base.message;

import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Adds one to the index because position 0 of the header-wrapping adapter is a header, so i
     * counts data rows only and row 0 is adapter position 1.
     */
    private static InfoListEntity.InfoEntity row(ListView list, int i) {
        return (InfoListEntity.InfoEntity) list.getAdapter().getItem(i + 1);
    }

    /**
     * Counts only the wrapped data rows, leaving out the header and footer views that the outer
     * adapter's count includes.
     */
    private static int rows(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getWrappedAdapter().getCount();
    }

    private static String page(ArticleActivity article) {
        // Waits until the web view has received loadDataWithBaseURL, then returns the HTML passed
        // to it; a page loaded by URL instead would never end the wait.
        WebView web = (WebView) ((ViewGroup) article.findViewById(R.id.webview_linearlayout)).getChildAt(0);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pushedMessagesAreListedNewestFirstPageByPageAndOpen() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.infolist);
        waitUntil(() -> rows(list) > 0);
        // The first page holds ten rows, newest first, so row 0 is the most recent push.
        assertEquals(10, rows(list));
        assertEquals("东城街道开展邻里节活动", row(list, 0).getInfotitle());
        assertEquals("市政府召开常务会议 部署下半年重点工作", row(list, 1).getInfotitle());

        // the list's footer loads the messages pushed before the last one shown
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(com.eldero.android.platform.R.id.singlelayout_foot_content).performClick();
        waitUntil(() -> rows(list) > 10);
        // After the second page there are twelve rows; the older two follow the first ten, so row
        // 11 is the oldest.
        assertEquals(12, rows(list));
        assertEquals("市医院新门诊楼启用", row(list, 11).getInfotitle());

        // Position 2 is data row 1 because position 0 is the header, so this opens the
        // council-meeting message.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(page(Robolectric.buildActivity(ArticleActivity.class, intent).setup().get()).contains("市政府召开常务会议"));
    }

    @Test
    public void aTappedPushNotificationOpensItsArticle() {
        Application app = RuntimeEnvironment.getApplication();
        // Simulates a tap on a notification whose custom content carries the article's titleid and
        // resourceid as JSON.
        XGPushManager.clickNotification(app, "东城街道开展邻里节活动", "{\"titleid\":\"1036\",\"resourceid\":\"201\"}");
        // Idles the main looper so that work queued by the click runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("push", intent.getStringExtra("FROM"));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(page(Robolectric.buildActivity(ArticleActivity.class, intent).setup().get()).contains("东城街道开展邻里节活动"));
    }
}
