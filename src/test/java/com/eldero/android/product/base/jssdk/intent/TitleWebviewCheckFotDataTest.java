/*
 * Starts each of the two checked web containers with the same intent and checks that, when the key
 * server refuses the page's URL, the container loads nothing, shows the refusal toast and finishes
 * on its own. The web view's only URL is about:blank, loaded when the activity is destroyed.
 */
package com.eldero.android.product.base.jssdk.intent;

import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.product.R;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TitleWebviewCheckFotDataTest {

    @Test
    public void theKeyServerRefusesSoCheckedContainersCloseUnloaded() {
        Intent intent = new Intent()
                .putExtra("webviewurl", "www.city-portal.example/jmportal/splash/link.html")
                .putExtra("cordovawebviewtitle", "")
                .putExtra("isgoback", "9");
        // The container's simple name is the assertion message, so a failure names which of the
        // two containers broke.
        for (Class<? extends Activity> container : java.util.Arrays.asList(TitleWebviewCheckFotData.class, NoTitleWebviewCheckForData.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(container, intent).setup();
            Activity activity = controller.get();
            CordovaWebView webView = (CordovaWebView) activity.findViewById(R.id.cordovawebview);
            // R.bool.is_check: the page waits for the key server's answer for its URL
            assertNull(shadowOf(webView).getLastLoadedUrl());
            // The refusal arrives after setup, so the test polls until the activity finishes
            // itself.
            waitUntil(activity::isFinishing);
            assertEquals(container.getSimpleName(), "非法应用", ShadowToast.getTextOfLatestToast());
            // The URL is still unloaded after the refusal, not merely before the answer came.
            assertNull(shadowOf(webView).getLastLoadedUrl());
            controller.destroy();
            // The only URL the web view ever gets is the blank page loaded on destroy.
            assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
