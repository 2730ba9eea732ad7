/*
 * Drives one TitleWebviewQiNiu container through its title bar and its web view callbacks. It
 * checks the loaded URL and title, the refresh and close buttons, and hands-off of downloads and
 * attachment links to the system as view intents. It also checks that back closes the container
 * when isgoback is "1". The client and listeners are taken from the Robolectric shadow and called
 * by hand, since no page actually loads.
 */
package com.eldero.android.product.base.jssdk.intent;

import static com.eldero.android.product.AppDriver.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleWebviewQiNiuTest {

    @Test
    public void loadsItsUrlWithTheBarAndHandsAttachmentsToTheSystem() {
        Intent intent = new Intent()
                .putExtra("webviewurl", "www.city-portal.example/jssdk/upload.html")
                .putExtra("cordovawebviewtitle", "资料上传")
                .putExtra("isgoback", "1");
        TitleWebviewQiNiu activity = Robolectric.buildActivity(TitleWebviewQiNiu.class, intent).setup().get();
        CordovaWebView webView = (CordovaWebView) activity.findViewById(R.id.cordovawebview);
        assertEquals("http://www.city-portal.example/jssdk/upload.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("资料上传", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());

        activity.findViewById(R.id.top_refresh_r1).performClick();
        // One click gives exactly one reload of the web view.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // the close button shows once the page has a history
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Go-back must be allowed before onPageFinished runs, as the close button's visibility is
        // decided in that callback.
        shadowOf(webView).setCanGoBack(true);
        client.onPageFinished(webView, "http://www.city-portal.example/jssdk/upload2.html");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_close_r1).getVisibility());

        // a download goes to the system's viewer
        shadowOf(webView).getDownloadListener().onDownloadStart("http://www.city-portal.example/files/form.apk", "", "", "", 10);
        assertEquals("http://www.city-portal.example/files/form.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        // an attachment link asks first, and the web view leaves it to the answer
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.city-portal.example/files/guide.pdf"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载此附件？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The view intent is read only after advance(10), so the test does not depend on it
        // starting inside the click.
        advance(10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.city-portal.example/files/guide.pdf", view.getDataString());
        // pictures are not opened as pages
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.city-portal.example/files/a.jpg"));

        // isgoback "1": back closes the container at once
        activity.findViewById(R.id.top_back_rl).performClick();
        assertTrue(activity.isFinishing());
    }
}
