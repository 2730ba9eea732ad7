/*
 * Turns a picker Uri into a file path by one of three routes: document Uris by their provider
 * authority, other content Uris by the _data column, and file Uris by their path part. The
 * document and content routes share getDataColumn, which reads the first matching row and closes
 * its cursor. An unhandled authority, scheme or type gives null.
 */
package com.eldero.android.platform.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择器返回的 Uri 得到文件路径：4.4 起的文档 Uri（外部存储、下载、媒体库）、
 * content Uri（其 _data 列）和 file Uri；得不到时为 null
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        // The version check comes first, so DocumentsContract, which was added in API 19, is never
        // called on older systems.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For image:123 the split holds image and 123; an id with no colon gives one element,
            // and the length checks below guard against that.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:DCIM/a.jpg"
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download ids must be plain numbers, because Long.parseLong throws
                // NumberFormatException on any other form and that exception is not caught here.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image:123"
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unrecognised media type leaves contentUri null, so the method returns null.
                if (contentUri != null && split.length > 1) {
                    // The row is chosen by its _id, so image:123 queries the images table for _id
                    // 123.
                    return getDataColumn(context, contentUri, "_id=?", new String[] {split[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below turns that, like any query error, into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
