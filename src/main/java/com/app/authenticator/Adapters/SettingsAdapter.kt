package com.app.authenticator.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.authenticator.Models.SettingsModel
import com.app.authenticator.R

/**
 * Each row shows one model from items, and a row tap hands that model to listener.
 */
class SettingsAdapter(
    private val items: List<SettingsModel>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    // Define the interface for the click listener
    interface OnItemClickListener {
        fun onItemClick(item: SettingsModel)
    }

    // Create ViewHolder
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val image: ImageView = view.findViewById(R.id.image)
    }

    // Inflate layout and create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.settings_item_list_element, parent, false)
        return ViewHolder(view)
    }

    // Bind data to views and set click listener
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.image.setImageResource(item.image)

        // Set the click listener on the entire item view
        holder.itemView.setOnClickListener {
            // The item captured at bind time is passed, so a recycled view reports the model it
            // was last bound to.
            listener.onItemClick(item) // Call the listener when the item is clicked
        }
    }

    // Return total number of items
    override fun getItemCount(): Int = items.size
}
