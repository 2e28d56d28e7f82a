/*
 * Checks that SplashScreen waits about two seconds, then finishes and opens LoginActivity when no
 * user is stored and MainActivity when one is.
 */
package com.app.streamplus

import android.os.Looper
import com.app.streamplus.v2.activities.auths.LoginActivity
import com.app.streamplus.v2.activities.auths.SplashScreen
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.database.smallDatas.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private fun screenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // After 1,900 ms nothing has started; another 100 ms reaches 2,000 ms, so the delay must
        // fall after 1,900 ms and no later than 2,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun opensLoginWithoutAStoredUserAndMainWithOne() {
        assertEquals(LoginActivity::class.java.name, screenAfterSplash())
        // A minimal stored reply with a status and a token is enough for the splash screen to
        // choose MainActivity.
        User(RuntimeEnvironment.getApplication()).storeUser("""{"status":true,"access_token":"t"}""")
        assertEquals(MainActivity::class.java.name, screenAfterSplash())
    }
}
