/*
 * Runs AudioActivity under Robolectric against a local Backend, starting it in the constructor
 * with an event whose link and logo point at the Backend's files. Tests tap play and read the
 * outcome from the progress dialog, toast, button drawable, started service and posted
 * notification. Completion comes from advancing the main looper past the decoded length, and
 * failure from an IOException registered for the stream's data source. Notification buttons are
 * pressed through the inflated RemoteViews, and the intents they start go to a NotificationService
 * built by hand.
 */
package com.app.streamplus

import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.streamplus.stubs.Backend
import com.app.streamplus.v2.activities.audio.AudioActivity
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.notification.NOTIFICATION_ID_BIG_CONTENT
import com.app.streamplus.v2.notification.NOTIFY_DELETE
import com.app.streamplus.v2.notification.NOTIFY_PLAY
import com.app.streamplus.v2.notification.NotificationGenerator
import com.app.streamplus.v2.notification.NotificationService
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioActivityTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val audio: AudioActivity

    /** The device's decoder, which knows the stream's length. */
    private fun decodeStreams() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }

    init {
        // The device's part: its content providers and its decoder.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // MediaInfo(60_000, 0) gives every stream a 60,000 ms length and no preparation delay; it
        // has to be installed before the activity prepares a player.
        decodeStreams()
        val event = JSONObject().put("id", 7).put("title", "Morning Service")
            .put("description", "Live from the main hall")
            .put("link", backend.root + "files/live.wav").put("file", backend.root + "files/logo.png")
        // The event travels as a JSON string under the "extras" key, the same key MainActivityTest
        // reads.
        val intent = Intent(app, AudioActivity::class.java).putExtra("extras", event.toString())
        audio = Robolectric.buildActivity(AudioActivity::class.java, intent).setup().get()
    }

    @After
    fun stopBackend() = backend.stop()

    private val play get() = audio.findViewById<ImageView>(R.id.play)

    /**
     * Compares the resource id that the play button's background was created from, which
     * Robolectric's shadow records.
     */
    private fun shows(drawable: Int) = shadowOf(play.background).createdFromResId == drawable

    /**
     * ShadowDialog keeps every dialog shown during the test, so this counts how many times a
     * ProgressDialog appeared: one per preparation.
     */
    private fun preparations() = ShadowDialog.getShownDialogs().count { it is ProgressDialog }

    /** Taps play while nothing is prepared, and waits until the stream plays. */
    private fun tapToPrepare() {
        // Clearing toasts keeps the wait below from matching a "Playing ..." toast left by an
        // earlier preparation.
        ShadowToast.reset()
        play.performClick()
        assertEquals("Loading Audio Stream...", shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).message)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Playing ..." }
        assertTrue(audio.mediaPlayer!!.isPlaying)
        assertTrue(shows(R.drawable.ic_pause))
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun playPauseResumeAndCompletion() {
        assertEquals("Morning Service", audio.findViewById<TextView>(R.id.title).text.toString())
        waitUntil { audio.findViewById<ImageView>(R.id.streamLogo).drawable != null }

        tapToPrepare()
        val posted = notifications.getNotification(NOTIFICATION_ID_BIG_CONTENT)
        assertEquals("Morning Service", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Live from the main hall", posted.tickerText)

        play.performClick()
        assertFalse(audio.mediaPlayer!!.isPlaying)
        assertTrue(shows(R.drawable.play_btn))
        play.performClick()
        assertTrue(audio.mediaPlayer!!.isPlaying)
        assertTrue(shows(R.drawable.ic_pause))
        // Pausing and resuming reuse the prepared player, so only one ProgressDialog has been
        // shown.
        assertEquals(1, preparations())

        // Advancing 61 seconds runs past the 60,000 ms length, so the player completes and the
        // button returns to play; the next tap prepares again, which makes two preparations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(audio.mediaPlayer!!.isPlaying)
        assertTrue(shows(R.drawable.play_btn))
        tapToPrepare()
        assertEquals(2, preparations())
    }

    @Test
    fun anUnreachableStreamIsNotStartedAndTheNextTapTriesAgain() {
        val link = Uri.parse(backend.root + "files/live.wav")
        // Registering the exception for this exact URI makes setDataSource on the event's link
        // throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, link), IOException("unreachable"))
        ShadowToast.reset()
        play.performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(audio.mediaPlayer!!.isPlaying)
        assertTrue(shows(R.drawable.play_btn))
        assertNull(notifications.getNotification(NOTIFICATION_ID_BIG_CONTENT))

        // resetStaticState drops the injected exception; the decoder is installed again afterwards
        // so that the retry finds the 60-second length.
        ShadowMediaPlayer.resetStaticState()
        decodeStreams()
        tapToPrepare()
    }

    @Test
    fun notificationOpensMainAndItsButtonsPauseResumeAndDelete() {
        tapToPrepare()
        val posted = notifications.getNotification(NOTIFICATION_ID_BIG_CONTENT)
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
        // Button presses only record start requests, so the service is built here and each
        // recorded intent is passed to its onStartCommand.
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val player = audio.mediaPlayer!!
        // The notification's buttons act on NotificationGenerator.player, so it must be the
        // activity's own player for the checks below to mean anything.
        assertSame(player, NotificationGenerator.player)

        fun press(button: Int, action: String) {
            // Inflating the big content view and clicking a button fires that button's
            // PendingIntent, which Robolectric records as a started service.
            posted.bigContentView.apply(app, FrameLayout(app)).findViewById<View>(button).performClick()
            val intent = shadowOf(app).nextStartedService
            assertEquals(action, intent.action)
            service.onStartCommand(intent, 0, 1)
        }
        press(R.id.status_bar_play, NOTIFY_PLAY)
        assertFalse(player.isPlaying)
        press(R.id.status_bar_play, NOTIFY_PLAY)
        assertTrue(player.isPlaying)

        press(R.id.status_bar_collapse, NOTIFY_DELETE)
        // END is the state after release(), so delete frees the player as well as stopping the
        // service and cancelling the notification.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(notifications.getNotification(NOTIFICATION_ID_BIG_CONTENT))
    }
}
