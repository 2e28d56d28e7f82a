/*
 * Builds the Retrofit client for the app's API against Request.base_api. Each request first passes
 * through an interceptor that adds auth and JSON headers when a user is logged in, and then
 * through header-level logging. Responses come back as raw strings or Gson objects. Each call to
 * getClient builds a new OkHttp client and a new Retrofit instance.
 */
package com.app.streamplus.v2.network

import com.app.streamplus.BaseApplication
import com.app.streamplus.v2.database.smallDatas.User
import com.app.streamplus.v2.database.smallDatas.UserModel
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object APIClient {

    fun getClient(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        // Keep the access token out of the logs
        logging.redactHeader("Authorization")

        // Logging is added after the header interceptor, so it sees the added headers. HEADERS level
        // leaves out the bodies, which carry the access token and the user's data.
        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor{
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()

                        val builder = original.newBuilder()
                        // Login state is checked on every request, so a request sent while no user
                        // is stored, such as a first login, gets none of these three headers.
                        if (User(BaseApplication.getInstance().baseContext).isLoggedIn()) {
                            val token = UserModel.objectFromData(User(BaseApplication.getInstance().baseContext).storedUser).access_token

                            // The stored access token is sent as the whole header value, with no
                            // scheme prefix added here.
                            builder.addHeader("Authorization", "$token")
                            builder.addHeader("Accept", "application/json")
                            builder.addHeader("Content-Type", "application/json")
                        }
                        return chain.proceed(builder.build())
                    }

                }).readTimeout(7, TimeUnit.MINUTES)
                .connectTimeout(7, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build()

        // The scalars converter comes first, so String responses are returned raw, and Gson
        // handles the JsonObject request bodies.
        return Retrofit.Builder()
                .baseUrl(Request.base_api)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
    }
}
