/*
 * Sorts files newest first by lastModified.
 */
package com.ds.daisi.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序，最新的在前
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        long l = lhs.lastModified();
        long r = rhs.lastModified();
        // Compares explicitly instead of subtracting the longs into an int, which could overflow.
        // For example, times 500 and 200 return -1, so the file with 500 goes first.
        return l < r ? 1 : (l == r ? 0 : -1);
    }
}
