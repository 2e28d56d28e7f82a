/*
 * Callback contract for pause, play and cancel events.
 */
package com.app.streamplus.v2.notification

interface AudioControllerInterface {

    fun onPaused()

    fun onPlay()

    fun onCancelled()
}
