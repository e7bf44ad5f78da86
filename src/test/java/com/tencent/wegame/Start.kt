/*
 * Opens the publish screen through the router against a local BackendStub and prints each visible
 * TextView in its window, walking the view tree depth first.
 */
package com.tencent.wegame

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start under its Android host: `mvn -q test -Dtest=Start`. Starts the backend
 * stand-in, lets Robolectric boot the Application from the manifest, opens the publish screen from
 * its URI through the app's router and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val backend = startBackend()
        val screen = openThroughRouter("apppage://publish_moment?game_id=1&topics=%5B%22Daily%20loot%22%5D")
        // A predicate that is already true pumps the main looper once, so posted work runs before
        // printing.
        idleUntil { true }
        println("${screen.javaClass.simpleName} (backend on port ${backend.port()}):")
        printViews(screen.window.decorView, "  ")
        backend.stop()
    }

    private fun printViews(view: View, indent: String) {
        // A hidden view hides its whole subtree, so the walk stops there. EditText fields are
        // TextViews too and print their hint after the text.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("$indent${view.javaClass.simpleName}: \"${view.text}\" ${view.hint ?: ""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printViews(view.getChildAt(it), indent) }
    }
}
