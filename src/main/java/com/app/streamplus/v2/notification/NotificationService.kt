/*
 * A started service that takes the notification buttons' actions and applies them to the shared
 * player in NotificationGenerator; it never binds.
 */
package com.app.streamplus.v2.notification

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

class NotificationService: Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int
    {
        // A sticky restart delivers a null intent
        val action = intent?.action
        Log.d("onStartCommand", "action=$action")
        when (action)
        {
            // Frees the player, leaves the foreground, stops the service and cancels the
            // notification posted under NOTIFICATION_ID_BIG_CONTENT.
            NOTIFY_DELETE -> {
                NotificationGenerator.doDelete()
                stopForeground(true)
                stopSelf()
                val nMgr = applicationContext
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nMgr.cancel(NOTIFICATION_ID_BIG_CONTENT)
                return START_STICKY
            }
            NOTIFY_PLAY -> {
                NotificationGenerator.doPlay()
            }
            NOTIFY_PREVIOUS -> {

            }
            NOTIFY_NEXT -> {

            }
        }
        // Play toggles pause here; previous, next, null and unknown actions also end here.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
