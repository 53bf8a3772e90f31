/*
 * Asks the PackageManager for another package's version name, version code or presence. The
 * version readers turn a null or empty name and any lookup failure into null or 0, while
 * isPackageInstalled catches only NameNotFoundException.
 */
package com.samsung.android.ruler.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageUtil {

    public static String getVersionName(Context context, String packageName){

        if(packageName == null || packageName.equals("")){
            return null;
        }
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try{
            // Flags 0 asks for no extra component info; only the version fields are read.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Log.d("PackageUtil", "versionName: " + info.versionName);
            versionName = info.versionName;
        } catch(Exception e){
            // Any exception, including a missing package, is printed and null is returned.
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getVersionCode(Context context, String packageName){
        if(packageName == null || packageName.equals("")){
            return 0;
        }

        int versionCode = 0;

        PackageManager pm = context.getPackageManager();
        try{
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Log.d("PackageUtil", "versionCode: " + info.versionCode);
            versionCode = info.versionCode;
        } catch(Exception e){
            e.printStackTrace();
        }

        return versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName){

        PackageManager pm = context.getPackageManager();
        try{
            // Installed means getPackageInfo succeeds; the activity info that GET_ACTIVITIES adds
            // is not read.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            return true;
        } catch(PackageManager.NameNotFoundException e){
            return false;
        }

    }
}
