package com.tencent.wegame.framework.common.view

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores a click coming within [INTERVAL_MS] of the last one it took, so a
 * double tap submits once.
 */
abstract class SafeClickListener : View.OnClickListener {
    private var lastClickTime = -INTERVAL_MS

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < INTERVAL_MS) {
            return
        }
        lastClickTime = now
        onViewClick(v)
    }

    abstract fun onViewClick(v: View)

    companion object {
        const val INTERVAL_MS = 500L
    }
}
