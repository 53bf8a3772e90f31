/*
 * Builds storage directory paths for the app and has fileManager create each folder before
 * returning it. The public getters cover three places: a gallery folder named after the app under
 * DCIM, a dated folder under the app-specific external files directory, and an image cache under
 * internal files. Every path ends with a slash so callers can append a file name directly.
 */
package com.samsung.android.ruler.util.files;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.samsung.android.ruler.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VIFiePath {

    private static final String TAG = "VIFiePath";
    /**
     * Computed once when the class loads, from the external storage root at that time.
     */
    public static final String jpgsavePath = Environment.getExternalStorageDirectory() + "/DCIM/";

    public static String getToday() {
        // The pattern gives eight digits, year then month then day, in the default time zone, so
        // each calendar day gets its own folder.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final String today = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "Today: " + today);
        return today;
    }

    public static String getSavePathExternalWithToday(Context context) {
        // The result is <external files dir>/ARruler/<yyyyMMdd>/.
        final String path = getSavePathExternal(context) + getToday() + "/";
        fileManager.createFolder(path);
        return path;
    }

    public static String getSavePathGallery(Context context) {
        final String path = jpgsavePath + context.getString(R.string.app_name) + "/";
        fileManager.createFolder(path);
        return path;
    }

    //앱 전용 외부 저장소
    private static String getSavePathExternal(Context context) {
        final String savePathExternal = context.getExternalFilesDir(null) + "/ARruler/";
        Log.d(TAG, "savePathExternal: " + savePathExternal);
        return savePathExternal;

    }

    //앱 전용 내부 저장소
    private static String getSavePathInternal(Context context) {
        final String savePathInternal = context.getFilesDir().getAbsolutePath() + "/ARruler/";
        Log.d(TAG, "savePathInternal: " + savePathInternal);
        return savePathInternal;
    }

    public static String getImageCachePath(Context context) {
        // The result is <internal files dir>/ARruler/image-cache/.
        final String cachePath = getSavePathInternal(context) + "image-cache/";
        fileManager.createFolder(cachePath);
        return cachePath;
    }

}
