package com.tencent.wegame.publish.topic

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks the server for up to [count] topics whose name contains [word]. */
class GetSuggestListParam {
    var word = ""
    var count = ""
    var uid = 0L
}

class TopicItem {
    var topic_name = ""
    var feeds_num = 0
}

class SuggestListResponse {
    var topiclist: MutableList<TopicItem> = ArrayList()
}

interface GetSuggestTopicList {
    @POST("topic/suggest")
    fun request(@Body param: GetSuggestListParam): Call<SuggestListResponse>
}

/** Posted on the event bus when the user picks a topic. */
class TopicSelectedEvent(val name: String)
