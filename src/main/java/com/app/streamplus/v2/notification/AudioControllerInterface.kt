package com.app.streamplus.v2.notification

/**
 * Playback callbacks; NotificationGenerator forwards each call to the implementation it was given.
 */
interface AudioControllerInterface {

    fun onPausee()

    fun onPlay()

    fun onCancled()
}
