/*
 * Gson models for the event list response: a status flag, a message and a list of DataBean events,
 * each with an id, title, link, file, coordinates as strings, timestamps and a description. Every
 * constructor parameter has a default, so Kotlin gives these classes a no-argument constructor and
 * JSON keys that are absent keep those defaults.
 */
package com.app.streamplus.v2.database.smallDatas

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Events(
    var isStatus: Boolean = false,
    var message: String? = null,
    var data: List<DataBean>? = null
) {
    companion object {
        fun objectFromData(str: String): Events {
            return Gson().fromJson(str, Events::class.java)
        }
        fun arrayEventsFromData(str: String): List<Events?>? {
            // The TypeToken keeps the element type that erasure would lose, so Gson builds Events
            // objects rather than maps.
            val listType = object : TypeToken<ArrayList<Events?>?>() {}.type
            return Gson().fromJson(str, listType)
        }
    }


    class DataBean(
        var id: Int  = 0,
        var unique_id: String? = null,
        var title: String? = null,
        var link: String? = null,
        var file: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var created_at: String? = null,
        var updated_at: String? = null,
        var description: String? = null
    ) {
        companion object {
            fun objectFromData(str: String): DataBean {
                return Gson().fromJson(str, DataBean::class.java)
            }
            /**
             * Goes the other way from objectFromData, turning a DataBean back into JSON text.
             */
            fun objectFromString(data: DataBean): String{
                return Gson().toJson(data, DataBean::class.java)
            }

            fun arrayDataBeanFromData(str: String): List<DataBean?>? {
                val listType = object : TypeToken<ArrayList<DataBean?>?>() {}.type
                return Gson().fromJson(str, listType)
            }
        }
    }
}
