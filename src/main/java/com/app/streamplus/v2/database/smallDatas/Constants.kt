package com.app.streamplus.v2.database.smallDatas

/**
 * Addresses read through key.
 */
enum class Constants(val key: String) {
    /** Base address for backend calls. */
    BASEURL("https://backend.example"),
    /** Prefix for thumbnail image addresses. */
    thumb_url("http://media.example/images/"),
}
