/*
 * Builds and posts an ongoing media-control notification with collapsed and expanded custom
 * layouts, and passes pause, play and cancel callbacks on to a supplied controller.
 * showBigContentMusicPlayer drives the flow: it records the controller, points each button at
 * NotificationService with one of the NOTIFY_ actions, and fills the text from the JSON params. It
 * then gets a builder, and that call stores the NotificationManager used to post. The service
 * answers those actions through doPlay or doDelete, which act on the one MediaPlayer held in the
 * companion object, so playback state is shared by the whole process rather than kept per
 * generator.
 */
package com.app.streamplus.v2.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.app.streamplus.R
import com.app.streamplus.v2.activities.mains.MainActivity

import org.json.JSONException
import org.json.JSONObject

const val NOTIFICATION_ID_REGULAR = 9

/**
 * showBigContentMusicPlayer posts under this id, and NotificationService cancels the same id on
 * delete.
 */
const val NOTIFICATION_ID_BIG_CONTENT = 99

const val NOTIFICATION_ID_BIG_INBOX_CONTENT = 999

const val NOTIFICATION_ID_BIG_PICTURE_CONTENT = 777

const val NOTIFICATION_ID_BIG_TEXT_CONTENT = 666

/**
 * These action strings are set on the button PendingIntents and matched in
 * NotificationService.onStartCommand, so both sides must keep the same values.
 */
const val NOTIFY_PREVIOUS = "com.android.stream360.previous"

const val NOTIFY_DELETE = "com.android.stream360.delete"

const val NOTIFY_PAUSE = "com.android.stream360.pause"

const val NOTIFY_PLAY = "com.android.stream360.play"

const val NOTIFY_NEXT = "com.android.stream360.next"

const val STARTFOREGROUND_ACTION = "com.android.stream360.startforeground"

/**
 * notificationIntentClass is the activity opened when the notification body is tapped.
 */
class NotificationGenerator(private var notificationIntentClass: Class<*> = MainActivity::class.java) :
        AudioControllerInterface {

    /**
     * Set by showBigContentMusicPlayer, so the callback overrides below do nothing before the
     * first show.
     */
    private var controllerInterface: AudioControllerInterface? = null
    private val channelId = "com.android.stream360"
    /**
     * Used here only for its runtime class, which becomes the target of the button intents.
     */
    private var notificationService: Service?=null

    /**
     * Throws JSONException when params lacks "title" or "description", because getString has no
     * default; the throw comes from setListeners, before anything is posted.
     */
    @Throws(JSONException::class)
    fun showBigContentMusicPlayer(context: Context, params: JSONObject,mControllerInterface: AudioControllerInterface) {
        controllerInterface = mControllerInterface
        // Must be set before setListeners, whose intents take their target class from it.
        notificationService = NotificationService()
        val smallView = RemoteViews(context.packageName, R.layout.status_bar)
        val bigView = RemoteViews(context.packageName, R.layout.status_bar_expanded)

        // Only the small view shows the status icon; album art is hidden there and gets the logo
        // bitmap only in the big view.
        smallView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE)
        smallView.setViewVisibility(R.id.status_bar_album_art, View.GONE)
        bigView.setImageViewBitmap(R.id.status_bar_album_art,
                BitmapFactory.decodeResource(context.resources, R.drawable.mid_logo))

        setListeners(bigView, smallView,context,params)
        val title:String = params.getString("title")
        val album_artist:String = params.getString("description")
        val album:String = "Streaming ..."

        // The arguments map title to the content title, "Streaming ..." to the content text and
        // the description to the ticker; this call also stores notificationManager, which notify
        // below depends on.
        val notificationBuilder = getNotificationBuilder(context, title, album,
                R.drawable.ic_stat_big_content, album_artist)

        val notification: Notification
        // From API 24 the custom views go through the builder; earlier releases need the fields
        // set on the built Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setCustomBigContentView(bigView)
            notificationBuilder.setCustomContentView(smallView)
            notification = notificationBuilder.build()
        } else {
            notification = notificationBuilder.build()
            notification.contentView = smallView
            notification.bigContentView = bigView
        }
        // Plain assignment replaces every flag the builder set, including auto-cancel, leaving
        // only the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        // Posts only once the manager is set; posting again under the same id replaces the shown
        // notification.
        notificationManager?.notify(NOTIFICATION_ID_BIG_CONTENT, notification)

    }


    @Throws(JSONException::class)
    private fun setListeners(bigView: RemoteViews, smallView: RemoteViews, context: Context, jsonObject: JSONObject) {

        // Every button uses request code 0; the differing actions keep the PendingIntents
        // distinct, and FLAG_UPDATE_CURRENT reuses an existing one for the same action.
        var pending_intent_previous = Intent(context, notificationService?.javaClass).setAction(NOTIFY_PREVIOUS)
        var pending_previous = PendingIntent.getService(context, 0, pending_intent_previous,
                PendingIntent.FLAG_UPDATE_CURRENT)
        bigView.setOnClickPendingIntent(R.id.status_bar_prev, pending_previous)
        smallView.setOnClickPendingIntent(R.id.status_bar_prev, pending_previous)

        // The collapse button sends NOTIFY_DELETE, which the service handles by stopping playback
        // and removing the notification.
        var pending_intent_delete = Intent(context, notificationService?.javaClass).setAction(NOTIFY_DELETE)
        var pending_delete = PendingIntent.getService(context, 0, pending_intent_delete,
                PendingIntent.FLAG_UPDATE_CURRENT)
        bigView.setOnClickPendingIntent(R.id.status_bar_collapse, pending_delete)
        smallView.setOnClickPendingIntent(R.id.status_bar_collapse, pending_delete)

        var pending_intent_next = Intent(context, notificationService?.javaClass).setAction(NOTIFY_NEXT)
        var pending_next = PendingIntent.getService(context, 0, pending_intent_next,
                PendingIntent.FLAG_UPDATE_CURRENT)
        bigView.setOnClickPendingIntent(R.id.status_bar_next, pending_next)
        smallView.setOnClickPendingIntent(R.id.status_bar_next, pending_next)

        var pending_intent_play = Intent(context, notificationService?.javaClass).setAction(NOTIFY_PLAY)
        var pending_play = PendingIntent.getService(context, 0, pending_intent_play,
                PendingIntent.FLAG_UPDATE_CURRENT)
        bigView.setOnClickPendingIntent(R.id.status_bar_play, pending_play)
        smallView.setOnClickPendingIntent(R.id.status_bar_play, pending_play)

        // A missing "title" or "description" key throws here first.
        bigView.setTextViewText(R.id.status_bar_track_name, jsonObject.getString("title"))
        smallView.setTextViewText(R.id.status_bar_track_name, jsonObject.getString("title"))
        bigView.setTextViewText(R.id.status_bar_artist_name, jsonObject.getString("description"))
        smallView.setTextViewText(R.id.status_bar_artist_name, jsonObject.getString("description"))
        // The album line is filled only in the expanded layout.
        bigView.setTextViewText(R.id.status_bar_album_name, "Live Streaming ...")
    }

    private var notificationManager: NotificationManager? = null

    /**
     * Created once per generator on API 26 and later, then reused.
     */
    private var notificationChannel: NotificationChannel? = null
    /**
     * Passed as the channel's user-visible name.
     */
    private val description = "Test notification"

    private fun getNotificationBuilder(context: Context,
                                       notificationTitle: String, notificationText: String,
                                       notificationIconId: Int, notificationTicker: String): Notification.Builder {
        // Side effect: stores the manager in the field that showBigContentMusicPlayer uses to
        // post.
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val pendingIntent = getPendingIntent(context)

        val notificationBuilder: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                notificationChannel = NotificationChannel(channelId, description, importance)
                notificationChannel?.enableLights(true)
                notificationChannel?.lightColor = Color.GREEN
                notificationChannel?.enableVibration(false)
                notificationManager?.createNotificationChannel(notificationChannel!!)
            }

            notificationBuilder = Notification.Builder(context, channelId)

        } else {
            // Before API 26 the builder takes no channel.
            notificationBuilder = Notification.Builder(context)
        }

        notificationBuilder.setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setSmallIcon(notificationIconId)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationIconId))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(notificationTicker)

        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its contents
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
        }

        return notificationBuilder
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, notificationIntentClass)
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TASK discards
        // the existing task, so a tap opens a fresh one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * These overrides forward to the controller passed to showBigContentMusicPlayer.
     */
    override fun onPaused() {
        Log.e("TAG", "pause ....");
        controllerInterface?.onPaused()
    }

    override fun onPlay() {
        Log.e("TAG", "pause ....");
        controllerInterface?.onPlay()
    }

    override fun onCancelled() {
        Log.e("TAG", "pause ....");
        controllerInterface?.onCancelled()
    }


    companion object {

        /**
         * One MediaPlayer shared by the process and driven by NotificationService; it is a var, so
         * callers can assign a new instance.
         */
        var player = MediaPlayer()

        /**
         * Toggles the player: a playing one is paused, anything else is started, so the single
         * play button covers both.
         */
        fun doPlay(){
            if(player.isPlaying){
                player.pause()
            }else{
                player.start()
            }
        }

        /**
         * Acts only while playing, calling stop and then release; a paused or idle player is left
         * as it is.
         */
        fun doDelete(){
            if(player.isPlaying){
                player.stop()
                player.release()
            }
        }

    }
}
