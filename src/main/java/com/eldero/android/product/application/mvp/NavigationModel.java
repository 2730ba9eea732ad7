/*
 * Measures and clears the app's cache directory off the main thread and reports back through a
 * callback. Each call builds a local AsyncTask and runs it on the shared thread pool, so it does
 * not wait behind tasks on the default serial executor. The result is delivered in onPostExecute,
 * which AsyncTask runs on the main thread. Clearing also empties the image utility's cache.
 */
package com.eldero.android.product.application.mvp;

import android.os.AsyncTask;

import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.XImageUtils;

import java.io.File;
import java.text.DecimalFormat;

public class NavigationModel {

    public void computeCacheSize(final NavigationConstract.Callback callback) {

        class ComputeCacheSize extends AsyncTask<Integer, Integer, String> {
            @Override
            protected String doInBackground(Integer... params) {

                DecimalFormat df = new DecimalFormat("#,##0.00");
                String cacheSize = "";
                File dir = SDCardUtils.getCacheDirectory("");

                if(dir == null){
                    return "";
                }

                // A missing directory is created first, so it is measured as an empty directory
                // and the result is an empty string.
                if (dir.exists() == false) {
                    dir.mkdirs();
                }
                double shownSize = 0.0;
                double dirSize = 0.0;
                dirSize = FileUtil.getDirSize(dir);
                // The size is read as megabytes: 1536.5 formats as "1,536.50MB" with the locale's
                // grouping, 0.25 becomes 256 and formats as "256.00KB", and exactly 0 gives an
                // empty string.
                if (dirSize >= 1) {
                    shownSize = dirSize;
                    cacheSize = df.format(shownSize) + "MB";
                } else if (dirSize != 0) {
                    shownSize = dirSize * 1024;
                    cacheSize = df.format(shownSize) + "KB";
                } else {
                    cacheSize = "";
                }
                return cacheSize;
            }

            @Override
            protected void onPostExecute(String cacheSize) {
                super.onPostExecute(cacheSize);
                callback.computeSuccess(cacheSize);
            }
        }

        ComputeCacheSize compute = new ComputeCacheSize();
        compute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public void clearCache(final NavigationConstract.Callback callback) {
        class ClearCache extends AsyncTask<Integer, Integer, Boolean> {
            @Override
            protected Boolean doInBackground(Integer... params) {

                File root = SDCardUtils.getCacheDirectory("");
                if (root != null) {
                    // The whole cache directory is deleted by its path. The image cache is cleared
                    // even when no directory is found, and the task returns true whatever
                    // happened.
                    FileUtil.delFile(root.getAbsolutePath());
                }

                XImageUtils.clearCache();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                callback.clearSuccess();
            }
        }

        ClearCache clearTask = new ClearCache();
        clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

}
