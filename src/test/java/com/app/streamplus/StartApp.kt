/*
 * Has no assertions; it passes as long as each screen in the chain can be built and run.
 */
package com.app.streamplus

import android.app.Activity
import android.os.Looper
import com.app.streamplus.v2.network.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command, with Robolectric as the device: it starts the activity that the
 * manifest's MAIN/LAUNCHER intent names, runs the main looper past each screen's delays, starts each
 * activity that the app asks for and prints the name of each screen it reaches. -Dbase_api points
 * the app at a backend, such as the stand-in of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Without the property, Request.base_api keeps whatever value the app gives it.
        System.getProperty("base_api")?.let { Request.base_api = it }
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // The walk stops when a screen starts no activity within its 3 seconds, or starts one
        // without a component.
        while (intent?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            // Each screen gets the intent that started it, so extras passed along the way reach
            // it.
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            println("Screen reached: ${screen.simpleName}")
            // Three seconds covers the splash screen's delay, which SplashScreenTest places
            // between 1,900 and 2,000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            intent = shadowOf(activity).nextStartedActivity
        }
    }
}
