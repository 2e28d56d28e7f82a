/*
 * Tests LoginActivity against a local Backend, with @Before setting the Backend's api/ path as
 * Request.base_api; type fills email and password and taps the login button. A good login must
 * open MainActivity and store the returned user and token without logging the token. Each failing
 * case must instead leave a dialog showing its header and message.
 */
package com.app.streamplus

import android.widget.EditText
import com.app.streamplus.stubs.Backend
import com.app.streamplus.v2.activities.auths.LoginActivity
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.database.smallDatas.User
import com.app.streamplus.v2.database.smallDatas.UserModel
import com.app.streamplus.v2.network.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val backend = Backend()
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Before
    fun pointAtBackend() {
        Request.base_api = backend.baseApi
    }

    @After
    fun stopBackend() = backend.stop()

    private fun type(email: String, password: String) {
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
    }

    @Test
    fun rightCredentialsStoreTheUserAndOpenMain() {
        type("ada@streamplus.test", "radio-ada")
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        val stored = UserModel.objectFromData(User(login).storedUser)
        assertEquals("ada@streamplus.test", stored.user?.email)
        assertTrue(stored.access_token!!.isNotEmpty())
        assertFalse(login.loader!!.isShowing)
        assertFalse(ShadowLog.getLogs().any { it.msg.contains(stored.access_token!!) })
    }

    @Test
    fun emptyFieldsAndWrongCredentialsAndServerErrorsShowDialogs() {
        type("ada@streamplus.test", "")
        // Empty fields are rejected before any request is made, so the dialog is already showing
        // without a wait.
        assertEquals("Field Info" to "One or more field is empty.", shownDialogText())
        assertFalse(login.loader!!.isShowing)

        type("ada@streamplus.test", "wrong")
        waitUntil { shownDialogText()?.first == "Login Info" }
        assertEquals("These credentials do not match our records.", shownDialogText()!!.second)

        // Dismissing first means the wait below passes only once a new reply shows a dialog,
        // because every case uses the same header.
        login.infoDialog!!.dismiss()
        Request.base_api = backend.root // the stand-in answers 404 outside api/
        type("ada@streamplus.test", "radio-ada")
        waitUntil { shownDialogText()?.first == "Login Info" }
        assertEquals("SomeThing Went Wrong, Try Again Later.", shownDialogText()!!.second)

        login.infoDialog!!.dismiss()
        // With the server stopped the connection is refused, and the dialog is expected to carry
        // that error's text.
        backend.stop()
        type("ada@streamplus.test", "radio-ada")
        waitUntil { shownDialogText()?.first == "Login Info" }
        assertTrue(shownDialogText()!!.second, shownDialogText()!!.second.contains("Failed to connect"))
        assertFalse(User(login).isLoggedIn())
        assertFalse(login.isFinishing)
    }
}
