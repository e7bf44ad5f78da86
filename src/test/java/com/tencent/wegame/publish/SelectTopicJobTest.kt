/*
 * Robolectric tests drive the topic-picking screen by typing keywords into its edit box and
 * reading back the RecyclerView's rows, each as topic name and post count. The fields build the
 * screen and a backend before every test, the init block waits for the first list, and the @After
 * method stops whichever backend is current. One test checks that a tap posts a TopicSelectedEvent
 * on EventBus and finishes the screen. The others cover exact and blank keywords, the error view
 * with its retry, and a late answer that must not replace a newer list.
 */
package com.tencent.wegame.publish

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.eventbus.EventBus
import com.tencent.wegame.idleUntil
import com.tencent.wegame.publish.topic.SelectTopicListActivity
import com.tencent.wegame.publish.topic.TopicSelectedEvent
import com.tencent.wegame.startBackend
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SelectTopicJobTest {
    private var backend = startBackend()
    private val screen = Robolectric.buildActivity(SelectTopicListActivity::class.java).setup().get()
    private val list = screen.findViewById<RecyclerView>(R.id.select_topic_list)
    private val edit = screen.findViewById<EditText>(R.id.select_topic_edit)
    private val picked = ArrayList<String>()

    init {
        // Properties are set up in declaration order before this block runs, so list exists here;
        // waiting for five rows gives each test a settled starting list.
        idleUntil { list.childCount == 5 }
    }

    @After
    fun stopBackend() = backend.stop()

    @Subscribe
    fun onTopicSelected(event: TopicSelectedEvent) {
        picked.add(event.name)
    }

    /** The rows the list shows, as "name|count", once the request for [keyword] answered. */
    private fun rowsFor(keyword: String): List<String> {
        val adapter = list.adapter as SelectTopicListActivity.TopicAdapter
        val shown = adapter.items
        edit.setText(keyword)
        // Waiting for the items reference to change, and not only the row count, stops the helper
        // from returning old rows when the new list has the same size. The row-count check then
        // waits for layout to catch up with the adapter.
        idleUntil { adapter.items !== shown && list.childCount == adapter.itemCount }
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            // A row with no count ends in a bare bar, as with the typed keyword's own row "Sni|".
            row.findViewById<TextView>(R.id.content).text.toString() + "|" + row.findViewById<TextView>(R.id.comment_count).text
        }
    }

    @Test
    fun suggestsTopicsAndPostsTheOneTapped() {
        // The typed keyword comes first with an empty count, followed by the known topic that
        // contains it.
        assertEquals(listOf("Sni|", "Sniper tips|9 posts"), rowsFor("Sni"))

        // Appending "#" must be refused: the text stays "Sni" and a toast explains why.
        edit.text.insert(edit.length(), "#")
        assertEquals("Sni", edit.text.toString())
        assertEquals("A topic cannot contain #", ShadowToast.getTextOfLatestToast())

        // Registering only around the click means picked collects just the event from this tap.
        EventBus.getDefault().register(this)
        // Row 1 is the known topic "Sniper tips", not the typed keyword's row.
        list.getChildAt(1).performClick()
        EventBus.getDefault().unregister(this)
        assertEquals(listOf("Sniper tips"), picked)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun exactMatchAndBlankKeywordAddNoTopicOfTheirOwn() {
        assertEquals(listOf("Sniper tips|9 posts"), rowsFor("Sniper tips"))
        // A keyword that differs from a known topic only in case is not an exact match, so it gets
        // its own row and the known topic is not listed.
        assertEquals(listOf("sniper tips|"), rowsFor("sniper tips"))
        // A keyword of spaces only gives an empty list.
        assertEquals(listOf<String>(), rowsFor("   "))
    }

    @Test
    fun failedRequestShowsErrorViewThatRetries() {
        backend.stop()
        edit.setText("Map")
        // With the backend stopped the request fails, and the list is hidden in favour of the
        // error view.
        idleUntil { list.visibility == View.GONE }
        val root = screen.findViewById<android.view.ViewGroup>(R.id.page_helper_root_view)
        // The error view is taken as the last child of the page helper root.
        val error = root.getChildAt(root.childCount - 1) as TextView
        assertEquals(View.VISIBLE, error.visibility)

        // The backend restarts before the retry tap so that the retried request can succeed.
        backend = startBackend()
        error.performClick()
        // Two rows are expected: the typed "Map" and the known "Map secrets".
        idleUntil { list.visibility == View.VISIBLE && list.childCount == 2 }
        assertEquals(View.GONE, error.visibility)
        assertEquals("Map secrets", list.getChildAt(1).findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun anOlderRequestEndingLateLeavesTheNewerList() {
        // This socket accepts a connection but never answers, so the request for "Sni" stays open
        // while a newer one completes.
        val slow = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val host = HostConfig.host
        // The host is swapped only while the "Sni" request is sent, then restored so that later
        // requests reach the working backend.
        HostConfig.host = "localhost:${slow.localPort}"
        edit.setText("Sni")
        // accept blocks until the app's request has connected, so the host is restored only after
        // that request is on its way.
        val older = slow.accept()
        HostConfig.host = host
        assertEquals(listOf("Sniper tips|9 posts"), rowsFor("Sniper tips"))

        // Closing the connection ends the older request with a failure. The sleep and the idle let
        // that outcome reach the main thread, and the assertions show it neither hid the list nor
        // replaced its single row.
        older.close()
        slow.close()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.childCount)
    }
}
