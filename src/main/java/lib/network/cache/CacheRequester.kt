/*
 * Sends a Retrofit call asynchronously and posts every answer to the main looper through one
 * Handler. Under CacheThenNetwork, a Gson JSON copy of each successful body is stored by key in an
 * in-memory map. The next load with the same key then gets the cached body first and the fresh one
 * after it, so the callback can see onSuccess twice. The map lasts only as long as the process,
 * and every access to it is synchronized on the map itself.
 */
package lib.network.cache

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import lib.network.cache.policy.CachePolicy
import okhttp3.Request
import okio.Buffer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs a Retrofit call under a [CachePolicy]: cached bodies are kept as JSON by key, in memory.
 */
object CacheRequester {
    private val cache = HashMap<String, String>()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** A key from the request's URL, its body and the suffix. */
    fun buildCacheKey(request: Request, suffix: String): String {
        val body = Buffer()
        request.body()?.writeTo(body)
        // A request without a body gives an empty middle part, so a GET with suffix 7 yields
        // "<url>||7".
        return "${request.url()}|${body.readUtf8()}|$suffix"
    }

    fun <T> load(call: Call<T>, policy: CachePolicy, callback: CacheCallback<T>, type: Class<T>, key: String) {
        if (policy == CachePolicy.CacheThenNetwork) {
            // The cached body is posted before enqueue is even called, so it always reaches the
            // callback ahead of the network answer.
            synchronized(cache) { cache[key] }?.let { json ->
                mainHandler.post { callback.onSuccess(call, gson.fromJson(json, type)) }
            }
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // An error status or a null body is reported as a failure, even when a cached body
                // was already delivered. The cache is left unchanged in that case.
                if (!response.isSuccessful || body == null) {
                    val error = IllegalStateException("HTTP ${response.code()} ${response.message()}")
                    mainHandler.post { callback.onFailure(call, response.code(), response.message(), error) }
                    return
                }
                if (policy == CachePolicy.CacheThenNetwork) {
                    synchronized(cache) { cache[key] = gson.toJson(body) }
                }
                mainHandler.post { callback.onSuccess(call, body) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Transport failures have no HTTP status, so they report code -1.
                mainHandler.post { callback.onFailure(call, -1, t.message ?: t.toString(), t) }
            }
        })
    }
}
