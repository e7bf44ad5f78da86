package com.tencent.wegame.core

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit (Gson converter) per server domain, rebuilt when the domain's host changes.
 */
object ApiProvider {
    private val retrofits = HashMap<String, Retrofit>()

    @Synchronized
    fun get(domain: HostConfig.Domain): Retrofit = retrofits.getOrPut(domain.baseUrl) {
        Retrofit.Builder()
                .baseUrl(domain.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
