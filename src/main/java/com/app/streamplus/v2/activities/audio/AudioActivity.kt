/*
 * Plays one audio stream described by a JSON string from the launching intent's "extras" extra,
 * and shows that stream's title and image. A single play button toggles playback using two flags:
 * initialStage means the player has no prepared source yet, and playPause means the user has asked
 * to play. The first tap hands the link to the Player task. Player prepares the shared MediaPlayer
 * in the background, starts it, sends STARTFOREGROUND_ACTION to NotificationService and shows a
 * media notification with this activity as its controller. Later taps only start or pause the
 * prepared player, and the completion listener resets everything so the next tap prepares again.
 */
package com.app.streamplus.v2.activities.audio

import android.app.ProgressDialog
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.streamplus.R
import com.app.streamplus.v2.database.smallDatas.Events
import com.app.streamplus.v2.notification.AudioControllerInterface
import com.app.streamplus.v2.notification.NotificationGenerator
import com.app.streamplus.v2.notification.NotificationService
import com.app.streamplus.v2.notification.STARTFOREGROUND_ACTION
import com.squareup.picasso.Picasso

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class AudioActivity : AppCompatActivity() , AudioControllerInterface {
    /**
     * True while the player has no prepared source, so a play tap goes through Player; the
     * completion listener sets it back and onPostExecute clears it after a successful prepare.
     */
    internal var initialStage = true
    /**
     * Mirrors the button icon; onPostExecute reads it to decide whether to start, so a pause tap
     * made during preparation is honoured.
     */
    internal var playPause: Boolean = false
    /**
     * Created once in onCreate and reused; after playback completes, reset() returns it to idle so
     * the same instance accepts a new data source.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Holds the stream link plus the title and description that are copied into the notification.
     */
    private var parsedObject: Events.DataBean?=null

    private var streamLogo : ImageView?=null
    private var title : TextView?=null
    private var serviceIntent: Intent? = null
    private var notificationGenerator:NotificationGenerator?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio)

        streamLogo = findViewById(R.id.streamLogo)
        title = findViewById(R.id.title)

        // Only JSONException is caught here; it is logged, leaving the title and logo unset and
        // parsedObject null.
        try {

            val extras = intent.getStringExtra("extras")
            parsedObject = Events.DataBean.objectFromData(extras!!)
            title!!.setText(parsedObject!!.title)

            Picasso.get().load(parsedObject!!.file).into(streamLogo)
        } catch (e: JSONException) {
            Log.e("Exception",""+e.message)
        }

        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        findViewById<ImageView>(R.id.play).setOnClickListener {
            if (!playPause) {
                findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.ic_pause)
                if (initialStage) {
                    try {
                        Player().execute(""+parsedObject!!.link)
                    } catch ( e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    try {
                        // The isPlaying check skips start() on a player that is already running.
                        if (!mediaPlayer!!.isPlaying()) {
                            mediaPlayer!!.start()
                        }
                    } catch (e: IllegalStateException) {
                        Log.e("ILLEGAL","STATE ....")
                    }

                }
                // Set synchronously, before the Player task finishes, so onPostExecute sees true
                // unless the user taps pause first.
                playPause = true

            } else {
                try {
                    findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.play_btn)
                    // A tap made while preparation is still running only swaps the icon and flag,
                    // because isPlaying is false until start(); onPostExecute then leaves the
                    // prepared player paused.
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                    }
                    playPause = false
                } catch (e: IllegalStateException) {
                    Log.e("ILLEGAL","STATE ....")
                }

            }
        }
    }

    /**
     * Runs the blocking prepare() off the main thread, then starts playback (unless paused
     * meanwhile) and posts the notification on the main thread.
     */
    inner class Player : AsyncTask<String, Void, Boolean>() {
        /**
         * Shown in onPreExecute and cancelled in onPostExecute; outside touches do not dismiss it.
         */
        private val progress = ProgressDialog(this@AudioActivity)

        /**
         * Runs on a background thread and uses only params[0]. It returns true only when both
         * setDataSource and prepare succeed; any of the four caught exceptions leaves the result
         * false.
         */
        override fun doInBackground(vararg params: String): Boolean? {

            var prepared = false

            try {
                Log.e("MEDIA LINK",params[0])
                val link = Uri.parse(params[0])
                // setDataSource needs an idle player: either the fresh one from onCreate or one
                // put back to idle by reset().
                mediaPlayer?.setDataSource(this@AudioActivity, link)

                // Registered again on every prepare, replacing the previous listener. stop()
                // followed by reset() puts the player back to idle, and the flags are restored so
                // the next tap prepares again.
                mediaPlayer!!.setOnCompletionListener {
                    initialStage = true
                    playPause = false
                    this@AudioActivity.findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.play_btn);

                    this@AudioActivity.mediaPlayer!!.stop()
                    this@AudioActivity.mediaPlayer!!.reset()
                }

                // prepare() blocks until the stream is ready, which is why it runs in
                // doInBackground rather than on the main thread.
                mediaPlayer!!.prepare()
                prepared = true

            } catch (e: IllegalArgumentException) {
                Log.d("IllegalArgument", e.message)
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return prepared
        }

        override fun onPostExecute(prepared: Boolean?) {
            super.onPostExecute(prepared)

            if (progress.isShowing) {
                progress.cancel()
            }

            Log.d("Prepared", "//" + prepared!!)
            if (!prepared) {
                // Nothing was prepared: back to the idle player and the play icon, so the next tap
                // prepares again.
                mediaPlayer!!.reset()
                playPause = false
                findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.play_btn)
                return
            }
            // For example, tap play (playPause true), then tap again before prepare finishes
            // (playPause false): the player ends up prepared but not started. initialStage still
            // becomes false, so the next tap just calls start().
            if (playPause) {
                mediaPlayer!!.start()
            }


            // Created once per activity and reused on later prepares.
            if(notificationGenerator==null){
                notificationGenerator = NotificationGenerator()
            }

            serviceIntent = Intent(this@AudioActivity.applicationContext,NotificationService::class.java)
            serviceIntent!!.action = STARTFOREGROUND_ACTION;
            startService(serviceIntent);

            // JSONObject.put with a null value removes the name, so a missing title or description
            // is left out of the notification data.
            val dataObj  = JSONObject()
            dataObj.put("title",parsedObject?.title)
            dataObj.put("description",parsedObject?.description)


            notificationGenerator!!.showBigContentMusicPlayer(this@AudioActivity.applicationContext,dataObj,this@AudioActivity)
            // Publishes this same MediaPlayer instance through NotificationGenerator's shared
            // player property.
            NotificationGenerator.player = mediaPlayer!!

            Toast.makeText(this@AudioActivity, "Playing ...", Toast.LENGTH_SHORT).show()
            // Cleared last, so taps from now on take the direct start/pause path.
            initialStage = false
        }

        override fun onPreExecute() {
            super.onPreExecute()
            progress.setMessage("Loading Audio Stream...")
            progress.setCanceledOnTouchOutside(false)
            progress.show()
        }
    }


    /**
     * These controller callbacks from the notification only log and do not change playback.
     */
    override fun onPaused() {
        Log.e("HURRAY","PLAY BTN PRESSED")
    }

    override fun onPlay() {
        Log.e("HURRAY","PLAY BTN PRESSED")
    }

    override fun onCancelled() {
        Log.e("HURRAY","CANCEL BTN PRESSED")
    }
}
