package com.app.streamplus.v2.database.smallDatas

/**
 * Prefix for thumbnail image addresses, read through key.
 */
enum class Constants1(val key: String) {
    thumb_url("http://media.example/images/"),
}
