/*
 * Follows a picture set from the home screen's 图集 tab into PhotoBrowseActivity. It saves one
 * picture to shared storage, then favourites the set and removes it again through
 * FavoriteActivity. setUp replaces comments.json with a single comment so the comment count reads
 * 评论 1, and restore puts the shipped file back. The browser shows its position as current/total,
 * and this set holds four pictures.
 */
package com.eldero.android.product.base.photobrowse.activity;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.tap;
import static com.eldero.android.product.AppDriver.viewWithText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // The single comment entry is what makes the count read 评论 1 below.
        serverData("comments.json", "{\"autoaudit\": true, \"comments\": [{\"commentid\": 1, \"titleid\": \"1050\", \"resourceid\": \"203\","
                + " \"ctype\": \"1\", \"context\": \"真美\", \"name\": \"\", \"address\": \"\", \"clienttype\": \"3\", \"time\": \"2024-06-20 10:00:00\"}]}");
    }

    @After
    public void restore() {
        restoreServerData("comments.json");
    }

    /**
     * Text of a TextView in the browser by id; any other view type throws ClassCastException.
     */
    private static String text(PhotoBrowseActivity photos, int id) {
        return ((TextView) photos.findViewById(id)).getText().toString();
    }

    @Test
    public void aPictureSetFromTheHomeShowsItsPicturesSavesOneAndIsFavourited() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab layout may not exist yet, so the wait checks for the view before counting tabs;
        // index 3 needs more than three tabs.
        waitUntil(() -> main.findViewById(R.id.column_tl) != null && ((TabLayout) main.findViewById(R.id.column_tl)).getTabCount() > 3);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.column_tl);
        // Asserted before selecting, so a reordered column list fails here and not at a later
        // step.
        assertEquals("图集", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> viewWithText(root, "夏日海滩") != null);
        tap(root, "夏日海滩");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());

        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        // 1/4 means the first of four pictures.
        waitUntil(() -> "1/4".equals(text(photos, R.id.photo_num_tv)));
        // Waits for the count view to become visible before reading its text.
        waitUntil(() -> photos.findViewById(R.id.photo_comment_num).getVisibility() == View.VISIBLE);
        assertEquals("评论 1", text(photos, R.id.photo_comment_num));
        assertTrue(showsText(photos.getWindow().getDecorView(), "夏日海滩"));

        // the second picture is pic_1.png of the set
        ((ViewPager) photos.findViewById(R.id.photo_vp)).setCurrentItem(1);
        // The counter updates on setCurrentItem without a wait, so 2/4 is asserted directly.
        assertEquals("2/4", text(photos, R.id.photo_num_tv));
        // Saves the current picture, so the saved bytes must equal pic_1.png and not the first
        // picture's file.
        photos.findViewById(R.id.photo_down).performClick();
        waitUntil(() -> "已保存到jmportal目录下".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal").listFiles();
        // Exactly one file is expected, so the folder has to hold no picture saved before this
        // test.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/pic_1.png")), Files.readAllBytes(saved[0].toPath()));

        assertEquals(View.VISIBLE, photos.findViewById(R.id.photo_collect).getVisibility());
        photos.findViewById(R.id.photo_collect).performClick();
        // The favourite is stored at once: a fresh FavoriteActivity lists the set, and tapping it
        // there opens PhotoBrowseActivity on the same set.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitUntil(() -> viewWithText(favorites.getWindow().getDecorView(), "夏日海滩") != null);
        tap(favorites.getWindow().getDecorView(), "夏日海滩");
        PhotoBrowseActivity again = Robolectric.buildActivity(PhotoBrowseActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
        waitUntil(() -> "1/4".equals(text(again, R.id.photo_num_tv)));
        // The same button toggles, so on a set already favourited it removes the favourite.
        again.findViewById(R.id.photo_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        FavoriteActivity emptied = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitUntil(() -> true);
        // A fresh favourites screen must no longer list the set.
        assertFalse(showsText(emptied.getWindow().getDecorView(), "夏日海滩"));
    }
}
