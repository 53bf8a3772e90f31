package com.samsung.android.ruler.util.files;

import android.util.Log;

import java.io.File;

public class fileManager {
    private static final String TAG = "fileManager";

    /**
     * Creates the folder and any missing parents. An existing folder is left as it is.
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "createFolder fail: " + path);
        }
    }
}
