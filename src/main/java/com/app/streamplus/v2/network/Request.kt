/*
 * Holds the mutable API base URL that getClient reads on each build.
 */
package com.app.streamplus.v2.network

object Request {

    var base_api: String =  "https://audio-api.example/api/"

}
