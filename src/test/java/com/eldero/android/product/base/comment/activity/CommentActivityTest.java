/*
 * Drives ArticleActivity and CommentActivity under Robolectric against stored comments.json and
 * likes.json data, restored before and after each test so posted comments and likes never carry
 * over. openArticle builds an article entity for column 18 with comments allowed, starts it from a
 * bare host activity and waits until its comment button is enabled; openComments starts the
 * comment list directly and waits until its progress bar is gone. write opens the comment dialog
 * by tapping the 写评论… text, fills in the text and submits it. Tests then read the list rows, the
 * toast text and the stored data to see what was accepted.
 */
package com.eldero.android.product.base.comment.activity;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.readServerData;
import static com.eldero.android.product.AppDriver.restoreServerData;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.comment.mvp.CommentEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.view.CommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // Restoring here as well means each test starts from the stored data whatever ran before
        // it.
        restoreServerData("comments.json");
        restoreServerData("likes.json");
    }

    @After
    public void restore() {
        restoreServerData("comments.json");
        restoreServerData("likes.json");
    }

    /**
     * iscomment 1 and column 18 match what openComments passes, so both paths reach the same
     * comments.
     */
    private static ArticleActivity openArticle(String titleid) {
        InfoListEntity.InfoEntity entity = new InfoListEntity.InfoEntity();
        entity.setInfoId(titleid);
        entity.setResourceId("18");
        entity.setInfoType("1");
        entity.setIscomment(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleActivity.intentArticle(host, entity, "");
        // The host's shadow records the intent intentArticle raised, so the article is built with
        // the extras the app set.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Callers click the comment button, so the wait holds until it is enabled.
        waitUntil(() -> article.findViewById(R.id.content_comment).isEnabled());
        return article;
    }

    /** The comments of an article of column 18, as its comment button opens them. */
    private static CommentActivity openComments(String titleid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity.intent(host, titleid, "18", "1");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(() -> comments.findViewById(R.id.comment_progressbar).getVisibility() == View.GONE);
        return comments;
    }

    private static int rows(CommentActivity comments) {
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // Only comment rows are counted; e.g. with one header, one footer and ten comments
        // getCount is 12 and this returns 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list row showing this comment text. */
    private static View row(CommentActivity comments, String text) {
        // Climbs from the view showing the text to the list's direct child, so the returned view
        // is the whole row and its like button and count are reachable.
        View view = viewWithText(comments.findViewById(R.id.comment_list), text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static CommentDialog write(CommentActivity comments, String text) {
        tap(comments.getWindow().getDecorView(), "写评论…");
        // The dialog is the latest one shown after the tap; it is returned so a test can check
        // that it stays open after refused input.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        return dialog;
    }

    @Test
    public void aCommentPostedFromAnArticleIsListedAndCounted() {
        ArticleActivity article = openArticle("1006");
        article.findViewById(R.id.content_comment).performClick();
        // The comment button starts CommentActivity through the article, and the recorded intent
        // is built into the real activity.
        Intent intent = shadowOf(article).getNextStartedActivity();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitUntil(() -> comments.findViewById(R.id.comment_progressbar).getVisibility() == View.GONE);
        // Article 1006 has no comments yet, so the no-data view shows until one is posted.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.comment_nodata).getVisibility());

        write(comments, "人大会议的报道很及时");
        waitUntil(() -> showsText(comments.findViewById(R.id.comment_list), "人大会议的报道很及时"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, comments.findViewById(R.id.comment_nodata).getVisibility());
        // A comment posted without a login is shown under the 游客 name.
        assertTrue(showsText(row(comments, "人大会议的报道很及时"), "游客"));

        ArticleActivity again = openArticle("1006");
        waitUntil(() -> again.findViewById(R.id.comment_num_txt).getVisibility() == View.VISIBLE);
        // Reopening the article reloads its comment count, which now reads 1.
        assertEquals("1", ((TextView) again.findViewById(R.id.comment_num_txt)).getText().toString());
    }

    @Test
    public void aLikeMakesTheCountGrowOnce() {
        CommentActivity comments = openComments("1001");
        String text = "希望多建一些口袋公园和城市书房。";
        View liked = row(comments, text);
        assertEquals("5", ((TextView) liked.findViewById(R.id.comment_item_parisenum)).getText().toString());
        liked.findViewById(R.id.comment_item_parise).performClick();
        // The row is looked up again on each poll, since the list may rebuild its rows when the
        // count changes.
        waitUntil(() -> "6".equals(((TextView) row(comments, text).findViewById(R.id.comment_item_parisenum)).getText().toString()));

        CommentActivity again = openComments("1001");
        View row = row(again, text);
        assertEquals("6", ((TextView) row.findViewById(R.id.comment_item_parisenum)).getText().toString());
        // On a reopened list the liked comment keeps 6 and its like button is disabled, so it
        // cannot be liked a second time.
        assertFalse(row.findViewById(R.id.comment_item_parise).isEnabled());
    }

    @Test
    public void commentsComeTenAtATimeNewestFirst() {
        CommentActivity comments = openComments("1001");
        assertEquals(10, rows(comments));
        assertTrue(showsText(comments.findViewById(R.id.comment_list), "希望多建一些口袋公园和城市书房。"));

        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // Scrolling near the end brings the load-more footer into view so it can be tapped by its
        // text.
        list.setSelection(list.getCount() - 2);
        advance(100);
        tap(list, "上拉加载更多");
        // The second page holds two comments, giving 12 in all; positions header count plus 10 and
        // 11 are these two, appended after the first ten.
        waitUntil(() -> rows(comments) == 12);
        assertEquals("希望多关注老城区的道路和停车问题。", ((CommentEntity.InfolistBean)
                list.getItemAtPosition(list.getHeaderViewsCount() + 10)).getContext());
        assertEquals("会议部署很实在，期待下半年的民生项目早日落地。", ((CommentEntity.InfolistBean)
                list.getItemAtPosition(list.getHeaderViewsCount() + 11)).getContext());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        CommentActivity comments = openComments("1006");
        // An empty text is refused with a toast, and the dialog stays open.
        CommentDialog dialog = write(comments, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Text of spaces only gets its own refusal message.
        write(comments, "   ");
        assertEquals("评论内容不能只有空格", ShadowToast.getTextOfLatestToast());
        advance(100);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.comment_nodata).getVisibility());
        String stored = readServerData("comments.json");
        // Nothing for 1006 reached the stored data, and the no-data view still shows.
        assertFalse(stored.contains("\"1006\""));
    }
}
