package com.tencent.wegame.core.appbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.tencent.wegame.framework.common.locale.LocaleUtils

/**
 * The screens' base: localized context, a no-argument onCreate then initViews, and (where
 * [enableSwipeBack] is true) a rightward swipe from the left edge that closes the screen.
 */
open class BaseActivity : Activity() {

    val context: Context
        get() = this

    val contentView: View
        get() = findViewById(android.R.id.content)

    private var swipeStartX = -1f

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
        initViews()
    }

    open fun onCreate() {
    }

    open fun initViews() {
    }

    open fun enableSwipeBack(): Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (enableSwipeBack()) {
            val density = resources.displayMetrics.density
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> swipeStartX = if (ev.x <= EDGE_DP * density) ev.x else -1f
                MotionEvent.ACTION_UP -> if (swipeStartX >= 0 && ev.x - swipeStartX >= SWIPE_DP * density) {
                    swipeStartX = -1f
                    finish()
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val EDGE_DP = 24
        private const val SWIPE_DP = 100
    }
}
