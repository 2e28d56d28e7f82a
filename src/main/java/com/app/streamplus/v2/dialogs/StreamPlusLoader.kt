/*
 * Shows a full-screen loading dialog that back presses and outside taps cannot close, so it stays
 * up until code dismisses it.
 */
package com.app.streamplus.v2.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.app.streamplus.R

class StreamPlusLoader(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.activity_dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels

        // Sizes the window to the screen's pixel width and height from the display metrics.
        window!!.setLayout(width, height)
        window!!.setGravity(Gravity.FILL)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
