package com.tencent.wegame.dslist

import lib.recycler.lego.adapter.item.BaseItem

/** Rebinds this item through its adapter with [payload]. */
fun BaseItem<*>.notifyPayloadChanged(payload: Any) {
    val adapter = adapter ?: return
    adapter.notifyItemChanged(adapter.items.indexOf(this), payload)
}
