/*
 * Keeps a static handle on the running Application: onCreate stores it, so getInstance called
 * before onCreate finds the lateinit unset and throws.
 */
package com.app.streamplus

import android.app.Application

/**
 * The Application named in the manifest; getInstance() returns the running instance, whose
 * baseContext APIClient reads the stored user from.
 */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: BaseApplication

        fun getInstance(): BaseApplication = instance
    }
}
