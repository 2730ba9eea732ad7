package com.eldero.android.product.base.jssdk.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TitleWebviewCheckFotDataTest {
    private final PausedExecutorService background = new PausedExecutorService();

    @After
    public void tearDown() {
        background.shutdownNow();
    }

    @Test
    public void splashLinkWaitsForTheKeyServerBeforeLoading() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        String url = "http://www.city-portal.example/jmportal/splash/link.html";
        Intent intent = new Intent()
                .putExtra("webviewurl", url)
                .putExtra("cordovawebviewtitle", "")
                .putExtra("isgoback", "9");
        ActivityController<TitleWebviewCheckFotData> controller =
                Robolectric.buildActivity(TitleWebviewCheckFotData.class, intent).setup();
        TitleWebviewCheckFotData activity = controller.get();
        CordovaWebView webView = (CordovaWebView) activity.findViewById(R.id.cordovawebview);

        // R.bool.is_check: the page waits for the key server's answer for this URL
        assertNull(shadowOf(webView).getLastLoadedUrl());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // no key server answers here: no key, so the page stays unloaded and the screen stays open
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        assertEquals("", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        controller.destroy();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }
}
