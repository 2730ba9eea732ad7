/*
 * Opens a JS SDK page with JsPage and calls the fragment's WebViewClient directly on the shadowed
 * WebView. It checks the loaded address, the back, forward and refresh bar, the bundled error
 * page, the closing link, and that refusing an attachment dialog starts nothing.
 */
package com.eldero.android.product.base.jssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebViewClient;

import com.eldero.android.product.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CordovaNoTitleFragmentTest {

    private static int backgroundOf(JsPage page, int id) {
        // Returns the resource id the button's background was created from, so bar states compare
        // as ids.
        return shadowOf(page.fragment.getView().findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void loadsItsUrlFreshNavigatesAndShowsTheErrorPage() throws Exception {
        JsPage page = JsPage.open("www.city-portal.example/jssdk/demo.html");
        assertEquals("http://www.city-portal.example/jssdk/demo.html", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).didClearCacheIncludeDiskFiles());

        // the bottom bar follows the page's history
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Going back is allowed and going forward is not, so onPageFinished sets the back button
        // active and the forward button inactive.
        shadowOf(page.webView).setCanGoBack(true);
        client.onPageFinished(page.webView, "http://www.city-portal.example/jssdk/next.html");
        assertEquals(R.drawable.article_link_goback, backgroundOf(page, R.id.webview_goback_btn));
        assertEquals(R.drawable.article_link_nogoforword, backgroundOf(page, R.id.webview_forword_btn));
        page.fragment.getView().findViewById(R.id.webview_goback_btn).performClick();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        page.fragment.getView().findViewById(R.id.webview_forword_btn).performClick();
        // With no forward history, the forward button does not call goForward.
        assertEquals(0, shadowOf(page.webView).getGoForwardInvocations());
        page.fragment.getView().findViewById(R.id.webview_refresh_btn).performClick();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // a page that fails to load is replaced by the bundled error page
        client.onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.city-portal.example/jssdk/next.html");
        assertEquals("file:///android_asset/errorhtml.html", shadowOf(page.webView).getLastLoadedUrl());
        // The error page is a bundled asset. read() returns -1 for an empty file, so a positive
        // first byte shows the asset has content.
        try (InputStream in = page.host.getAssets().open("errorhtml.html")) {
            assertTrue(in.read() > 0);
        }
        // a link ending in /back closes the host
        client.shouldOverrideUrlLoading(page.webView, "http://www.city-portal.example/jssdk/back");
        // The host activity is finishing after the /back link.
        assertTrue(page.host.isFinishing());
    }

    @Test
    public void anAttachmentLinkIsNotLoadedWhenTheUserSaysNo() {
        JsPage page = JsPage.open("www.city-portal.example/jssdk/demo.html");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // the dialog handles the link: the web view must not load (and so download) it as well
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://www.city-portal.example/files/guide.pdf"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, no activity is started for the file.
        assertNull(shadowOf(page.host).getNextStartedActivity());
    }
}
