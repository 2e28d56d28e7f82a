/*
 * Wraps the API endpoints in callback-style calls: each method enqueues its Retrofit request and
 * later reports to the given ResponseInterface through success, with the raw body string, or
 * failure, with a message. Network failures report the throwable's message and error statuses
 * report a fixed text, except that event details report the server's own message on a 401. The
 * APIInterface proxy is made once for each ApiCalls instance, when that instance is constructed.
 */
package com.app.streamplus.v2.network

import android.util.Log
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCalls {

    /**
     * Because this runs at construction, each new ApiCalls builds a fresh Retrofit client through
     * getClient.
     */
    private var apiInterface: APIInterface = APIClient.getClient().create(APIInterface::class.java)


    /**
     * Posts the given JSON to the login endpoint; when no user is logged in, the interceptor adds
     * no auth header to this request.
     */
    fun login(param: com.google.gson.JsonObject, responseInterface: ResponseInterface) {
        // The try covers only creating and enqueueing the call; exceptions thrown later inside the
        // callbacks are not caught here.
        try {
            apiInterface.login(param).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    Log.e("LOGIN Suc", "$response")
                    // A 2xx response goes to success. Error codes report a generic failure.
                    if (response.isSuccessful) {
                        responseInterface.success("${response.body()}")
                    } else {
                        responseInterface.failure("SomeThing Went Wrong, Try Again Later.")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("LOGIN Err", "$t")
                    // A throwable without a message reports a generic failure.
                    if (t.message != null) {
                        Log.e("login api", t.message!!)
                        responseInterface.failure(t.message!!)
                    } else {
                        responseInterface.failure("An error occurred, please try again.")
                    }
            }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Fetches all events with no request body; any headers come only from the client's
     * interceptor.
     */
    fun loadAllEvents(responseInterface: ResponseInterface) {
        try {
            apiInterface.loadAllEvents().enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Success fires only for a 2xx response with a body. A 2xx response with no
                    // body, or any other status, reports a generic failure.
                    if (response.isSuccessful) {
                        Log.e("All Media Suc", "$response")
                        if (response.body() != null) {
                            responseInterface.success("${response.body()}")
                        } else {
                            responseInterface.failure("An error occurred, please try again.")
                        }
                    } else {
                        responseInterface.failure("SomeThing Went Wrong, Try Again Later.")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("Media Err", "$t")
                    if (t.message != null) {
                        Log.e("All Media api", t.message!!)
                        responseInterface.failure(t.message!!)
                    } else {
                        responseInterface.failure("An error occurred, please try again.")
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Posts the given JSON to event/details; unlike the other calls, it reads the error body when
     * the status is 401.
     */
    fun loadEventDetails(param: com.google.gson.JsonObject, responseInterface: ResponseInterface) {
        try {
            apiInterface.loadEventDetails(param).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.e("Media D Suc", "$response")
                        if (response.body() != null) {
                            responseInterface.success("${response.body()}")
                        } else {
                            responseInterface.failure("An error occurred, please try again.")
                        }
                    } else {
                        // For a 401 the error body is parsed as JSON and its "message" field is
                        // passed on, e.g. a body of {"message":"Token expired"} makes failure
                        // receive "Token expired".
                        if (response.code() == ResponseCode.UNAUTHORIZED.code) {
                            val errorBody = response.errorBody()!!.string()
                            val jsonObject = JSONObject(errorBody)
                            Log.e("MESSAGE", jsonObject.getString("message"))
                            responseInterface.failure(jsonObject.getString("message"))
                        } else {
                            // Any other non-2xx status, e.g. 500, gets the fixed text.
                            responseInterface.failure("SomeThing Went Wrong, Try Again Later.")
                        }
                    }
                }

                // Transport errors such as timeouts or a lost connection land here rather than in
                // onResponse.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("Media Err", "$t")
                    if (t.message != null) {
                        Log.e("Media api", t.message!!)
                        responseInterface.failure(t.message!!)
                    } else {
                        responseInterface.failure("An error occurred, please try again.")
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
