/*
 * Tests MainActivity against a local Backend with a user already logged in: @Before logs in
 * through the app's ApiCalls and stores the raw reply with User. startWithLocation grants both
 * location permissions before building the activity and waits for the two event rows. openedEvent
 * waits for the AudioActivity intent and parses its "extras" JSON.
 */
package com.app.streamplus

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.streamplus.stubs.Backend
import com.app.streamplus.v2.activities.audio.AudioActivity
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.database.smallDatas.Events
import com.app.streamplus.v2.database.smallDatas.User
import com.app.streamplus.v2.network.ApiCalls
import com.app.streamplus.v2.network.Request
import com.app.streamplus.v2.network.ResponseInterface
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.gson.JsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    /** Logs in through the app's ApiCalls and stores the answer, as LoginActivity does. */
    @Before
    fun logIn() {
        Request.base_api = backend.baseApi
        var answer: String? = null
        val credentials = JsonObject().apply {
            addProperty("email", "ben@streamplus.test")
            addProperty("password", "radio-ben")
        }
        ApiCalls().login(credentials, object : ResponseInterface {
            override fun success(res: String) { answer = res }
            override fun failure(res: String) { answer = res }
        })
        // The reply arrives asynchronously, so the test polls until success or failure has set it.
        waitUntil { answer != null }
        User(app).storeUser(answer!!)
    }

    @After
    fun stopBackend() = backend.stop()

    private fun rows(main: MainActivity): List<TextView> {
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        // Each child is cast to TextView because row_event's root is one; only rows currently laid
        // out are counted.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }
    }

    private fun startWithLocation(): MainActivity {
        // Granting both permissions before the activity starts lets it load events without waiting
        // on permission results.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { rows(main).size == 2 }
        return main
    }

    private fun openedEvent(main: MainActivity): JSONObject {
        // peekNextStartedActivity waits without consuming the intent; nextStartedActivity then
        // takes it off the queue.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AudioActivity::class.java.name, intent.component?.className)
        return JSONObject(intent.getStringExtra("extras")!!)
    }

    @Test
    fun listsTheEventsOnceBothPermissionsAreGranted() {
        val main = startWithLocation()
        assertEquals(listOf("Morning Service", "Evening Talk"), rows(main).map { it.text.toString() })
        assertFalse(main.loader!!.isShowing)
    }

    @Test
    fun asksFineThenCoarseAndARefusalShowsTheDialogAndLoadsNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fine location is requested first with code 1111; granting it and delivering the result
        // by hand must lead to the coarse request with code 2222.
        assertEquals(1111, shadowOf(main).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(1111, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        assertEquals(2222, shadowOf(main).lastRequestedPermission.requestCode)
        main.onRequestPermissionsResult(2222, arrayOf(ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_DENIED))
        assertEquals("LOCATION INFO", shownDialogText()?.first)
        assertFalse(main.loader!!.isShowing)
        // A refused coarse permission shows the dialog and leaves the recycler without an adapter,
        // so no events were listed.
        assertNull(main.findViewById<RecyclerView>(R.id.recycler).adapter)
    }

    @Test
    fun aTapOpensTheEventAndErrorsShowTheirMessages() {
        val main = startWithLocation()
        rows(main)[1].performClick()
        val event = openedEvent(main)
        // The second row is the event with id 9, and its link is a full URL because Backend
        // prefixes file paths with its root.
        assertEquals(9, event.getInt("id"))
        assertEquals("Evening Talk", event.getString("title"))
        assertEquals(backend.root + "files/live.wav", event.getString("link"))

        // Backend answers 404 for an id it does not hold; the dialog is expected to show the app's
        // generic message rather than the server's.
        main.onClick(Events.DataBean(id = 404))
        waitUntil { shownDialogText() != null }
        assertEquals("Info" to "SomeThing Went Wrong, Try Again Later.", shownDialogText())

        main.infoDialog!!.dismiss()
        // A token the Backend never issued gets a 401 with the message Unauthenticated., which the
        // details dialog shows as sent.
        User(main).storeUser("""{"status":true,"access_token":"not-issued"}""")
        rows(main)[0].performClick()
        waitUntil { shownDialogText() != null }
        assertEquals("Info" to "Unauthenticated.", shownDialogText())

        main.infoDialog!!.dismiss()
        // A fresh activity with the same bad token must fail its event list, show the generic
        // message and hide the loader.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { again.infoDialog!!.isShowing }
        assertEquals("SomeThing Went Wrong, Try Again Later.", again.infoDialog!!.findViewById<TextView>(R.id.info).text.toString())
        assertFalse(again.loader!!.isShowing)
    }

    @Test
    fun aDeliveredLocationIsCarriedByTheNextDetailsRequest() {
        val main = startWithLocation()
        // The callback is private, so reflection fetches it in order to deliver a location without
        // a real provider.
        val registered = MainActivity::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(main) as LocationCallback
        val location = Location("fused").apply { latitude = 52.52; longitude = 13.405 }
        registered.onLocationResult(LocationResult.create(listOf(location)))
        // Clearing the log keeps only what the next details request writes.
        ShadowLog.clear()
        rows(main)[0].performClick()
        assertEquals(7, openedEvent(main).getInt("id"))
        // The app logs the coordinates under these tags while it builds the details request, so
        // matching values show that the delivered location was carried.
        assertTrue(ShadowLog.getLogs().any { it.tag == "latitude:: " && it.msg == "52.52" })
        assertTrue(ShadowLog.getLogs().any { it.tag == "longitude:: " && it.msg == "13.405" })
    }
}
