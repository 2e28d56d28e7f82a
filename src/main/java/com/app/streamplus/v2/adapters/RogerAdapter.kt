/*
 * Binds a nullable list of events to a RecyclerView, inflating row_event as a bare TextView and
 * forwarding each tap to the ClickListeners passed in.
 */
package com.app.streamplus.v2.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.streamplus.R
import com.app.streamplus.v2.database.smallDatas.Events
import com.app.streamplus.v2.interfaces.mains.ClickListeners

/**
 * One row per event, showing its title; a tap hands that row's event to the listener. A null list
 * shows no rows.
 */
class RogerAdapter(
    private val context: Context,
    private val listener: ClickListeners,
    private val data: List<Events.DataBean>?
) : RecyclerView.Adapter<RogerAdapter.ViewHolder>() {

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The cast needs row_event's root view to be a TextView; any other root throws
         * ClassCastException here.
         */
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_event, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds because getItemCount reports 0 for a null list, so RecyclerView binds no
        // position then.
        val event = data!![position]
        holder.title.text = event.title
        holder.title.setOnClickListener { listener.onClick(event) }
    }

    override fun getItemCount(): Int = data?.size ?: 0
}
