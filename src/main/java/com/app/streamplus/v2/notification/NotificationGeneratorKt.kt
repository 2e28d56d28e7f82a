package com.app.streamplus.v2.notification

const val NOTIFICATION_ID_REGULAR = 9

const val NOTIFICATION_ID_BIG_CONTENT = 99

const val NOTIFICATION_ID_BIG_INBOX_CONTENT = 999

const val NOTIFICATION_ID_BIG_PICTURE_CONTENT = 777

const val NOTIFICATION_ID_BIG_TEXT_CONTENT = 666

/**
 * Intent actions matched in NotificationService. They must stay distinct because the button
 * PendingIntents share request code 0.
 */
const val NOTIFY_PREVIOUS = "com.android.stream360.previous"

const val NOTIFY_DELETE = "com.android.stream360.delete"

const val NOTIFY_PAUSE = "com.android.stream360.pause"

const val NOTIFY_PLAY = "com.android.stream360.play"

const val NOTIFY_NEXT = "com.android.stream360.next"

const val STARTFOREGROUND_ACTION = "com.android.stream360.startforeground"
