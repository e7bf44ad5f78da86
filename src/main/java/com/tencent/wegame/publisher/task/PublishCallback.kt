package com.tencent.wegame.publisher.task

/** What a [PublishTask] reports, on the main thread. */
interface PublishCallback {
    fun onSuccess(newsId: String)

    fun onFailure(code: Int, msg: String)

    /** Upload progress of the video, [progress] of [total] percent. */
    fun onProgress(progress: Int, total: Int)
}
