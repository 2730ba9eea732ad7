package com.eldero.android.platform.utils;

import java.io.File;

/**
 * File checks and deletion by path or by file.
 */
public class FileUtils {

    public static File getFileByPath(String filePath) {
        // A null or empty path gives null, which the File overloads treat as nothing to check or
        // delete.
        return StringUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String srcFilePath) {
        return deleteFile(getFileByPath(srcFilePath));
    }

    /**
     * True when the file is gone afterwards, also when there was none.
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as deleted and gives true. A directory is never removed and gives
        // false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }
}
