/*
 * A menu item view for the floating dock that sets its background drawable once at construction,
 * choosing the light or dark variant from the current theme.
 */
package com.google.android.material.oneui.floatingdock.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.menu.ActionMenuItemView
import com.google.android.material.resources.MaterialAttributes

class FloatingMenuItemView
    (context: Context, attrs: AttributeSet?) : ActionMenuItemView(context, attrs) {

    init {
        // The default of true means a theme that never sets isLightTheme gets the light
        // background.
        if (MaterialAttributes.resolveBoolean(context, androidx.appcompat.R.attr.isLightTheme, true)) {
            background = context.getDrawable(com.samsung.android.ruler.R.drawable.floating_menu_item_background_light)
        } else {
            background = context.getDrawable(com.samsung.android.ruler.R.drawable.floating_menu_item_background_dark)
        }
    }
}
