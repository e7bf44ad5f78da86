package com.tencent.wegame.publish.moment

import android.app.Activity
import com.tencent.wegame.publish.moment.type.CategoryTag
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean

/**
 * A moment's fields for the server; PublishTask adds the uploaded URLs, the title and the type.
 */
class PublishRequest(
        @Transient val activity: Activity,
        val uid: String,
        val content: String,
        val gameId: Int,
        val topics: List<String>,
        val voteCard: VoteCardBuilderBean?,
        val categoryTag: CategoryTag?
) {
    var title = ""
    var imageUrls: List<String> = ArrayList()
    var videoUrl = ""
    var publishType = 0
}
