/*
 * Runs the moment publish screen end to end. Each test opens it through the router with game_id=1
 * and query extras, fills views and taps Send. It then checks the toast and screen state, or the
 * moments BackendStub recorded. The tests cover text, image and video posts, reuse of category
 * tags, validation messages, server failure, topic handling and the leave prompt. JUnit builds a
 * fresh instance per test, so the field initializer starts a new backend on a new port for each
 * test, and @After stops it.
 */
package com.tencent.wegame.publish

import android.app.Activity
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.tencent.wegame.core.widget.UploadDialog
import com.tencent.wegame.eventbus.EventBus
import com.tencent.wegame.idleUntil
import com.tencent.wegame.openThroughRouter
import com.tencent.wegame.publish.common.present.PublishPresenter
import com.tencent.wegame.publish.moment.PublishMomentActivity
import com.tencent.wegame.publish.topic.SelectTopicListActivity
import com.tencent.wegame.publish.topic.TopicSelectedEvent
import com.tencent.wegame.publisher.R
import com.tencent.wegame.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PublishMomentJobTest {
    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun open(query: String) = openThroughRouter("apppage://publish_moment?game_id=1$query")

    /**
     * Fills the temp file with size bytes that count up and wrap after 255, so a size of 300 ends
     * with bytes 0 to 43.
     */
    private fun file(name: String, size: Int) = File.createTempFile("pub", name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    private fun Activity.edit(id: Int) = findViewById<EditText>(id)

    /** Taps Send as a user does, a while after any earlier tap. */
    private fun Activity.send() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(R.id.commit_publish).performClick()
    }

    private fun publish(screen: Activity) {
        screen.send()
        // The screen is expected to finish once the server answers, and then to toast Published.
        idleUntil { screen.isFinishing }
        assertEquals("Published", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun publishesTextImagesAndVideo() {
        // The URI's topic is expected to open the content as #Daily loot#, and the given category
        // name to travel in categoryTag.
        val text = open("&topics=" + Uri.encode("[\"Daily loot\"]") + "&game_category_id=101&category_name=Guides")
        text.edit(R.id.edit_content).append(" who wants to squad up?")
        publish(text)
        var moment = backend.moments().last()
        assertEquals("#Daily loot# who wants to squad up?", moment["content"].asString)
        assertEquals("Daily loot", moment["topics"].asJsonArray[0].asString)
        assertEquals("Guides", moment["categoryTag"].asJsonObject["categoryName"].asString)
        // publishType 0 marks this text post, and 1 marks the image post below.
        assertEquals(0, moment["publishType"].asInt)
        // Only the first word of each Report log line, the event id, is compared.
        val reports = ShadowLog.getLogsForTag("Report").map { it.msg.substringBefore(' ') }
        assertTrue(reports.containsAll(listOf("14001013", "PublishMomentSuccess", "14008008")))
        // With a category in the URI, the screen is expected never to fetch category tags.
        assertEquals(0, backend.requests("/moment/category_tags"))

        val images = listOf(file(".png", 300).path, file(".jpg", 500).path)
        // joinToString with a prefix and suffix writes the paths as a JSON array of quoted
        // strings.
        val photos = open("&img_paths=" + Uri.encode(images.joinToString("\",\"", "[\"", "\"]")))
        // The photo grid is expected to hold one child per image path.
        assertEquals(2, photos.findViewById<android.view.ViewGroup>(R.id.photo_grid).childCount)
        publish(photos)
        moment = backend.moments().last()
        assertEquals(1, moment["publishType"].asInt)
        assertEquals(2, moment["imageUrls"].asJsonArray.size())

        // For a 2,000,000-byte video, the upload dialog is expected to end at 100 and show 100%.
        // The posted videoUrl should point into the backend's /files/ path.
        val video = open("&video_path=" + Uri.encode(file(".mp4", 2_000_000).path))
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.video_item).visibility)
        video.edit(R.id.edit_title).setText("Final circle clutch")
        publish(video)
        val dialog = ShadowDialog.getLatestDialog() as UploadDialog
        assertEquals(100, dialog.progressBar.progress)
        assertEquals("100%", dialog.progressText.text.toString())
        moment = backend.moments().last()
        assertEquals("Final circle clutch", moment["title"].asString)
        assertTrue(moment["videoUrl"].asString.contains("/files/"))
    }

    @Test
    fun categoryTagsComeFromTheServerCacheFirst() {
        val first = open("")
        // presenter is private, so reflection reads it in order to wait for the fetched category
        // tag.
        val presenter = PublishMomentActivity::class.java.getDeclaredField("presenter")
                .apply { isAccessible = true }.get(first) as PublishPresenter
        idleUntil { presenter.getCategoryTag() != null }
        assertEquals(1, backend.requests("/moment/category_tags"))
        first.finish()
        // The second screen opens while no server runs. The gameId 1 tag in the post to the
        // restarted server must therefore come from the first fetch.
        backend.stop()
        val second = open("")
        val restarted = startBackend()
        second.edit(R.id.edit_content).setText("cached tags")
        publish(second)
        assertEquals("1", restarted.moments().last()["categoryTag"].asJsonObject["gameId"].asString)
        restarted.stop()
    }

    @Test
    fun validationStopsEachBadPostBeforeSending() {
        val screen = open("&topics=" + Uri.encode("[\"Daily loot\"]"))
        val content = screen.edit(R.id.edit_content)
        fun rejected(expected: String) {
            screen.send()
            assertEquals(expected, ShadowToast.getTextOfLatestToast())
            assertFalse(screen.isFinishing)
        }
        // 2001 characters must fail. Whitespace alone, and text made only of topic markers and
        // spaces, must fail too.
        content.setText("x".repeat(2001))
        rejected("The content is too long")
        content.setText("   ")
        rejected("Write something first")
        content.setText(" #Daily loot#  ")
        rejected("Add some text besides the topics")

        val huge = File.createTempFile("pub", ".mp4")
        // setLength sizes the file to 300 * 1024 * 1024 + 1 = 314,572,801 bytes without writing
        // them, one byte over the limit.
        RandomAccessFile(huge, "rw").use { it.setLength(300L * 1024 * 1024 + 1) }
        val video = open("&video_path=" + Uri.encode(huge.path))
        video.edit(R.id.edit_title).setText("Title ok")
        video.send()
        assertEquals("The video is larger than 300 MB", ShadowToast.getTextOfLatestToast())
        val small = open("&video_path=" + Uri.encode(file(".mp4", 10).path))
        small.edit(R.id.edit_title).setText("Four")
        // The 10-byte video passes the size rule, so the title rule decides. Titles of 4 and 26
        // characters both fail, bounding titles at 5 to 25.
        small.send()
        assertEquals("A video title needs 5 to 25 characters", ShadowToast.getTextOfLatestToast())
        small.edit(R.id.edit_title).setText("x".repeat(26))
        small.send()
        assertEquals("A video title needs 5 to 25 characters", ShadowToast.getTextOfLatestToast())
        // None of the rejected attempts may reach the server.
        assertEquals(0, backend.moments().size)

        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java))
        // With no active network, even a valid post from the first screen is refused.
        connectivity.setActiveNetworkInfo(null)
        content.setText("offline post")
        rejected("No network connection")
    }

    @Test
    fun serverFailureShowsItsMessageAndHidesTheDialog() {
        val screen = open("")
        screen.edit(R.id.edit_content).setText("nobody hears this")
        // The server stops after the screen opens, so only the send fails. The dialog shows at
        // once and hides when the failure arrives, and the screen stays open with a non-empty
        // toast.
        backend.stop()
        screen.send()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(screen.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun topicsFromUriAndTopicScreenGoIntoTheContentOnce() {
        val screen = open("&topics=" + Uri.encode("[\"Daily loot\",\"Sniper tips\"]"))
        val content = screen.edit(R.id.edit_content)
        // Two URI topics become adjacent markers with nothing between them.
        assertEquals("#Daily loot##Sniper tips#", content.text.toString())

        screen.findViewById<View>(R.id.select_topic).performClick()
        assertEquals(SelectTopicListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The same topic event posted twice is expected to add its marker only once.
        EventBus.getDefault().post(TopicSelectedEvent("Map secrets"))
        EventBus.getDefault().post(TopicSelectedEvent("Map secrets"))
        assertEquals("#Daily loot##Sniper tips##Map secrets#", content.text.toString())

        // The topics sent are those whose markers remain in the text at send time, in order.
        // Sniper tips is no longer written, so it is dropped.
        content.setText("#Daily loot# and more")
        content.append(" #Map secrets#")
        screen.send()
        idleUntil { screen.isFinishing }
        val topics = backend.moments().last()["topics"].asJsonArray.map { it.asString }
        assertEquals(listOf("Daily loot", "Map secrets"), topics)
    }

    @Test
    fun leavingAsksOnlyWhenThereIsADraft() {
        val empty = open("")
        // An empty screen closes on back without a prompt.
        empty.findViewById<View>(R.id.back).performClick()
        assertTrue(empty.isFinishing)

        val draft = open("")
        draft.edit(R.id.edit_content).setText("half written")
        val emotions = draft.findViewById<View>(R.id.fl_emotionview_main)
        emotions.visibility = View.VISIBLE
        // The first back key only closes the open emotion panel, and no dialog appears; the second
        // back key asks to leave.
        draft.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE, emotions.visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        draft.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        var prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Leave this page?", shadowOf(prompt).title)
        // The negative button keeps the draft screen open, and the positive button on the back
        // view's prompt finishes it.
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { true }
        assertFalse(prompt.isShowing)
        assertFalse(draft.isFinishing)

        draft.findViewById<View>(R.id.back).performClick()
        prompt = ShadowAlertDialog.getLatestAlertDialog()
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertTrue(draft.isFinishing)

        val swiped = open("")
        // A touch that goes down 5 pixels from the left edge and comes up at x 600, 10 ms later,
        // is expected to close the empty screen without asking.
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 500f, 0))
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 600f, 500f, 0))
        assertTrue(swiped.isFinishing)
    }
}
