package com.tencent.wegame.publish.moment.type

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks the server for the moment category tags of the given games. */
interface CategoryTagApi {
    @POST("moment/category_tags")
    fun fetchCategoryTags(@Body param: Param): Call<GetGameMomentCategoryTagResult>
}

class Param(val userId: String, val gameIds: List<String>)

class GetGameMomentCategoryTagResult {
    var gameMomentCategoryTagList: List<CategoryTag> = ArrayList()
}

/** A moment's category within a game. */
class CategoryTag(val gameId: String, val categoryGameId: String, val categoryName: String)
