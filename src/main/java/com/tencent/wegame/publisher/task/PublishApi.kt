package com.tencent.wegame.publisher.task

import com.tencent.wegame.publish.moment.PublishRequest
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's upload and publish calls; a non-zero code is an error with its message. */
interface PublishApi {
    @POST("upload")
    fun upload(@Query("name") name: String, @Body file: RequestBody): Call<UploadResult>

    @POST("moment/publish")
    fun publish(@Body request: PublishRequest): Call<PublishResult>
}

class UploadResult {
    var code = 0
    var msg = ""
    var url = ""
}

class PublishResult {
    var code = 0
    var msg = ""
    var id = ""
}
