/*
 * Runs a cold start from the launcher intent through the splash into whatever screen the splash
 * starts, saving a picture of each. The permission and IMEI are set before the splash is built,
 * and the splash's started intent becomes a live activity by loading its component class by name,
 * so the test follows the splash's choice rather than a fixed screen.
 */
package com.eldero.android.product;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.imei;
import static com.eldero.android.product.AppDriver.screenshot;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.eldero.android.product.base.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, against the backend stand-in, and draws each screen it
 * reaches into target/screens/. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The MAIN action with the LAUNCHER category, so the splash starts as it would from the
        // home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // the user allows the phone-state prompt
        grant(Manifest.permission.READ_PHONE_STATE);
        // the phone's IMEI
        imei("860000000000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        advance(1000);
        waitUntil(() -> true);
        screenshot(splash, "1-splash");

        advance(3200);
        // If the splash has started nothing by now this is null, and the next statement throws,
        // failing the test.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        // The home is drawn only once its tabs exist and the first tab's icon has become a
        // StateListDrawable, so the picture does not catch the tabs before their icons are in
        // place.
        waitUntil(() -> tabs.getTabCount() > 0
                && ((ImageView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_iv)).getDrawable() instanceof StateListDrawable);
        screenshot(main, "2-main");
        System.out.println("screens written to target/screens/");
    }
}
