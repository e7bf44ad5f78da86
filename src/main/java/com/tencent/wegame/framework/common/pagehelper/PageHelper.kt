package com.tencent.wegame.framework.common.pagehelper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Switches a page between its content (the children of [rootView]) and an error view that retries
 * on a tap.
 */
class PageHelper(rootView: View) {
    private val root = rootView as ViewGroup
    private var errorView: TextView? = null

    fun showContent() {
        setContentVisibility(View.VISIBLE)
        errorView?.visibility = View.GONE
    }

    fun showError(code: Int, msg: String, retry: () -> Unit) {
        val error = errorView ?: TextView(root.context).also {
            it.gravity = Gravity.CENTER
            errorView = it
            root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentVisibility(View.GONE)
        error.text = "$msg ($code)"
        error.visibility = View.VISIBLE
        error.setOnClickListener {
            error.visibility = View.GONE
            setContentVisibility(View.VISIBLE)
            retry()
        }
    }

    private fun setContentVisibility(visibility: Int) {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child !== errorView) child.visibility = visibility
        }
    }
}
