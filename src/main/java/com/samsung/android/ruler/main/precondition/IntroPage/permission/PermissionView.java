/*
 * A permission row view that inflates its own layout into itself on construction; init then fills
 * in the title, summary and icon.
 */
package com.samsung.android.ruler.main.precondition.IntroPage.permission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.ruler.R;

/**
 * One row of the permission intro page: icon, permission name and what it is used for.
 */
public class PermissionView extends LinearLayout {

    public PermissionView(Context context) {
        super(context);
        // attachToRoot true places the inflated layout inside this LinearLayout, which the
        // findViewById calls in init rely on.
        LayoutInflater.from(context).inflate(R.layout.permission_item, this, true);
    }

    public void init(String title, String summary, Drawable icon) {
        ((TextView) findViewById(R.id.permission_title)).setText(title);
        ((TextView) findViewById(R.id.permission_summary)).setText(summary);
        ((ImageView) findViewById(R.id.permission_icon)).setImageDrawable(icon);
    }
}
