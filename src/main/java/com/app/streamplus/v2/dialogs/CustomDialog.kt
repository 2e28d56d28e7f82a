/*
 * Shows a centered, cancelable message dialog whose layout is set at construction; setProperties
 * fills the header and info texts and then shows the dialog itself, so callers do not call show().
 */
package com.app.streamplus.v2.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.TextView
import com.app.streamplus.R

class CustomDialog(context: Context) : Dialog(context) {


    init {
        setContentView(R.layout.activity_dialog)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        window!!.setGravity(Gravity.CENTER)
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setProperties(header: String, mInfo: String) {

        findViewById<TextView>(R.id.header).text = header

        findViewById<TextView>(R.id.info).text = mInfo

        show()

    }

}
