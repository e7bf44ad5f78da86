/*
 * Screen for writing and publishing a moment made of text, images, a titled video, topics, a vote
 * card or a category tag. Intent query parameters set the game id, preset images, topics and
 * category before PublishPresenter is built and bound to the layout's views, so parsing must come
 * before binding. Sending checks the network, validates the draft through the presenter's getters,
 * shows a waiting or upload dialog and hands everything to a PublishTask. The task's callback
 * closes the dialog and then either finishes the screen or shows the error. Back presses go to the
 * presenter first, then to a discard-draft confirmation when the presenter reports changes.
 */
package com.tencent.wegame.publish.moment

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.sunhapper.x.spedit.view.SpXEditText
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.core.ApiProvider
import com.tencent.wegame.core.widget.UploadDialog
import com.tencent.wegame.core.widget.WaitingDialog
import com.tencent.wegame.core.widget.ToastUtils
import com.tencent.wegame.core.widget.ConfirmDialog.ConfirmDialogBuilder
import com.tencent.wegame.framework.common.locale.LocaleStrings
import com.tencent.wegame.framework.common.view.SafeClickListener
import com.tencent.wegame.publish.common.present.PublishPresenter
import com.tencent.wegame.publish.moment.type.CategoryTagApi
import com.tencent.wegame.publish.moment.type.GetGameMomentCategoryTagResult
import com.tencent.wegame.publish.moment.type.Param
import com.tencent.wegame.publisher.R
import com.tencent.wegame.publisher.task.PublishCallback
import com.tencent.wegame.publisher.task.PublishTask
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.event.EventTracker
import com.tencent.wegamex.service.business.SessionServiceProtocol

import lib.network.cache.CacheCallback
import lib.network.cache.CacheRequester
import lib.network.cache.policy.CachePolicy
import lib.common.util.helper.CollectionUtils
import lib.common.util.helper.NetworkUtils
import lib.common.util.log.Logger
import lib.common.service.locator.ServiceLocator

import retrofit2.Call

import java.io.File
import java.util.ArrayList
import java.util.Properties

class PublishMomentActivity : BaseActivity() {

    private val TAG = "PublishMomentActivity"
    private var presenter: PublishPresenter? = null
    /**
     * Stays -1 when the activity was started without a data URI, and becomes 0 when the URI lacks
     * game_id.
     */
    private var gameId = -1
    /**
     * Filled from the img_paths parameter before bindPhotos receives this list, so preset images
     * appear in the photo grid.
     */
    private var imagePaths: MutableList<String> = mutableListOf()
    private var topics: MutableList<String> = mutableListOf()
    /**
     * Category id and name from the intent; only when both are non-empty is the tag lookup
     * skipped.
     */
    private var categoryGameId = ""
    private var categoryName = ""
    private var uploadDialog: UploadDialog? = null
    private var waitingDialog: WaitingDialog? = null
    /**
     * Replaced on each send attempt; the dialogs' dismiss listeners read it to cancel an upload
     * that is still running.
     */
    private var publishTask: PublishTask? = null

    private fun initActionBar() {
        //标题
        val titleView = findViewById<TextView>(R.id.action_bar_title)
        titleView.text = LocaleStrings.get(R.string.publish_moment_activity)
        //返回
        findViewById<TextView>(R.id.back).setOnClickListener {
            if (!tryHandleBack()) {
                finish()
            }
        }
        //发送
        val publish = findViewById<TextView>(R.id.commit_publish)
        publish.setOnClickListener(object : SafeClickListener() {
            override fun onViewClick(v: View) {
                submitPublish()
            }
        })
    }

    private fun validateInput(): Boolean {
        val content = getContentText()
        // The trimmed text is checked first, so text that is too long rejects the post even when
        // images, a video or a vote are attached.
        if (content.trim().length > context.resources.getInteger(R.integer.max_length_count)) {
            ToastUtils.show(LocaleStrings.get(R.string.publish_moment_activity_1))
            return false
        }

        // Any image makes the post valid at once, skipping the video, title, empty-text and
        // topic-only checks below.
        if (!CollectionUtils.isEmpty(presenter?.getImagePaths())) {
            return true
        }
        val videoPath = presenter?.getVideoPath()
        if (!TextUtils.isEmpty(videoPath)) {
            val videoFile = File(videoPath!!)
            // 300 * 1024 * 1024 is 314,572,800 bytes, and a file one byte larger is refused;
            // File.length() returns 0 for a missing file, so that case passes this check.
            if (videoFile.length() > 300 * 1024 * 1024) {
                ToastUtils.show(LocaleStrings.get(R.string.video_bean_item_1))
                return false
            }

            val title = getTitleText()
            // The title is counted untrimmed and 5 to 25 characters are allowed: "abcd" fails,
            // "abcde" passes.
            if (title.length < 5 || title.length > 25) {
                ToastUtils.show(LocaleStrings.get(R.string.publish_moment_activity_2))
                return false
            }

            return true
        } else if (presenter?.getVoteCard() != null) {
            return true
        }

        // Only posts with no images, video or vote reach this point, and they must carry non-blank
        // text.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.show(LocaleStrings.get(R.string.publish_moment_activity_3))
            return false
        }

        // Checked after the blank test, so it can only reject non-blank, text-only posts.
        if (presenter != null && presenter!!.hasOnlyTopic) {
            ToastUtils.show(this.getString(R.string.publish_has_only_topic))
            return false
        }

        return true
    }

    override fun enableSwipeBack(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter resources are released before the dialogs are torn down.
        presenter?.release()

        dismissDialogs()
    }

    /**
     * Unlike hideDialogs, this nulls both fields after dismissing, which suits teardown where the
     * dialogs will not be shown again.
     */
    private fun dismissDialogs() {
        if (waitingDialog != null) {
            waitingDialog!!.dismiss()
            waitingDialog = null
        }
        if (uploadDialog != null) {
            uploadDialog!!.dismiss()
            uploadDialog = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The presenter gets the back key first, then the unsaved-draft prompt is tried; if
            // neither consumes it, the default handling closes the screen.
            if (presenter!!.consumeBackPress()) return true
            if (tryHandleBack()) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initViews() {
        super.initViews()
        // The layout goes in before any findViewById below; intent parsing then runs ahead of the
        // presenter so imagePaths and topics are filled when bindPhotos and bindTopic receive
        // them.
        setContentView(R.layout.wg_publish_moment)

        parseIntentParams()
        initActionBar()

        presenter = PublishPresenter(this, findViewById(R.id.fl_emotionview_main)
            , findViewById(R.id.contentScroll), findViewById(R.id.edit_content))
        presenter?.bindVideo(findViewById(R.id.video_item), findViewById(R.id.edit_title)
            , findViewById(R.id.edit_title_divider))
        presenter?.bindPhotos(findViewById(R.id.photo_grid)
            , findViewById(R.id.edit_title), imagePaths)
        presenter?.bindTitleContent(findViewById(R.id.edit_title)
            , findViewById(R.id.edit_content))
        presenter?.bindTopic(findViewById(R.id.select_topic), topics)
        presenter?.bindVote(findViewById(R.id.select_vote), findViewById(R.id.select_vote_layout), gameId)

        // Runs after the presenter exists, because both of its branches may call
        // presenter.setCategory.
        loadCategoryTags()

        findViewById<EditText>(R.id.edit_title).paint.isFakeBoldText = true
    }

    private fun parseIntentParams() {
        // Without a data URI every default stays: gameId -1, empty lists and an empty category.
        if (intent.data == null) {
            return
        }
        try {
            // A non-numeric game_id throws here and the outer catch skips img_paths and topics,
            // but the category lines after this try still run.
            gameId = intent.data.getQueryParameter("game_id")?.toInt() ?: 0
            // 获取 data -> imgPaths
            val imgPaths = intent.data.getQueryParameter("img_paths")
            try {
                if (!TextUtils.isEmpty(imgPaths)) {
                    // Gson reads a JSON array such as ["a.jpg","b.jpg"]; malformed JSON is only
                    // logged, so the other parameters still load.
                    imagePaths.addAll(Gson().fromJson<ArrayList<String>>(imgPaths, ArrayList::class.java))
                    Logger.i(TAG, "parseParam $imgPaths")
                }
            } catch (t: Throwable) {
                Logger.printStackTrace(t)
            }

            val topics = intent.data.getQueryParameter("topics")
            try {
                if (!TextUtils.isEmpty(topics)) {
                    this.topics.addAll(Gson().fromJson<ArrayList<String>>(topics, ArrayList::class.java))
                    Logger.i(TAG, "parseParam ${this.topics}")
                }
            } catch (t: Throwable) {
                Logger.printStackTrace(t)
            }
        } catch (t: Throwable) {
            Logger.printStackTrace(t)
        }
        this.categoryGameId = intent.data.getQueryParameter("game_category_id") ?: ""
        this.categoryName = intent.data.getQueryParameter("category_name") ?: ""
    }

    private fun hasCategoryInfo(): Boolean {
        // Both values are needed: a name without an id, or an id without a name, falls back to the
        // network lookup.
        return !TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(categoryGameId)
    }

    private fun submitPublish() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(LocaleStrings.get(R.string.no_net_work_2))
            return
        }
        // Any earlier task is cancelled and replaced before validation runs, and the new one is
        // only started further down.
        publishTask?.cancel()
        publishTask = PublishTask()
        if (!validateInput()) return

        Logger.i(TAG, "publish start")
        // Reported before the upload starts, so the event counts send attempts that passed
        // validation, not successes.
        reportPublishEvent()
        val uuid = ServiceLocator.get(SessionServiceProtocol::class.java).userId()
        val videoPath = presenter?.getVideoPath() ?: ""
        val content = getContentText()
        val topic = presenter?.getTopics() ?: mutableListOf()
        val voteCard = presenter?.getVoteCard()
        val categoryTag = presenter?.getCategoryTag()
        // PublishRequest carries the text, topics, vote and tag, while images, video path, title
        // and publish type are passed to start directly.
        val publishRequest = PublishRequest(this, uuid, content, gameId, topic, voteCard, categoryTag)
        val hasVideo = !TextUtils.isEmpty(videoPath)
        // The dialog follows whether a video path is set: a video gets the upload dialog with a
        // progress bar, anything else gets the waiting dialog.
        showPublishDialog(hasVideo)
        publishTask!!.start(this, presenter?.getImagePaths() ?: mutableListOf(), videoPath, getTitleText(), presenter?.publishType
            ?: 0, publishRequest, object : PublishCallback {
            override fun onSuccess(newsId: String) {
                Logger.i(TAG, "publish success new_iid:$newsId")
                ToastUtils.show(LocaleStrings.get(R.string.publish_moment_activity_4))
                EventTracker.get().track("PublishMomentSuccess")
                hideDialogs()
                reportContentEvent(newsId)
                finish()
            }

            override fun onFailure(code: Int, msg: String) {
                Logger.e(TAG, "publish failed code:$code, msg:$msg")
                // A blank server message falls back to a generic string; the screen stays open
                // with the draft so the user can send again.
                ToastUtils.show(if (TextUtils.isEmpty(msg)) LocaleStrings.get(R.string.publish_moment_activity_5) else msg)
                hideDialogs()
            }

            override fun onProgress(progress: Int, total: Int) {
                Logger.e(TAG, "progress progress:$progress, total:$total")
                // Progress only drives the upload dialog for video posts; setMax is called again
                // on every tick, so a changing total is followed, and the label treats progress as
                // a percentage.
                if (hasVideo && uploadDialog != null) {
                    uploadDialog!!.setMax(total)
                    uploadDialog!!.setProgress(progress,"$progress%")
                }
            }
        })
    }

    private fun reportPublishEvent() {
        val properties = Properties()
        properties.setProperty("position", "1")

        // The type is picked in the same order as validateInput (images, then video, then text),
        // so a post with both images and a video reports image.
        if (!CollectionUtils.isEmpty(presenter?.getImagePaths())) {
            properties.setProperty("type", "image")
        } else if (!TextUtils.isEmpty(presenter?.getVideoPath())) {
            properties.setProperty("type", "video")
            // video_source is added only for video posts.
            properties.setProperty("video_source", presenter!!.getVideoSource())
        } else {
            properties.setProperty("type", "text")
        }

        ServiceLocator.get(ReportServiceProtocol::class.java).traceEvent(this, "14001013", properties)
    }

    private fun hideDialogs() {
        waitingDialog?.dismiss()
        uploadDialog?.dismiss()
    }

    private fun showPublishDialog(hasVideo: Boolean) {
        if (!hasVideo) {
            // Each dialog is built once and reused across attempts; dismissing it while the task
            // reports isRunning cancels the upload, so closing the dialog aborts publishing.
            if (waitingDialog == null) {
                waitingDialog = WaitingDialog(this)
                // Outside taps cannot close it, since closing would cancel the task through the
                // listener below.
                waitingDialog!!.setCanceledOnTouchOutside(false)
                waitingDialog!!.setTitle(LocaleStrings.get(R.string.publish_moment_activity_6))
                waitingDialog!!.setOnDismissListener {
                    if (publishTask?.isRunning == true) {
                        publishTask?.cancel()
                    }
                }
            }
            waitingDialog!!.show()
        } else {
            if (uploadDialog == null) {
                uploadDialog = UploadDialog(this)
                uploadDialog!!.setCanceledOnTouchOutside(false)
                uploadDialog!!.setTitle(LocaleStrings.get(R.string.publish_moment_activity_6))
                uploadDialog!!.setOnDismissListener {
                    if (publishTask?.isRunning == true) {
                        publishTask?.cancel()
                    }
                }
            }
            uploadDialog!!.show()
        }
    }

    private fun loadCategoryTags() {
        // A category from the intent wins, and no request is made.
        if (hasCategoryInfo()) {
            presenter?.setCategory(gameId.toString(), categoryGameId, categoryName)
            return
        }
        val apiService = ApiProvider.get(HostConfig.Domain.PROFILE).create(CategoryTagApi::class.java)
        val userId = ServiceLocator.get(SessionServiceProtocol::class.java).userId()
        val gameIds = ArrayList<String>()
        gameIds.add(gameId.toString())
        // The request lists a single game id, the current gameId, which is "-1" when no data URI
        // was given.
        val call = apiService.fetchCategoryTags(Param(userId, gameIds))
        CacheRequester.load(call, CachePolicy.CacheThenNetwork, object :
            CacheCallback<GetGameMomentCategoryTagResult>() {
            override fun onSuccess(call: Call<GetGameMomentCategoryTagResult>
                                   , t: GetGameMomentCategoryTagResult) {
                // A non-empty tag list only triggers setCategory with the intent's category
                // values, which are incomplete in this branch; the returned tags are not passed
                // along here.
                if (t.gameMomentCategoryTagList.size > 0) {
                    presenter?.setCategory(gameId.toString(), categoryGameId, categoryName)
                }
            }

            // Failures are ignored, which leaves the category unset.
            override fun onFailure(call: Call<GetGameMomentCategoryTagResult>, code: Int
                                   , msg: String, t: Throwable) {
            }

        }, GetGameMomentCategoryTagResult::class.java, CacheRequester.buildCacheKey(call.request(), ""))
    }

    /**
     * Both getters read the views on every call, so validation and the request see the text as it
     * is at the moment of the tap.
     */
    private fun getTitleText() = findViewById<EditText>(R.id.edit_title).text.toString()

    private fun getContentText() = findViewById<SpXEditText>(R.id.edit_content).text.toString()

    private fun hasDraft(): Boolean {
        // A draft is judged only by the presenter's isModified flag, not by the text fields here.
        return presenter!!.isModified
    }

    /**
     * Returns true when a confirmation was shown, which tells callers the back action has been
     * taken over.
     */
    private fun tryHandleBack(): Boolean {
        if (hasDraft()) {
            showExitDialog()
            return true
        }
        return false
    }

    private fun showExitDialog() {
        // Playback is stopped so a video preview does not keep playing behind the dialog.
        presenter?.stopPlayback()
        val dialog = ConfirmDialogBuilder(context)
        dialog.setPositiveText(LocaleStrings.get(R.string.ok))
        dialog.setTitle(LocaleStrings.get(R.string.publish_moment_activity_7))
        dialog.setMessage(LocaleStrings.get(R.string.publish_moment_activity_8))
        // Confirming discards the draft by finishing the activity; the negative button only closes
        // the dialog.
        dialog.setPositiveListener { _, _ ->
            dialog.dismiss()
            this.finish()
        }
        dialog.setNegativeListener(DismissClickListener(dialog))
        dialog.show()
    }

    private fun reportContentEvent(contentId: String) {
        val reportService = ServiceLocator.get(ReportServiceProtocol::class.java)

        val extendInfo = Properties()
        // gameId is stored as an Int, not a String, in this Properties map.
        extendInfo["content_id"] = contentId
        extendInfo["gameid"] = gameId

        reportService.traceEvent(context, "14008008", extendInfo)
    }
}
