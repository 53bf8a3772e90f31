/*
 * Reads values from this app's manifest meta-data. Each public reader switches to the application
 * context and fetches the bundle again through readMetaDataBundle, so every call queries the
 * PackageManager. A missing key gives the Bundle default instead of an error.
 */
package com.samsung.android.ruler.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MetaDataUtil {

    /**
     * Reads the meta-data bundle of this app's manifest; the bundle is empty when the manifest
     * declares none.
     */
    private static Bundle readMetaDataBundle(@NonNull Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle;
        bundle = appInfo.metaData != null ? appInfo.metaData : new Bundle();
        return bundle;
    }

    public static String readString(@NonNull Context context, @NonNull String name) throws PackageManager.NameNotFoundException {
        // Null when the key is absent or its value is not a string.
        return readMetaDataBundle(context.getApplicationContext()).getString(name);
    }

    public static List<String> readString(@NonNull Context context, @NonNull String ... names) throws PackageManager.NameNotFoundException {

        // The bundle is read once for all names; the list has one entry per name in the same
        // order, null for missing keys, and duplicate names give duplicate entries.
        Bundle bundle = readMetaDataBundle(context.getApplicationContext());
        List<String> result = new ArrayList<String>(names.length);
        for(String name : names){
            result.add(bundle.getString(name));
        }

        return result;
    }

    public static int readInt(@NonNull Context context, @NonNull String name) throws PackageManager.NameNotFoundException {
        // An absent key returns 0, the Bundle default.
        return readMetaDataBundle(context.getApplicationContext()).getInt(name);
    }

    public static float readFloat(@NonNull Context context, @NonNull String name) throws PackageManager.NameNotFoundException {
        // An absent key returns 0f, the Bundle default.
        return readMetaDataBundle(context.getApplicationContext()).getFloat(name);
    }
}
