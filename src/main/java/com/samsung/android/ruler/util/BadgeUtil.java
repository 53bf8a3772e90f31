/*
 * Sets badge text on one item of a PopupMenu through a single shared instance that createInstance
 * creates on first use.
 */
package com.samsung.android.ruler.util;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SemMenuItem;
import android.widget.PopupMenu;

public class BadgeUtil {

    private static final String TAG = "BadgeUtil";

    private BadgeUtil settings = null;

    private static BadgeUtil mInstance = null;

    private BadgeUtil(){}

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BadgeUtil createInstance(){
        if(mInstance == null){
            mInstance = new BadgeUtil();
        }

        return mInstance;
    }

    public boolean setPopupMenuBadge(PopupMenu popup, String text, int resId){

        Log.d(TAG, "setPopupMenuBadgeText start");

        if(popup == null){
            Log.d(TAG, "setPopupMenuBadgeText : popupMenu is null");
            return false;
        }

        Menu menu = popup.getMenu();
        MenuItem item = menu.findItem(resId);
        // The item found by resId is cast to SemMenuItem to reach setBadgeText; false comes back
        // only for a null popup.
        SemMenuItem semMenu = (SemMenuItem)item;

        semMenu.setBadgeText(text);

        return true;
    }
}
