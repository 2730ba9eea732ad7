/*
 * Follows the wrapper activity when it is given a light-app type it has no page for: it must start
 * the building page and finish itself, and the building page must show the passed light-app name
 * as its title. The type 88 and lightname extras are what the wrapper reads, and the intent it
 * started is used to build the building activity, so those extras carry over to it.
 */
package com.eldero.android.product.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildingActivityTest {

    @Test
    public void aNativeLightAppWithoutAPageOpensTheBuildingPage() {
        // as a light-app grid starts a native app (AddView) that the app has no page for
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class)
                .putExtra("type", 88).putExtra("lightname", "群众诉求");
        WrapFragmentActivity wrap = Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().get();
        Intent next = shadowOf(wrap).getNextStartedActivity();
        assertEquals(BuildingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wrap.isFinishing());
        BuildingActivity building = Robolectric.buildActivity(BuildingActivity.class, next).setup().get();
        assertEquals("群众诉求", ((TextView) building.findViewById(R.id.top_title_tv)).getText().toString());
    }
}
