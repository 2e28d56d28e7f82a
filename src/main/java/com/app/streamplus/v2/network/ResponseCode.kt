/*
 * Names HTTP status codes so that responses can be compared by their numeric code.
 */
package com.app.streamplus.v2.network

enum class ResponseCode(val code: Int) {
    UNAUTHORIZED(401),
    OK(200)
}
