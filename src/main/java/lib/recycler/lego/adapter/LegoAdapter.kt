/*
 * Keeps a list of BaseItem rows and uses each item's layoutId as its view type. onCreateViewHolder
 * therefore inflates that layout resource directly, and items with the same layout share recycled
 * holders. Adding links the item to this adapter and appends it; removing unlinks it. Binding is
 * forwarded to the item, with an empty payload list turned into null.
 */
package lib.recycler.lego.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import lib.recycler.lego.adapter.holder.ViewHolder
import lib.recycler.lego.adapter.item.BaseItem

/**
 * Hosts [BaseItem]s in a RecyclerView: each item inflates its own layout and binds itself.
 */
class LegoAdapter : RecyclerView.Adapter<ViewHolder>() {
    val items = ArrayList<BaseItem<*>>()
    /** Receives each item's sendEvent(name, data). */
    var eventListener: ((item: BaseItem<*>, name: String, data: Any?) -> Unit)? = null

    fun addItem(item: BaseItem<*>) {
        item.adapter = this
        items.add(item)
        // The new item is always last, so the insert notice names index size - 1.
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: BaseItem<*>) {
        val index = items.indexOf(item)
        // An item not found in the list by equals is ignored, and no change is notified.
        if (index < 0) return
        items.removeAt(index)
        item.adapter = null
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].onBind(holder, position, null)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        items[position].onBind(holder, position, if (payloads.isEmpty()) null else payloads)
    }
}
