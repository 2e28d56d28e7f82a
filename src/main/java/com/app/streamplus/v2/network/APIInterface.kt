/*
 * Declares the API endpoints relative to the base URL; each returns the raw body as a String, and
 * both POST calls send a JSON object.
 */
package com.app.streamplus.v2.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface APIInterface {

    @POST("login")
    fun login(@Body param: com.google.gson.JsonObject): Call<String>

    @GET("event/all")
    fun loadAllEvents(): Call<String>

    @POST("event/details")
    fun loadEventDetails(@Body param: com.google.gson.JsonObject): Call<String>
}
