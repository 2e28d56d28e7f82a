/*
 * Reads and writes the signed-in user's JSON under the key user in the default shared preferences.
 */
package com.app.streamplus.v2.database.smallDatas

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class User(context: Context) {
    companion object{
        /**
         * Held in the companion, so every User instance shares the preferences and the user string
         * set by the latest constructor.
         */
        private lateinit var preferences:SharedPreferences
        private lateinit var user:String
    }

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        user = getUserData() ?: throw NullPointerException()
    }
    private fun getUserData():String? = preferences.getString("user", "")
    fun isLoggedIn():Boolean{
        // Uses the value read at construction, so a later storeUser is not seen; characters up to
        // and including space are trimmed first.
        return user.trim { it <= ' ' }.isNotEmpty()
    }
    fun storeUser(json:String){
        with(preferences.edit()){
            this.putString("user", json)
            this.apply()
        }
    }
    /**
     * Re-reads the preferences on each access and throws NullPointerException when no user has
     * been stored.
     */
    val storedUser:String
    get() = preferences.getString("user", null) ?: throw NullPointerException()
}
