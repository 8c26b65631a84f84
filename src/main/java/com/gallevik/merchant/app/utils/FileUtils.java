package com.gallevik.merchant.app.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public static void cleanMemory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            cleanMemory(file);
            file.delete();
        }
    }

    /**
     * Total bytes of the files under dir (0 if it does not exist).
     */
    public static long getFolderSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.length();
        }
        long size = 0;
        for (File file : files) {
            size += getFolderSize(file);
        }
        return size;
    }
}
