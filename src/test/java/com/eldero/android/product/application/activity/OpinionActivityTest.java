/*
 * Exercises the feedback screen as a guest: the served feedback list, the empty-text and emoji
 * checks, the remaining-character counter, and a submission that then appears at the top of the
 * list. The user table is emptied before each test so the screen finds no logged-in user, and
 * restore() resets feedback.json after each test.
 */
package com.eldero.android.product.application.activity;

import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

    @Before
    public void aGuest() throws DbException {
        // xUtils keeps its database open across the tests of a run
        x.getDb(MyApplication.daoConfig).delete(UserInfoEntity.class);
    }

    @After
    public void restore() {
        restoreServerData("feedback.json");
    }

    /**
     * The list has a header, so its adapter is a HeaderViewListAdapter; counting the wrapped
     * adapter gives data rows only.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The text a row of the list shows in the view with this id. */
    private static String shown(ListView list, int row, int id) {
        // Data row 0 sits at adapter position 1, after the header, hence row + 1.
        View view = list.getAdapter().getView(row + 1, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void submittedFeedbackIsListedFirst() {
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ListView list = (ListView) opinion.findViewById(R.id.infolist);
        // Rows arrive asynchronously, so any row is waited for before exactly three are expected.
        waitUntil(() -> rows(list) > 0);
        assertEquals(3, rows(list));
        assertEquals("读者", shown(list, 0, R.id.opinionlist_item_title));
        assertEquals("游客", shown(list, 1, R.id.opinionlist_item_title));
        Toolbar toolbar = (Toolbar) opinion.findViewById(R.id.general_toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());

        EditText text = (EditText) opinion.findViewById(R.id.et_opinion);
        text.setText("夜间公交班次太少");
        // The eight characters typed leave 132 by the counter.
        assertEquals("还可以输入132字", ((TextView) opinion.findViewById(R.id.tv_opinionsize)).getText().toString());
        // An appended emoji is refused: the text keeps its earlier value and a toast says emoji
        // input is not supported.
        text.append("😀");
        assertEquals("夜间公交班次太少", text.getText().toString());
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.et_contact)).setText("13900000003");
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        waitUntil(() -> rows(list) == 4);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The new entry is shown with two ideographic spaces before its text and the guest title,
        // which shows that it came back first in the list.
        assertEquals("\u3000\u3000夜间公交班次太少", shown(list, 0, R.id.opinionlist_item_content));
        assertEquals("游客", shown(list, 0, R.id.opinionlist_item_title));
        assertTrue(text.getText().toString().isEmpty());
    }
}
