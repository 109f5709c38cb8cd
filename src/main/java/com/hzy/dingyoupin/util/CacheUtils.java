/*
 * Deletes files depth-first: clearCache empties the two cache directories, and deleteFolder also
 * removes the chosen folder itself.
 */
package com.hzy.dingyoupin.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：应用的缓存目录，以及拍照、裁剪、签名存放图片的文件夹。
 */
public class CacheUtils {

    /**
     * Deletes everything inside the app's internal and external cache directories; the
     * directories themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, and
        // deleteContents skips null.
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Deletes the folder at path with all its files and sub-folders. A missing folder is ignored.
     */
    public static void deleteFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) return;
        deleteContents(folder);
        folder.delete();
    }

    private static void deleteContents(File dir) {
        if (dir == null) return;
        // listFiles gives null for a plain file or an unreadable path, so deleteFolder on a file
        // just deletes that file.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first because File.delete removes only empty directories.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
