/*
 * AsyncTask that downloads the APK at the given URL into the downloads cache directory and shows
 * its progress in a custom notification. When the download finishes, it opens the package
 * installer, but only if the file's package name and signatures match the running app.
 * onPreExecute builds the notification and fixes fileUri. doInBackground takes the length from one
 * connection and then streams the body from a separate HttpGet into the file, while a Timer
 * publishes curSize every two seconds. onProgressUpdate redraws the bar and the percentage, and
 * onPostExecute clears the notification before the signature check.
 */
package com.eldero.android.product.base.versionUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;

import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.product.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步更新类文件
 *
 */
public class DownLoadApp extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String downloadUrl;
    /**
     * Limited to two fraction digits in onPreExecute, so the percentage shows e.g. 24.68.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Taken from URLConnection.getContentLength, which returns -1 when the server sends no length.
     */
    private int fileSize;
    /**
     * Written by the download loop and read by the timer thread.
     */
    private int curSize;
    private Timer timer;
    private String apkName = "weidoor_product.apk";
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The same id is used for every notify and cancel, so progress updates replace one
     * notification instead of stacking.
     */
    private final int NOTIFICATION_ID = 1;
    private String fileUri;

    public DownLoadApp(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void onPreExecute() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        fileUri = SDCardUtils.getCacheDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + apkName;
        intent.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        notification = new Notification(R.drawable.version_download,
                context.getResources().getString(R.string.check_version_download_now),
                System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews rv = new RemoteViews(
                context.getPackageName(),
                R.layout.version_download_notify);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // fileSize is still 0 here; the real maximum is passed again on every progress update.
        rv.setProgressBar(R.id.notify_pb, fileSize, 0, false);
        rv.setImageViewResource(R.id.notify_image, R.mipmap.ic_logo);
        rv.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded) + "：0%");
        notification.contentView = rv;
        notification.contentView.setOnClickPendingIntent(R.id.update_layout, pendingIntent);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            // The timeout applies only to this connection, which is used just for the length; the
            // actual body comes from the HttpGet below.
            conn.setConnectTimeout(4000);
            fileSize = conn.getContentLength();
            timer = new Timer();
            final File newVersionFile = FileUtils.getFileByPath(fileUri);
            // First tick after 2000 ms, then every 2000 ms; ticks stop once curSize exceeds
            // fileSize or the timer is cancelled.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (curSize <= fileSize) {
                        publishProgress(curSize);

                    }
                }
            }, 2000, 2000);
            HttpGet request = new HttpGet(downloadUrl);
            HttpResponse response = new DefaultHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                FileOutputStream fos = new FileOutputStream(newVersionFile);
                byte[] buffer = new byte[8912];
                int len = 0;
                while (true) {
                    // read returns -1 at end of stream; each chunk writes exactly len bytes and
                    // adds len to curSize.
                    if ((len = is.read(buffer)) == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    curSize = curSize + len;
                }
                // Sets the counter to the reported length before the timer is stopped.
                curSize = fileSize;
                timer.cancel();
                fos.close();
                is.close();
                return "downover";
            } else {
                // A non-200 status returns null, so onPostExecute only removes the notification.
                timer.cancel();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // timer is still null when the exception happens before it is created, for example on
            // a malformed URL.
            if (timer != null) {
                timer.cancel();
            }
        }
        return "downover";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        notification.contentView.setProgressBar(R.id.notify_pb, fileSize,
                values[0], false);
        // Example: 2048 of 8192 bytes gives 2048.0 / 8192 * 100 = 25, shown as "25%".
        String result = numberFormat.format((double) values[0] / fileSize * 100);
        notification.contentView.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded) + "：" + result + "%");
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    protected void onPostExecute(String result) {
        // On "downover" the notification is removed before the install check, so it disappears
        // even if installation is refused.
        if ("downover".equals(result)) {//下载完成
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
            // A mismatched or unreadable archive ends quietly here; the file stays on disk and no
            // installer opens.
            if (!isSignedAsInstalledApp(fileUri)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + fileUri), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, it carries at
     * least one signature, and its signature array equals the installed app's element by element;
     * any exception yields false.
     */
    private boolean isSignedAsInstalledApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
