package com.tencent.wegame.publish.common.present

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.VideoView
import com.tencent.wegame.eventbus.EventBus
import com.tencent.wegame.publish.moment.type.CategoryTag
import com.tencent.wegame.publish.topic.SelectTopicListActivity
import com.tencent.wegame.publish.topic.TopicSelectedEvent
import com.tencent.wegame.publish.vote.VoteCardBuilderItem
import com.tencent.wegame.publisher.R
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import lib.recycler.lego.adapter.LegoAdapter
import org.greenrobot.eventbus.Subscribe

/**
 * Holds what a moment being written is made of (images, video, topics, vote card, category) and
 * binds each part to the publish screen's views.
 */
class PublishPresenter(
        private val activity: Activity,
        private val emotionView: View,
        private val contentScroll: View,
        private val editContent: EditText
) {
    private val imagePaths = ArrayList<String>()
    private var videoPath = ""
    private var videoView: VideoView? = null
    private var editTitle: EditText? = null
    private val topics = ArrayList<String>()
    private var categoryTag: CategoryTag? = null
    private var voteItem: VoteCardBuilderItem? = null

    val publishType: Int
        get() = when {
            imagePaths.isNotEmpty() -> TYPE_IMAGES
            videoPath.isNotEmpty() -> TYPE_VIDEO
            voteItem != null -> TYPE_VOTE
            else -> TYPE_TEXT
        }

    /** The post holds anything: text, a title, an image, a video, a vote card or a topic. */
    val isModified: Boolean
        get() = editContent.text.isNotEmpty() || editTitle?.text?.isNotEmpty() == true
                || imagePaths.isNotEmpty() || videoPath.isNotEmpty() || voteItem != null || topics.isNotEmpty()

    /** There are topics and the content holds nothing else but white space. */
    val hasOnlyTopic: Boolean
        get() {
            val topics = getTopics()
            var rest = editContent.text.toString()
            topics.forEach { rest = rest.replace("#$it#", "") }
            return topics.isNotEmpty() && rest.isBlank()
        }

    /** One thumbnail per image path that the screen was opened with. */
    fun bindPhotos(photoGrid: ViewGroup, editTitle: EditText, imagePaths: List<String>) {
        this.imagePaths.addAll(imagePaths)
        val size = (96 * activity.resources.displayMetrics.density).toInt()
        imagePaths.forEach { path ->
            val thumbnail = ImageView(activity)
            thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            thumbnail.setImageBitmap(BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 4 }))
            photoGrid.addView(thumbnail, ViewGroup.LayoutParams(size, size))
        }
    }

    /** The `video_path` of the screen's URI, shown with the title field; without one all stay hidden. */
    fun bindVideo(videoItem: VideoView, editTitle: EditText, editTitleDivider: View) {
        videoPath = activity.intent.data?.getQueryParameter("video_path") ?: ""
        videoView = videoItem
        val visibility = if (videoPath.isEmpty()) View.GONE else View.VISIBLE
        videoItem.visibility = visibility
        editTitle.visibility = visibility
        editTitleDivider.visibility = visibility
        if (videoPath.isNotEmpty()) {
            videoItem.setVideoPath(videoPath)
            videoItem.setOnClickListener { if (!videoItem.isPlaying) videoItem.start() }
        }
    }

    fun bindTitleContent(editTitle: EditText, editContent: EditText) {
        this.editTitle = editTitle
    }

    /** Puts the given topics into the content, opens the topic screen on a tap, takes its choice. */
    fun bindTopic(selectTopic: View, topics: List<String>) {
        topics.forEach { addTopic(it) }
        selectTopic.setOnClickListener {
            activity.startActivity(Intent(activity, SelectTopicListActivity::class.java))
        }
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onTopicSelected(event: TopicSelectedEvent) {
        addTopic(event.name)
    }

    private fun addTopic(name: String) {
        if (name in topics) return
        topics.add(name)
        editContent.append("#$name#")
    }

    /** The topics whose `#name#` is still in the content. */
    fun getTopics(): MutableList<String> = topics.filter { editContent.text.contains("#$it#") }.toMutableList()

    /** A tap on [selectVote] shows a new vote card in [selectVoteLayout]; its close button removes it. */
    fun bindVote(selectVote: View, selectVoteLayout: RecyclerView, gameId: Int) {
        val adapter = LegoAdapter()
        selectVoteLayout.layoutManager = LinearLayoutManager(activity)
        selectVoteLayout.adapter = adapter
        val commit = activity.findViewById<View>(R.id.commit_publish)
        adapter.eventListener = { item, name, _ ->
            when (name) {
                "lego_event_on_click_close" -> {
                    adapter.removeItem(item)
                    voteItem = null
                    selectVote.visibility = View.VISIBLE
                    commit.isEnabled = true
                }
                "lego_event_need_update_done_btn" -> {
                    val bean = item.bean as VoteCardBuilderBean
                    commit.isEnabled = bean.title.isNotEmpty() && bean.options.none { it.text.isEmpty() }
                }
            }
        }
        selectVote.setOnClickListener {
            val item = VoteCardBuilderItem(activity, VoteCardBuilderBean())
            voteItem = item
            adapter.addItem(item)
            selectVote.visibility = View.GONE
        }
    }

    /** The vote card's bean while one shows, else null. */
    fun getVoteCard(): VoteCardBuilderBean? = voteItem?.bean

    fun setCategory(gameId: String, categoryGameId: String, categoryName: String) {
        categoryTag = CategoryTag(gameId, categoryGameId, categoryName)
    }

    fun getCategoryTag(): CategoryTag? = categoryTag

    fun getImagePaths(): MutableList<String> = imagePaths

    fun getVideoPath(): String = videoPath

    fun getVideoSource(): String = "local"

    fun stopPlayback() {
        videoView?.stopPlayback()
    }

    /** True, hiding it, while the emotion panel shows. */
    fun consumeBackPress(): Boolean {
        if (emotionView.visibility != View.VISIBLE) return false
        emotionView.visibility = View.GONE
        return true
    }

    fun release() {
        EventBus.getDefault().unregister(this)
        stopPlayback()
    }

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGES = 1
        const val TYPE_VIDEO = 2
        const val TYPE_VOTE = 3
    }
}
