/*
 * Sums sizes over a directory tree by recursing into every child. A file adds its length, and a
 * directory adds the sum of its children.
 */
package com.zalbenia.storemerchants.utils;

import java.io.File;

public class FileUtils {
    /**
     * 文件或目录（含子目录）的总字节数；不存在时为 0
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null if the directory cannot be read. That directory then adds 0
        // instead of throwing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
