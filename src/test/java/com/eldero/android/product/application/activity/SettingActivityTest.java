/*
 * Covers the settings screen: the font size kept in SPUtils under font_pos and marked by a white
 * label, the cache size shown and cleared, the push switch following the push service, and the
 * guide and about screens it opens. Each test builds the activity through open(), which idles the
 * main looper first so that the application's start-up push registration has finished.
 */
package com.eldero.android.product.application.activity;

import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        // the app has registered for push by the time the mine page is reached
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The label's current text colour is compared with white to tell which of the three size
     * labels is selected.
     */
    private static int textColor(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void theFontSizeChosenIsKeptAndShown() {
        SettingActivity settings = open();
        int white = settings.getResources().getColor(R.color.white);
        assertEquals(white, textColor(settings, R.id.zhong));
        settings.findViewById(R.id.xiao).performClick();
        // Tapping xiao stores 2 and tapping da stores 0; the default of 1 matches zhong being
        // selected before anything was stored.
        assertEquals(2, SPUtils.get("font_pos", 1));
        assertEquals(white, textColor(settings, R.id.xiao));
        assertFalse(white == textColor(settings, R.id.zhong));

        // A second activity reads the stored value, so xiao is still selected there.
        SettingActivity again = open();
        assertEquals(white, textColor(again, R.id.xiao));
        again.findViewById(R.id.da).performClick();
        assertEquals(0, SPUtils.get("font_pos", 1));
        assertEquals(white, textColor(again, R.id.da));
    }

    @Test
    public void theCacheSizeIsShownAndClearingEmptiesIt() throws Exception {
        File cache = SDCardUtils.getCacheDirectory("");
        // A 3 * 1024 byte file makes the cache 3072 bytes, which the screen formats as 3.00KB.
        Files.write(new File(cache, "page.html").toPath(), new byte[3 * 1024]);
        SettingActivity settings = open();
        TextView size = (TextView) settings.findViewById(R.id.cache_size_tv);
        // The size is filled in asynchronously; the label stays empty until then.
        waitUntil(() -> size.getText().length() > 0);
        assertEquals("3.00KB", size.getText().toString());

        settings.findViewById(R.id.clear_cache_rl).performClick();
        // Clearing must remove the file and empty the label but leave the cache directory itself
        // in place.
        waitUntil(() -> !new File(cache, "page.html").exists() && size.getText().length() == 0);
        assertTrue(cache.isDirectory());
    }

    @Test
    public void pushTurnsOffWhenTheServiceReportsTheUnregistrationAndOnAgain() {
        SettingActivity settings = open();
        assertTrue((Boolean) SPUtils.get("issetting_pushopen", false));
        settings.findViewById(R.id.push_chooseimg).performClick();
        // The stored flag flips only after the push service reports the change, so it is waited
        // for before the switch drawable is checked, in both directions.
        waitUntil(() -> !(Boolean) SPUtils.get("issetting_pushopen", true));
        assertEquals(R.drawable.checkbox_setting_off,
                shadowOf(((android.widget.ImageView) settings.findViewById(R.id.push_chooseimg)).getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.push_chooseimg).performClick();
        waitUntil(() -> (Boolean) SPUtils.get("issetting_pushopen", false));
        assertEquals(R.drawable.checkbox_setting_on,
                shadowOf(((android.widget.ImageView) settings.findViewById(R.id.push_chooseimg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theGuideAndAboutOpenFromSettings() {
        SettingActivity settings = open();
        settings.findViewById(R.id.navigation_guide).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        HelpGuideActivity guide = Robolectric.buildActivity(HelpGuideActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        // The guide has three pages, so index 2 is the last.
        assertEquals(3, pages.getAdapter().getCount());
        // a drag that cannot move the first page leaves the guide open; on the last page it closes it
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertFalse(guide.isFinishing());
        // With smoothScroll false the pager jumps straight to the last page without a scroll
        // animation.
        pages.setCurrentItem(2, false);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(guide.isFinishing());

        settings.findViewById(R.id.navigation_aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }
}
