/*
 * Recursively empties a folder depth first, so each subfolder is cleared before its own delete is
 * tried, while the folder passed in is kept.
 */
package com.app.rtt.traffic;

import java.io.File;

/**
 * File helpers of the traffic layer.
 */
public class Algorithms {

    /** Deletes every file and folder inside dir; dir itself stays. */
    public static void removeAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                removeAllFiles(file);
            }
            file.delete();
        }
    }
}
