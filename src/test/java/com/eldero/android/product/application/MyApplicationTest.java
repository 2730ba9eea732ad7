/*
 * Checks what the application sets up at start: that Robolectric created the app class, that the
 * shared context is that app, the xUtils database name and version, the download, zip and reader
 * folders, a Cordova flag and the stored push setting. The main looper is idled first so that work
 * posted during onCreate has run before anything is read.
 */
package com.eldero.android.product.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAsTheManifestApplication() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        assertEquals("jmportal.db", MyApplication.daoConfig.getDbName());
        assertEquals(6, MyApplication.daoConfig.getDbVersion());
        assertTrue(new File(MyApplication.OFFLINE_FILEDOWNLOAD).isDirectory());
        assertTrue(new File(MyApplication.SYSTEM_ZIP).isDirectory());
        assertTrue(new File(MyApplication.SYSTEM_Reader_SDCARDPATH).isDirectory());
        assertTrue(MyApplication.OFFLINE_FILEDOWNLOAD.endsWith("/Android/data/com.eldero.android.product/offline/download/"));
        assertTrue(CordovaWebView.isvalid);
        // The default passed to SPUtils.get is false, so this passes only if startup stored true
        // under that key.
        assertTrue((Boolean) SPUtils.get("issetting_pushopen", false));
    }

    @Test
    public void aPushRegistrationFailingAtStartKeepsThePushSettingOnForTheNextLaunch() {
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the push registration that the second onCreate starts fails; the
        // stored push setting must still read true afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) SPUtils.get("issetting_pushopen", false));
    }
}
