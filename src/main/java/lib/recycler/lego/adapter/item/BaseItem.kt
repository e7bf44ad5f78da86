/*
 * Each item keeps its Context and bean, and LegoAdapter sets or clears adapter as the item is
 * added or removed. Subclasses give a layout and override one of the onBind forms. The payload
 * form falls back to the full bind unless it is overridden.
 */
package lib.recycler.lego.adapter.item

import android.content.Context
import lib.recycler.lego.adapter.LegoAdapter
import lib.recycler.lego.adapter.holder.ViewHolder

/**
 * One row of a [LegoAdapter]: a layout bound to a bean, which may send named events to the
 * adapter's listener.
 */
abstract class BaseItem<T>(val context: Context, val bean: T) {
    /** The adapter showing this item, set while it is added there. */
    var adapter: LegoAdapter? = null

    abstract val layoutId: Int

    open fun onBind(holder: ViewHolder, position: Int) {
    }

    /** A null [payloads] list asks for the full bind. */
    open fun onBind(holder: ViewHolder, position: Int, payloads: MutableList<Any>?) {
        onBind(holder, position)
    }

    fun sendEvent(name: String, data: Any?) {
        // Outside an adapter, or with no listener set, the event is dropped.
        adapter?.eventListener?.invoke(this, name, data)
    }
}
