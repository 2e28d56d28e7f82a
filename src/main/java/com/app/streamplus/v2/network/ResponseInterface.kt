/*
 * Receives ApiCalls results: success gets the raw body, failure a message text.
 */
package com.app.streamplus.v2.network

interface ResponseInterface {
    fun success(res: String)
    fun failure(res: String)
}
