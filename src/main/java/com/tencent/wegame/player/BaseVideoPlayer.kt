package com.tencent.wegame.player

import android.app.Activity
import android.view.ViewGroup
import com.tencent.wegame.video.support.VideoConfig
import com.tencent.wegame.videoplayer.common.player.PlayerCallback
import com.tencent.wegame.videoplayer.common.player.VideoInfo
import com.tencent.wegame.videoplayer.common.player.VideoType
import java.util.Properties

/**
 * The base of the app's video players: keeps what was opened, the caller's config and callback and
 * the container that shows the player's view.
 */
abstract class BaseVideoPlayer(activity: Activity?) {
    private var url: String? = null
    private var videoInfo: VideoInfo? = null
    private var videoType: VideoType? = null
    private var videoConfig: VideoConfig? = null
    private var videoContainer: ViewGroup? = null
    var playerCallback: PlayerCallback? = null

    open fun open(activity: Activity?, url: String?, videoInfo: VideoInfo, videoType: VideoType, map: HashMap<String, Any>?) {
        this.url = url
        this.videoInfo = videoInfo
        this.videoType = videoType
    }

    protected fun bindVideoInfo(videoInfo: VideoInfo) {
        this.videoInfo = videoInfo
    }

    protected fun bindVideoConfig(videoConfig: VideoConfig?) {
        this.videoConfig = videoConfig
    }

    fun getVideoConfig(): VideoConfig? = videoConfig

    fun getPlayType(): Int = videoType?.ordinal ?: 0

    /** Keeps [videoLayoutView] and shows the player's view in it. */
    open fun attachVideoView(activity: Activity?, videoLayoutView: ViewGroup) {
        videoContainer = videoLayoutView
        attachPlayerView()
    }

    fun getVideoContainer(): ViewGroup? = videoContainer

    protected fun dispatchEvent(event: PlayerCallback.Event) {
        playerCallback?.onEvent(event)
    }

    /** The video id and type, for reports. */
    fun getReportProperties(): Properties {
        val properties = Properties()
        properties.setProperty("vid", videoInfo?.getVid() ?: "")
        properties.setProperty("type", videoType?.name ?: "")
        return properties
    }

    abstract fun play()
    abstract fun pause()
    abstract fun resume()
    abstract fun stop()
    abstract fun release()
    abstract fun register()
    abstract fun unregister()
    abstract fun getDuration(): Long
    abstract fun getPlayPostion(): Long
    abstract fun isPlaying(): Boolean
    abstract fun setOutputMute(mute: Boolean)
    abstract fun attachPlayerView()
    abstract fun setVideoInfo(videoConfig: VideoConfig?)
    abstract fun setDefinition(defn: String)
    abstract fun seekTo(position: Long?)
}
