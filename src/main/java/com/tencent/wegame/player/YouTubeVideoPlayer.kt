/*
 * Plays YouTube videos through a web-page player while presenting the BaseVideoPlayer interface.
 * open calls super.open and then prepareVideo, which fills a PlayerConfig, chooses a stream from
 * the video's url list, installs a VideoAdapter that maps player operations to JavaScript function
 * names, initializes the web player and adds its view to the video container. play and resume
 * re-apply the config and start playback only when it is not already running, then report a play
 * event. register and unregister add and remove this object as a state listener. After release
 * clears the player, the null-safe calls do nothing.
 */
package com.tencent.wegame.player

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tencent.gameplayer.ghavplayer.implement.YouTubeWebPlayer
import com.tencent.wegame.video.R
import com.tencent.wegame.video.support.ReportHelper
import com.tencent.wegame.video.support.VideoConfig
import com.tencent.wegame.videoplayer.common.player.PlayerCallback
import com.tencent.wegame.videoplayer.common.player.VideoInfo
import com.tencent.wegame.videoplayer.common.player.VideoType
import embed.runtime.hybrid.player.listener.PlayerStateCause
import embed.runtime.hybrid.player.listener.PlayerStateEvent
import embed.runtime.hybrid.player.listener.PlayerStateListener
import embed.runtime.hybrid.player.listener.StateListenerManager
import embed.runtime.hybrid.player.model.BasePlayerConfig
import embed.runtime.hybrid.player.model.PlayState
import embed.runtime.hybrid.player.model.PlayerConfig

/**
 * The constructor's activity must be non-null, because the init block creates the web player from
 * it with a non-null assertion.
 */
class YouTubeVideoPlayer(activity: Activity?) : BaseVideoPlayer(activity), PlayerStateListener {

    /**
     * Supplies the JavaScript function names, page and arguments used by the web-based YouTube player.
     */
    class VideoAdapter(private val videoInfo: VideoInfo) :
            YouTubeWebPlayer.PlayerAdapter {

        /**
         * Each field names the page function the web player calls for that operation, and reserved
         * is mapped to the page's resume function.
         */
        override fun getMediaScripts(): YouTubeWebPlayer.MediaScripts {
            val scripts = YouTubeWebPlayer.MediaScripts()
            scripts.currentPosition = "getPosition"
            scripts.play = "start"
            scripts.stop = "stop"
            scripts.pause = "pause"
            scripts.reserved = "resume"
            scripts.duration = "getDuration"
            scripts.mute = "setMute"
            scripts.setSource = "initYTPlayer"
            scripts.loop = "setLoop"

            return scripts
        }

        override fun getUrl(): String {
            return "https://videohost.example/test/test/youtubePlayer.html"
        }

        override fun getVideoId(): String {
            return videoInfo.getVid()
        }

        /**
         * Only initYTPlayer gets arguments: the vid wrapped in single quotes so it becomes a
         * JavaScript string literal, so vid abc123 is passed as 'abc123'. Every other function
         * name returns null.
         */
        override fun getParams(functionName: String): ArrayList<String>? {
            if (TextUtils.equals(functionName, "initYTPlayer")) {
                val params = ArrayList<String>()
                params.add("'" + videoInfo.getVid() + "'")

                return params
            }
            return null
        }
    }

    private var activity: Activity? = null
    private var player: YouTubeWebPlayer? = null
    private var playerConfig: PlayerConfig? = null
    /**
     * Copied into every config built by prepareVideo.
     */
    private val route = "default_route"

    init {

        this.activity = activity
        if (player == null) {
            player = YouTubeWebPlayer(this.activity!!)
        }
        if (playerConfig == null) {
            playerConfig = PlayerConfig()
        }
    }

    private fun prepareVideo(videoInfo: VideoInfo) {
        bindVideoInfo(videoInfo)

        if (playerConfig == null) {
            playerConfig = PlayerConfig()
        }
        // The definition starts empty and is replaced only when the url scan below finds a
        // matching entry.
        playerConfig?.let {
            it.playType = getPlayType()
            it.autoPlay = getVideoConfig()!!.autoPlay
            it.definition = ""
            it.route = route
            it.vid = videoInfo.getVid()
        }
        // The localized quality labels are registered globally on BasePlayerConfig in the order
        // undefined, msd, sd, hd, shd, fhd. Every label is null when activity is null.
        val userDefined = activity?.getString(R.string.video_quality_undefn)

        val msd = activity?.getString(R.string.video_quality_msd)
        val sd = activity?.getString(R.string.video_quality_sd)
        val hd = activity?.getString(R.string.video_quality_hd)
        val shd = activity?.getString(R.string.video_quality_shd)
        val fhd = activity?.getString(R.string.video_quality_fhd)

        BasePlayerConfig.setDefinitionNames(userDefined, msd, sd, hd, shd, fhd)

        // Use the first entry that has both a definition and a url
        for (subPath in videoInfo.getUrlList()!!) {
            // For example, the entries (empty, u1), (hd, empty) and (shd, u3) select shd and u3.
            // If no entry qualifies, definition stays empty and url keeps its previous value.
            if (!TextUtils.isEmpty(subPath.getDefinition())) {
                if (!TextUtils.isEmpty(subPath.getUrl())) {
                    playerConfig?.definition = subPath.getDefinition()
                    playerConfig?.url = subPath.getUrl()
                    break
                }
            }
        }

        player?.setPlayerAdapter(VideoAdapter(videoInfo))

        // The adapter is installed before init, and the view is attached only after init.
        player?.init(activity, playerConfig)

        attachPlayerView()
    }



    override fun pause() {
        player?.pause()
    }

    override fun release() {
        player?.release()
        // Clearing the reference turns the later null-safe calls into no-ops.
        player=null
    }

    override fun register() {
        StateListenerManager.register(this)
    }

    override fun play() {
        // The config is pushed again on every call, so changes made by prepareVideo reach the
        // player.
        player?.setPlayerConfig(playerConfig)
        if (player?.playState !== PlayState.PLAYSTATE_PLAYING) {
            player?.play()
        }

        // The play event is reported even when the player was already playing.
        ReportHelper.report(activity, "framework_video_video_play", getReportProperties())
    }

    override fun stop() {
        player?.stop()
    }

    override fun open(activity: Activity?, url: String?, videoInfo: VideoInfo, videoType: VideoType, map: HashMap<String, Any>?) {
        super.open(activity, url, videoInfo, videoType, map)
        prepareVideo(videoInfo)
    }

    override fun getDuration(): Long {
        return player!!.duration
    }

    override fun getPlayPostion(): Long {
        // Returns 0 once the player has been released.
        return player?.currentPosition ?: 0
    }

    /**
     * State events are received but ignored.
     */
    override fun onStateChanged(state: PlayerStateEvent?, cause: PlayerStateCause?) {

    }

    override fun unregister() {
        StateListenerManager.unregister(this)
    }

    override fun isPlaying(): Boolean {
        return player?.playState === PlayState.PLAYSTATE_PLAYING
    }

    override fun setOutputMute(mute: Boolean) {
        player?.setOutputMute(mute)
    }

    override fun attachPlayerView() {
        val view = player?.playerView
        // With no view, nothing is attached.
        if (null != view) {
            /**
             * NOTE: 强制给View设置LayoutParams，填充父容器
             */
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            view.layoutParams = layoutParams
            view.visibility = View.VISIBLE

            // Nothing is added when there is no container. Exceptions from addView, such as the
            // view already having a parent, are printed and swallowed.
            try {
                val parentView = getVideoContainer() ?: return
                parentView.addView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Behaves the same as play, including sending the same play report.
     */
    override fun resume() {
        player?.setPlayerConfig(playerConfig)
        if (player?.playState !== PlayState.PLAYSTATE_PLAYING) {
            player?.play()
        }
        ReportHelper.report(activity, "framework_video_video_play", getReportProperties())
    }

    override fun setVideoInfo(videoConfig: VideoConfig?) {
        super.bindVideoConfig(videoConfig)
    }

    override fun attachVideoView(activity: Activity?, videoLayoutView: ViewGroup) {
        // VIDEO_PREPARED is dispatched before the base class attaches the layout.
        dispatchEvent(PlayerCallback.Event.VIDEO_PREPARED)
        super.attachVideoView(activity, videoLayoutView)
    }

    override fun setDefinition(defn: String) {
        player?.switchDefinition(defn)
    }

    override fun seekTo(position: Long?) {
        // The position must be non-null.
        player?.seekTo(position!!)
    }
}
