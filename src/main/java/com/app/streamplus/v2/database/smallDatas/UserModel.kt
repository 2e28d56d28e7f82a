/*
 * Gson models for the stored user JSON: login status, message, access token with its type and
 * expiry, and a nested UserBean holding the account's id, name, email, level and timestamps.
 * MainActivity builds one from the string that User keeps in preferences. Every parameter has a
 * default, so missing keys keep those defaults.
 */
package com.app.streamplus.v2.database.smallDatas

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UserModel(
    var isStatus: Boolean = false,
    var message: String? = null,
    var access_token: String? = null,
    var token_type: String? = null,
    var expires_at: String? = null,
    var user: UserBean? = null
) {
    companion object {
        fun objectFromData(str: String): UserModel {
            return Gson().fromJson(str, UserModel::class.java)
        }

        /**
         * Parses a JSON array of such objects; entries may come back null.
         */
        fun arrayUserModelFromData(str: String): List<UserModel?>? {
            val listType = object : TypeToken<ArrayList<UserModel?>?>() {}.type
            return Gson().fromJson(str, listType)
        }
    }


    /**
     * email_verified_at is typed Any, so Gson fills it with whatever the JSON holds, such as a
     * string, null or a map.
     */
    class UserBean(
        var id: Int = 0,
        var name: String? = null,
        var email: String? = null,
        var email_verified_at: Any? = null,
        var level: Int = 0,
        var created_at: String? = null,
        var updated_at: String? = null
    ) {
        companion object {
            fun objectFromData(str: String): UserBean {
                return Gson().fromJson(str, UserBean::class.java)
            }

            fun arrayUserBeanFromData(str: String): List<UserBean?>? {
                val listType = object : TypeToken<ArrayList<UserBean?>?>() {}.type
                return Gson().fromJson(str, listType)
            }
        }
    }
}
