/*
 * File helpers that resolve image content URIs to paths, copy files, and read and write text
 * files. They also unpack a zip and report the outcome through a Handler, delete and size
 * directory trees recursively, hash a URL into a file name, and pick cache or temporary locations.
 * Most methods take plain path strings and build File objects themselves. Several report failure
 * by returning false, null or -1 instead of throwing, while upzipFile both throws and sends
 * messages. Whether external or internal storage is used depends on Environment state checked at
 * each call.
 */
package com.eldero.android.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.eldero.android.platform.config.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 *
 * @Description: 文件处理类
 */
public class FileUtil {

    public static File changeTheUri2File(Activity mContext,Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the media DATA column of the first row for the URI, so the query is expected to
        // return at least one row.
        Cursor actualimagecursor = mContext.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String result_path = actualimagecursor.getString(actual_image_column_index);
        // Every "/." becomes "/", which strips the dot from dot-prefixed path segments:
        // "/sdcard/.thumbs/a.jpg" turns into "/sdcard/thumbs/a.jpg".
        result_path = result_path.replace("/." , "/");
        File file = new File(result_path);
        return file;
    }
    public static File changeTheUri2FileKITKAT(Activity mContext,Uri uri) {
        String res = null;
        res = GetPathFromUri4kitkat.getPath(mContext, uri);
        File file = new File(res);
        return file;
    }
    public static boolean copyFile(File sourcefile,String to_path,String filename) {
        boolean result = false;
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // The name always gets ".png" and is joined to to_path with no separator, so to_path
            // must end with one: "/data/img/" and "a" give "/data/img/a.png".
            filename = filename + ".png";
            File dir = new File(to_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File targeFile = new File(to_path + filename);
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourcefile));
            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targeFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
            // Set only after the whole stream is copied and flushed. Any exception leaves it
            // false, and the finally block closes whichever streams were opened.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                if (inBuff != null)
                    inBuff.close();
                if (outBuff != null)
                    outBuff.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * @Description: 将txt文件的字符串读出来
     */
    public static String readTxtFile(String fileNamePath) {
        String textString = null;
        File file = new File(fileNamePath);
        if (file.exists()) {
            try {
                Scanner scanner = new Scanner(file);
                StringBuilder builder = new StringBuilder();
                while (scanner.hasNextLine()) {
                    // nextLine strips line endings and nothing is added back, so "ab\ncd" reads as
                    // "abcd". A missing file returns null rather than an empty string.
                    builder.append(scanner.nextLine());

                }
                scanner.close();
                textString = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return textString;
    }

    public static File saveTxtFile(String txt,String fileNamePath,String fileName) {
        File file = null;
        // Null or empty text writes nothing and returns null.
        if (TextUtils.isEmpty(txt)) {
            return file;
        }
        File dir = new File(fileNamePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, fileName);
        try {
            PrintStream out = new PrintStream(file);
            // println appends a line separator after the text, and an existing file with the same
            // name is overwritten.
            out.println(txt);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     *
     * @Description:解压缩文件
     * @param  zipFileName zip包地址，targetBaseDirName要解压到的地址
     */
    public  static void upzipFile(String zipFileName, String targetBaseDirName, Handler handler) throws Exception {
        // Normalizing the trailing separator lets entry names be appended directly to the base
        // directory.
        if(!targetBaseDirName.endsWith(File.separator )){
            targetBaseDirName += File.separator ;
        }
        try{
            File file = new File(zipFileName);
            // A missing zip returns quietly without sending any message to the handler.
            if(file == null || !file.exists()) {
                return ;
            }
            ZipFile zipFile = new ZipFile(zipFileName);
            byte [] buffer = new byte[4096];
            Enumeration<?> entrys = zipFile.entries();
            while(entrys.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entrys.nextElement();
                String entryName = entry.getName();
                String targetFileName = targetBaseDirName + entryName;
                if(entry.isDirectory()){
                    new File(targetFileName).mkdirs();
                }else{
                    new File(targetFileName).getParentFile().mkdirs();
                    // Entry paths containing ".." abort with a plain Exception. It is not an
                    // IOException, so it skips the catch, sends no message and propagates to the
                    // caller, while the finally block still deletes the zip.
                    if(targetFileName.contains("..")){
                        throw new Exception("unsecurity zipfile!");
                    }
                    File targetFile = new File(targetFileName);
                    FileOutputStream os = new FileOutputStream(targetFile);
                    InputStream is = zipFile.getInputStream(entry);
                    int bytes_read = 0;
                    while((bytes_read=is.read(buffer))!= -1){
                        os.write(buffer, 0, bytes_read);
                    }
                    os.close();
                    is.close();
                }
            }
            // Message 301 is sent only after every entry is written. An IOException anywhere sends
            // 302 instead.
            Message msg = handler.obtainMessage();
            msg.what = 301;
            handler.sendMessage(msg);
        }catch(IOException err){
            err.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 302;
            handler.sendMessage(msg);
        }finally{
            // The zip is deleted whether extraction succeeded or failed, so a failed run cannot be
            // retried from the same file.
            File file = new File(zipFileName);
            if(file.exists()){
                file.delete();
            }
        }
    }



    /**
     * Deletes depth first, removing children before their directory, because a non-empty directory
     * cannot be deleted. A directory whose listing is null or empty is deleted directly.
     */
    public static void delFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                delFile(childFile.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * Sums file sizes in megabytes as a double. For example, a 1,048,576-byte file counts as 1.0
     * and a 524,288-byte one as 0.5, and a missing path gives 0.
     */
    public static double getDirSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File f : children)
                    size += getDirSize(f);
            } else {
                size = file.length() / ((double)1024) / ((double)1024);// 运算结果为MB

            }
        }
        return size;
    }

    /**
     *
     * @Description: 转换URL到md5
     */
    public static String  changeUrltoPath(String picUrl){
        // Hashes the URL's bytes, taken in the platform default charset, with MD5 and renders the
        // 16 digest bytes through getString. If MD5 is unavailable, the result is the empty
        // string.
        String path="";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(picUrl.getBytes());
            byte[] bytetemp = md5.digest();
            path=getString(bytetemp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Appends each byte as a signed decimal with no padding or separator, so bytes {-1, 16, 5}
     * give "-1165". The output length therefore varies with the values.
     */
    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(b[i]);
        }
        return sb.toString();
    }

    /**
     *
     * @Description: 生成新文件
     */
    public static File createTmpFile(Context context) {
        File pic;
        File tmpFile;
        // With external storage mounted, the file goes under Pictures plus the JSSDK folder name,
        // which is created if needed. Otherwise it goes into the app cache dir. Only the File
        // object is returned, and the image file itself is not created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pic = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + Constant.JSSDKNAME);
            if (!pic.exists()) {
                pic.mkdirs();
            }
            // Names have second resolution, so two calls within the same second return the same
            // path.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            tmpFile = new File(pic, fileName + ".jpg");
        } else {
            pic = context.getCacheDir();
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            tmpFile = new File(pic, fileName + ".jpg");
        }
        return tmpFile;
    }

    /**
     * Prefers the external cache dir and falls back to a ".android/<package>/" path on external
     * storage when that is null. It uses internal files storage when no card is mounted, and
     * returns null if the directory cannot be created.
     */
    public static File getCacheDir(String dirName) {
        File dir = null;
        boolean sdPresent = isExistsSdcard();
        if (sdPresent) {
            dir = x.app().getExternalCacheDir();
            if (dir == null) {
                dir = new File(Environment.getExternalStorageDirectory(), ".android/" + x.app().getPackageName() + "/" + dirName);
            } else {
                dir = new File(dir, dirName);
            }
        } else {
            dir = new File(x.app().getFilesDir(), dirName);
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = null;
            }
        }
        return dir;
    }

    public static boolean isDiskAvailable() {
        // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes. With no card mounted the size is
        // 0, so this returns false.
        return getDiskAvailableSize() > 10 * 1024 * 1024; // > 10M
    }

    public static long getDiskAvailableSize() {
        if (!isExistsSdcard())
            return 0;
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both values are held as long before multiplying, so the product of available blocks and
        // block size does not overflow int on large cards.
        return availableBlocks * blockSize;
    }

    /**
     * 是否存在sd卡
     */
    public static   Boolean isExistsSdcard() {
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns bytes, unlike getDirSize, which returns megabytes. A directory whose listing is null
     * counts as 0.
     */
    public static long getFileOrDirSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }

        long dirSize = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                dirSize += getFileOrDirSize(child);
            }
        }
        return dirSize;
    }
    public static boolean copy(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.exists()) {
            return false;
        }
        File toFile = new File(toPath);
        // Any existing file or directory at the target is removed first, then the parent dirs are
        // created. A missing source returns false before the target is touched.
        IOUtil.deleteFileOrDir(toFile);
        toFile.getParentFile().mkdirs();
        boolean result = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(toFile);
            IOUtil.copy(in, out);
            result = true;
        } catch (Throwable e) {
            LogUtil.d(e.getMessage(), e);
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
        return result;
    }

    public static int CopySdcardFile(String fileFrom,String fileTo){
        // Returns 0 on success and also when the source does not exist, in which case nothing is
        // copied. It returns -1 only when an exception occurs.
        int returncode = 0;
        try {
            // The upload folder is created even though the copy target is fileTo, which need not
            // lie inside it.
            String folder = Constant.JSSDK_UPLOADFOLDER;
            File dir=new File(folder);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File oldfile = new File(fileFrom);
            if(oldfile.exists()){
                InputStream fosfrom = new FileInputStream(fileFrom);
                OutputStream fosto = new FileOutputStream(fileTo);
                byte bt[] = new byte[1024];
                int c;
                // The loop stops on any read result not above zero, which covers end of stream
                // (-1).
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosto.close();
            }
        }
        catch (Exception ex) {
            returncode = -1;
        }
        return returncode;
    }
}
