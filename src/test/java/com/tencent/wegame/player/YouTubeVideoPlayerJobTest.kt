/*
 * Drives YouTubeVideoPlayer and its YouTubeWebPlayer view in Robolectric, where pages never finish
 * loading by themselves. The tests call onPageFinished by hand and read the WebView shadow for the
 * last loaded URL or evaluated script. They expect calls made before load to be held and run after
 * it, and calls made after load to run at once as javascript: URLs carrying their arguments. Each
 * call's event should reach the SDK event bus at call time. The MainThreadWebView shadow lets the
 * duration test prove that a script request from a worker thread reaches the WebView on the main
 * thread.
 */
package com.tencent.wegame.player

import android.app.Activity
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import avplayer.sdk.core.api.event.PlayerEventType
import avplayer.sdk.core.api.model.YouTubePlayerConfig
import com.tencent.gameplayer.ghavplayer.implement.YouTubeWebPlayer
import com.tencent.wegame.idleUntil
import com.tencent.wegame.video.support.VideoConfig
import com.tencent.wegame.videoplayer.common.player.PlayerCallback
import com.tencent.wegame.videoplayer.common.player.VideoInfo
import com.tencent.wegame.videoplayer.common.player.VideoType
import embed.runtime.hybrid.player.listener.PlayerStateListener
import embed.runtime.hybrid.player.listener.StateListenerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration
import java.util.concurrent.Executors

/** Refuses a script call made off the main thread, as a device's WebView does. */
@Implements(WebView::class)
class MainThreadWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        check(Looper.myLooper() == Looper.getMainLooper()) { "WebView called off the main thread" }
        super.evaluateJavascript(script, callback)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainThreadWebView::class])
class YouTubeVideoPlayerJobTest {
    private val events = ArrayList<PlayerEventType>()
    private val listener = PlayerStateListener { type, _ -> events.add(type) }
    private val prepared = ArrayList<PlayerCallback.Event>()

    @After
    fun unregister() = StateListenerManager.unregister(listener)

    /** README's example caller: config, open, attach. Returns the player and its page's WebView. */
    private fun openPlayer(): Pair<YouTubeVideoPlayer, WebView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)

        val player = YouTubeVideoPlayer(activity)
        // autoPlay is on, and the video carries an id plus two URL entries, one with an empty
        // definition. The test still expects the YouTube path to load its own player page.
        player.setVideoInfo(VideoConfig().apply { autoPlay = true })
        val video = VideoInfo("dQw4w9WgXcQ")
        video.urlList.add(VideoInfo.UrlEntry("", "https://video.example/any.mp4"))
        video.urlList.add(VideoInfo.UrlEntry("hd", "https://video.example/hd.mp4"))
        player.playerCallback = object : PlayerCallback {
            override fun onEvent(event: PlayerCallback.Event) {
                prepared.add(event)
            }
        }
        player.open(activity, null, video, VideoType.VIDEO_TYPE_YOUTUBE, null)
        player.attachVideoView(activity, container)

        // The player is expected to put a FrameLayout into the container with the WebView as its
        // first child; the casts fail otherwise.
        val webView = (container.getChildAt(0) as FrameLayout).getChildAt(0) as WebView
        return player to webView
    }

    private fun finishPage(webView: WebView) {
        // Hands the last loaded URL back to the WebView's client as a finished page.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun playsThroughThePageOnceItHasLoaded() {
        StateListenerManager.register(listener)
        val (player, webView) = openPlayer()
        // VIDEO_PREPARED is expected exactly once, already by the time open and attach return.
        assertEquals(listOf(PlayerCallback.Event.VIDEO_PREPARED), prepared)
        val page = "https://videohost.example/test/test/youtubePlayer.html"

        // Before load, isPlaying follows play and pause at once while no script reaches the page,
        // so the last loaded URL is still the player page.
        player.play()
        assertTrue(player.isPlaying())
        player.pause()
        assertFalse(player.isPlaying())
        player.seekTo(5000L)
        player.setOutputMute(true)
        player.stop()
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        finishPage(webView)
        // Load runs initYTPlayer with the video id first. After one second of looper time the last
        // URL is window.stop(), the latest of the held calls.
        assertEquals("javascript:window.initYTPlayer('dQw4w9WgXcQ')", shadowOf(webView).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("javascript:window.stop()", shadowOf(webView).lastLoadedUrl)

        // Events follow call order, with load finish last, so they fire when the call is made
        // rather than when the held script runs.
        assertEquals(listOf(PlayerEventType.VideoPlayStart, PlayerEventType.VideoPlayPause, PlayerEventType.VideoSeekComplete,
                PlayerEventType.VideoPlayStop, PlayerEventType.VideoPlayLoadFinish), events)
        assertTrue(ShadowLog.getLogsForTag("Report").any { it.msg.startsWith("framework_video_video_play") })

        // getDuration runs on a worker thread. The looper is pumped until a script callback is
        // waiting or the future has ended, and get() rethrows any shadow failure.
        val duration = Executors.newSingleThreadExecutor().submit<Long> { player.getDuration() }
        idleUntil { shadowOf(webView).lastEvaluatedJavascriptCallback != null || duration.isDone }
        assertEquals("getDuration()", shadowOf(webView).lastEvaluatedJavascript)
        // The page's answer of 212.4 comes back as 212.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("212.4")
        assertEquals(212L, duration.get())
    }

    @Test
    fun scriptsRunAtOnceAfterLoadWithTheirArguments() {
        val (player, webView) = openPlayer()
        // A mute set before load is expected to run as setMute(1) once the held calls run. After
        // load, start and setMute(0) follow each call directly.
        player.setOutputMute(true)
        finishPage(webView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("javascript:window.setMute(1)", shadowOf(webView).lastLoadedUrl)

        player.play()
        assertEquals("javascript:window.start()", shadowOf(webView).lastLoadedUrl)
        player.setOutputMute(false)
        assertEquals("javascript:window.setMute(0)", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun initWithoutAdapterOrScriptsAndInitAgain() {
        StateListenerManager.register(listener)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no adapter, init with a config loads HTML data whose text holds the YouTube embed
        // address for the video id.
        val player = YouTubeWebPlayer(activity)
        player.init(activity, YouTubePlayerConfig().apply { videoId = "dQw4w9WgXcQ" })
        val webView = player.getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadData.data.contains("youtube.com/embed/dQw4w9WgXcQ"))

        player.setPlayerAdapter(object : YouTubeWebPlayer.PlayerAdapter {
            override fun getUrl() = "https://videohost.example/page.html"
            override fun getVideoId() = "dQw4w9WgXcQ"
            override fun getParams(functionName: String): ArrayList<String>? = null
            override fun getMediaScripts(): YouTubeWebPlayer.MediaScripts? = null
        })
        // A second init with a null config reuses the view, leaving one child. A finished page
        // then yields only the load-finish event.
        player.init(activity, null)
        assertEquals(1, player.childCount)
        finishPage(webView)
        assertEquals(listOf(PlayerEventType.VideoPlayLoadFinish), events)
    }
}
