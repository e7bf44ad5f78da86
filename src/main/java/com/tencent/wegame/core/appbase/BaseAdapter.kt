package com.tencent.wegame.core.appbase

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A RecyclerView adapter over [items] whose rows report clicks and long clicks with their item.
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var items: MutableList<T> = ArrayList()
    private var onItemClick: ((View, T) -> Unit)? = null
    private var onItemLongClick: ((View, T) -> Boolean)? = null

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(listener: (View, T) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: (View, T) -> Boolean) {
        onItemLongClick = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, item) }
        holder.itemView.setOnLongClickListener { onItemLongClick?.invoke(it, item) ?: false }
    }
}
