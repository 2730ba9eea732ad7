/*
 * Checks that the info-list adapter picks the right row layout for each combination of listtype
 * and picture field. It builds one entity per case and asks the adapter for that row's view. It
 * compares the view's structure with a fresh inflation of the expected layout. It then reads a few
 * text fields to see whether a row shows its source or its comment count and whether a row without
 * a listtype shows the column name. Last, it checks that a recycled view of the same type is
 * filled again rather than replaced.
 */
package com.eldero.android.product.base.infolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoListAdapterTest {

    /**
     * PIC is a single picture URL; PICS joins three copies with commas, for the layouts that need
     * three pictures.
     */
    private static final String PIC = "http://www.city-portal.example/files/pic_1.png";
    private static final String PICS = PIC + "," + PIC + "," + PIC;

    /** A row's view tree: each view's class, with its id's name where it has one. */
    private static String shape(View view) {
        // Builds a string of class names, each followed by #idName where the view has an id, with
        // a ViewGroup's children in parentheses, recursing depth first. Two trees then compare
        // equal only if their classes, ids and nesting match; text and images play no part.
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName());
        // Views with NO_ID get only their class name, so getResourceEntryName is only asked for
        // ids that can have a name.
        if (view.getId() != View.NO_ID) {
            s.append('#').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            s.append('(');
            for (int i = 0; i < group.getChildCount(); i++) {
                s.append(shape(group.getChildAt(i))).append(' ');
            }
            s.append(')');
        }
        return s.toString();
    }

    @Test
    public void eachListTypeGetsItsRowStyle() {
        // A started activity supplies the themed context that both the adapter and the expected
        // inflation use.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // listtype, its pictures, the row layout it gets
        Object[][] cases = {
            {"1", PIC, R.layout.infolist_item_onlytitle},
            {"2", PIC, R.layout.infolist_item_titletime},
            {"3", "", R.layout.infolist_item_nopic},
            {"4", PIC, R.layout.infolist_item_leftpic},
            {"4", "", R.layout.infolist_item_titletime},
            {"5", PIC, R.layout.infolist_item_rightpic},
            {"5", "", R.layout.infolist_item_titletime},
            {"6", PICS, R.layout.infolist_item_threepic},
            {"7", PIC, R.layout.infolist_item_bigpic},
            {"8", PICS, R.layout.infolist_item_leftonerighttwo},
            {"9", PICS, R.layout.infolist_item_lefttworightone},
            {"10", PIC, R.layout.infolist_item_leftpic},
            {"11", PIC, R.layout.infolist_item_bigvideo},
            {"12", PIC, R.layout.infolist_item_leftvideo},
            {"13", PIC, R.layout.infolist_item_titletime_i},
            {"14", PIC, R.layout.infolist_item_leftpic_audio},
            {"100", "", R.layout.infolist_rsjj},
            {"", "", R.layout.infolist_column_more},
            {"99", PIC, R.layout.infolist_item_titletime},
        };
        // Every row shares the same resource, name, time, source, infotype and comment count; only
        // listtype and image URLs vary from case to case.
        List<InfoListEntity.InfoEntity> rows = new ArrayList<>();
        for (Object[] c : cases) {
            InfoListEntity.InfoEntity row = new InfoListEntity.InfoEntity();
            row.setResourceId("18");
            row.setResName("要闻");
            // The title carries the row's index (position 4 gets index 4), so a later check can
            // tell which position last filled a view.
            row.setInfotitle("第" + rows.size() + "条");
            row.setTime("1718845200000");
            row.setSource("城市门户");
            row.setInfoType("1");
            row.setListType((String) c[0]);
            row.setImageurl((String) c[1]);
            row.setCommentcount(36);
            rows.add(row);
        }
        ListView list = new SingleLayoutListView(activity);
        InfoListAdapter adapter = new InfoListAdapter(activity);
        list.setAdapter(adapter);
        adapter.notifyRefresh(rows);

        View[] views = new View[cases.length];
        for (int i = 0; i < cases.length; i++) {
            // ListView keeps one recycle bin per view type, so each type has to fall below
            // getViewTypeCount.
            assertTrue(adapter.getItemViewType(i) < adapter.getViewTypeCount());
            views[i] = adapter.getView(i, null, list);
            // Inflating with the list as parent but unattached gives the expected tree the same
            // layout params the adapter's rows get.
            View expected = LayoutInflater.from(activity).inflate((Integer) cases[i][2], list, false);
            assertEquals("listtype " + cases[i][0] + " " + cases[i][1], shape(expected), shape(views[i]));
        }
        // Row 3 is listtype 4 with a picture, which uses the left-picture layout and shows its
        // source. Row 11 is listtype 10, which has the same layout but shows the count 36 with a
        // suffix.
        assertEquals("第0条", ((TextView) views[0].findViewById(R.id.infolist_item_title)).getText().toString());
        // the comment style shows the comment count where the others show the source
        assertEquals("城市门户", ((TextView) views[3].findViewById(R.id.infolist_item_source)).getText().toString());
        assertEquals("36评", ((TextView) views[11].findViewById(R.id.infolist_item_source)).getText().toString());
        // a row without a listtype heads its column's rows
        assertEquals("要闻", ((TextView) views[17].findViewById(R.id.class_title)).getText().toString());
        // a row given back by the list for one of the same type is filled again, not rebuilt
        assertEquals(views[1], adapter.getView(4, views[1], list));
        // Position 4 is listtype 4 with no picture and row 1 is listtype 2; both use the
        // title-and-time layout. The adapter therefore hands back the view it was given, now
        // carrying the title with index 4.
        assertEquals("第4条", ((TextView) views[1].findViewById(R.id.infolist_item_title)).getText().toString());
    }
}
