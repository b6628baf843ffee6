/*
 * Stateless helpers for joining paths, showing byte counts, and filtering files by name suffix.
 */
package com.ds.daisi.util;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;

/**
 * 文件工具：拼接路径、文件大小显示、按后缀过滤
 */
public class FileUtils {

    public static String makePath(String dir, String name) {
        // Avoids a doubled separator: with name b, dir /a/ and dir /a both give /a/b.
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /**
     * 字节数转为 B/KB/MB/GB 显示
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit is used below 1024 of the next unit. For example, 1023 stays 1023B with no
        // decimals, and 1536 becomes 1.50KB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // 1024*1024*1024 still fits in an int, so the comparison with the long size is exact.
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 只接受以指定后缀结尾的文件
     */
    public static class FileSuffixrFilter implements FileFilter {

        private String suffix;

        public FileSuffixrFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File file) {
            // Directories are rejected even when their name ends with the suffix. The suffix match
            // is case-sensitive.
            return file.isFile() && file.getName().endsWith(suffix);
        }
    }
}
