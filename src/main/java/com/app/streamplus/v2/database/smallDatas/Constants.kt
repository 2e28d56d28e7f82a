package com.app.streamplus.v2.database.smallDatas

/**
 * Base address for backend calls, read through key.
 */
enum class Constants(val key: String) {
    BASEURL("https://backend.example"),
}
