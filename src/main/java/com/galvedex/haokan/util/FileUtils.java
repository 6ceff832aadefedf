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
            // listFiles() returns null for an unreadable directory, which then counts as empty.
            File[] files = f.listFiles();
            for (File file : files == null ? new File[0] : files) {
                size += getFileSize(file);
            }
        } else {
            size += f.length();
        }
        return size;
    }
}
