package com.galvedex.haokan.util;

import java.io.File;

public final class FileUtils {

    /**
     * Sums file lengths recursively; a plain file returns its own length.
     */
    public static long getFileSize(File f) // 取得文件夹大小
    {
        long size = 0;
        if (f.isDirectory()) {
            // listFiles() can return null for an unreadable directory, which would throw here.
            for (File file : f.listFiles()) {
                size += getFileSize(file);
            }
        } else {
            size += f.length();
        }
        return size;
    }
}
