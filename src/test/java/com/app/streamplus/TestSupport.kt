/*
 * Helpers shared by the Robolectric tests for waiting on asynchronous work and for reading the
 * app's info dialogs.
 */
package com.app.streamplus

import android.os.Looper
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Lets time pass on the main looper until [done] holds, while the app's other threads work. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // idleFor moves only Robolectric's clock, so the real sleep gives network and other
        // threads time to work; after 10 s of real time the check throws.
        Thread.sleep(10)
    }
}

/** Header and info of the CustomDialog shown last, or null when another dialog was. */
fun shownDialogText(): Pair<String, String>? {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
    // A dialog with no header view, such as a ProgressDialog, is not counted as a CustomDialog.
    val header = dialog.findViewById<TextView>(R.id.header) ?: return null
    return header.text.toString() to dialog.findViewById<TextView>(R.id.info).text.toString()
}
