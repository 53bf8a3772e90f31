package com.google.android.material.oneui.floatingdock.widget

import Z1.b_2
import android.content.Context
import android.util.AttributeSet
import m.A_2

class FloatingMenuItemView
    (context: Context, attrs: AttributeSet?) : A_2(context, attrs) {

    // Background is picked once here, so later changes in this check aren't reflected.
    init {
        if (b_2.V(context)) {
            background = context.getDrawable(2131231060)
        } else {
            background = context.getDrawable(2131231061)
        }
    }
}
