package com.tencent.wegame.publish.topic

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.core.ApiProvider
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.appbase.BaseAdapter
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.eventbus.EventBus
import com.tencent.wegame.framework.common.locale.formatString
import com.tencent.wegame.framework.common.locale.resString
import com.tencent.wegame.framework.common.pagehelper.PageHelper
import com.tencent.wegame.publish.R
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.base.common.list.holder.ItemViewHolder
import lib.common.util.log.Logger
import lib.common.service.locator.ServiceLocator
import lib.network.cache.CacheCallback
import lib.network.cache.CacheRequester
import lib.network.cache.policy.CachePolicy
import retrofit2.Call

/**
 * Screen where the user types a keyword and picks a topic from server suggestions. The activity is
 * its own TextWatcher, so every edit starts a new lookup.
 */
class SelectTopicListActivity : BaseActivity(), TextWatcher {

    companion object {

        // 选择话题， 取 5个推荐列表
        private var suggestCount: String = "5"
        /**
         * Shared across all instances because it sits in the companion object; used only to log
         * failed lookups.
         */
        val logger = Logger("SelectTopicListActivity", "SelectTopicListActivity")

    }

    /**
     * Stays null until initTopicViews runs; both response callbacks reach it through safe calls.
     */
    private var adapter: TopicAdapter? = null
    private var pageHelper: PageHelper? = null
    private var keyword = ""
    /**
     * Holds the request still in flight so the next keyword can cancel it before starting its own.
     */
    private var lastCall: Call<SuggestListResponse>? = null

    /**
     * Sends the current keyword, the fixed suggestion count and the session's numeric user id,
     * then fills the list from the network only, never from cache.
     */
    private fun request() {
        val params = GetSuggestListParam()

        val service = ServiceLocator.get(SessionServiceProtocol::class.java)

        params.word = keyword
        params.count = suggestCount
        params.uid = service.userIdByLong()

        val call = ApiProvider.get(HostConfig.Domain.PROFILE)
                .create(GetSuggestTopicList::class.java)
                .request(params)
        // Only the newest keyword's answer is shown: the one before is cancelled and ignored.
        lastCall?.cancel()
        lastCall = call
        CacheRequester.load(call, CachePolicy.NetworkOnly, object : CacheCallback<SuggestListResponse>() {

                    override fun onSuccess(call: Call<SuggestListResponse>, response: SuggestListResponse) {
                        // A cancelled call belongs to an older keyword, so its late result must
                        // not overwrite the list.
                        if (call.isCanceled) return
                        val topicList = response.topiclist
                        // The match is exact and case-sensitive. For example, keyword "abc" with a
                        // returned "ABC" still adds "abc" as its own row.
                        var needAddTopic = true

                        for (t in topicList) {
                            if (t.topic_name == keyword) {
                                needAddTopic = false
                                break
                            }
                        }

                        // A whitespace-only keyword such as "  " is never offered as a new topic.
                        // The server's suggestions are still shown for it.
                        if (needAddTopic && !keyword.isEmpty() && !isEmptyOrWhitespace(keyword)) {
                            val topic = TopicItem()
                            topic.topic_name = keyword
                            // -1 marks a row built from the typed text rather than from the
                            // server; the adapter blanks its count for this value.
                            topic.feeds_num = -1
                            // Index 0 puts the user's own keyword above every suggestion.
                            topicList.add(0, topic)
                        }

                        pageHelper?.showContent()
                        // The whole list is replaced and the full adapter refreshed; rows are not
                        // diffed.
                        adapter?.items = topicList
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(call: Call<SuggestListResponse>, errCode: Int, msg: String, t: Throwable) {
                        if (call.isCanceled) return
                        // The retry action calls request again, so it uses whatever keyword is
                        // current at the time of the retry.
                        pageHelper?.showError(errCode, msg, this@SelectTopicListActivity::request)
                        adapter?.items = ArrayList()
                        logger.error("code: $errCode msg: $msg t: $t")
                    }
                }, SuggestListResponse::class.java, CacheRequester.buildCacheKey(call.request(), ""))

    }

    // True when the string is empty or consists of whitespace only
    private fun isEmptyOrWhitespace(string: String): Boolean {

        if (TextUtils.isEmpty(string)) {
            return true
        }

        // Kotlin's isWhitespace also treats tabs and newlines as blank, so "\t\n " returns true.
        for (i in 0 until string.length) {
            if (!string[i].isWhitespace()) return false
        }
        return true
    }

    private fun initTopicViews() {
        // Cancel closes the screen without posting any selection event.
        contentView.findViewById<TextView>(R.id.b_cancel).setOnClickListener { finish() }

        pageHelper = PageHelper(findViewById<View>(R.id.page_helper_root_view))

        // Registered before the hashtag filter is added, so each accepted edit triggers request.
        contentView.findViewById<EditText>(R.id.select_topic_edit).addTextChangedListener(this)
        contentView.findViewById<EditText>(R.id.select_topic_edit).clearFocus()
        contentView.findViewById<EditText>(R.id.select_topic_edit).setOnClickListener {
            contentView.findViewById<EditText>(R.id.select_topic_edit).requestFocus()
        }

        val editText = contentView.findViewById<EditText>(R.id.select_topic_edit)
        // Appended to the existing filters rather than replacing them, so limits set in the layout
        // still apply.
        editText.filters = editText.filters.plus(HashtagInputFilter())

        adapter = TopicAdapter()
        contentView.findViewById<RecyclerView>(R.id.select_topic_list).layoutManager = LinearLayoutManager(this)
        contentView.findViewById<RecyclerView>(R.id.select_topic_list).adapter = adapter
        // Selecting a row posts its name on the EventBus and closes the screen. A blank name
        // leaves the screen open.
        adapter!!.setOnItemClickListener { _, item: TopicItem ->
            if (!isEmptyOrWhitespace(item.topic_name)) {
                EventBus.getDefault().post(TopicSelectedEvent(item.topic_name))
                finish()
            }
        }
        // Returning true consumes long presses so they do nothing further.
        adapter!!.setOnItemLongClickListener { _, _ -> true }
    }

    /**
     * The layout must be set before initTopicViews looks up its views. The first request uses the
     * empty keyword, so no typed row is prepended.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_topic_list)

        initTopicViews()
        request()
    }

    /**
     * Deletions also land here, so each keystroke replaces the previous request.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        keyword = s.toString()
        request()
    }

    /**
     * Empty because the TextWatcher interface requires it; only onTextChanged is used.
     */
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(sequence: Editable?) {

    }

    inner class TopicAdapter : BaseAdapter<TopicItem, ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, positionInItems: Int) {
            super.onBindViewHolder(holder, positionInItems)
            val item = getItem(positionInItems)
            holder.itemView.findViewById<TextView>(R.id.content).text = item.topic_name

            // Server rows show a formatted feed count, while the typed-keyword row (-1) shows
            // none.
            if (item.feeds_num != -1) {
                val commentStr: String = R.string.how_many_topic_comment_num.formatString(item.feeds_num)
                holder.itemView.findViewById<TextView>(R.id.comment_count).text = commentStr
            } else {
                // Cleared explicitly because recycled row views may still carry a previous row's
                // count.
                holder.itemView.findViewById<TextView>(R.id.comment_count).text = ""
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_topic_item, parent, false))
        }
    }

    /**
     * Rejects the whole inserted chunk if it has any '#'. For example, pasting "ab#c" inserts
     * nothing and shows a toast.
     */
    private class HashtagInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, destination: Spanned?, destinationStart: Int, destinationEnd: Int): CharSequence {
            // Only the newly inserted text is checked, not the text already in the field.
            if (source.contains("#")) {
                ToastUtils.show(R.string.select_topic_list_activity_1.resString())
                return ""
            }
            return source
        }
    }
}
