/*
 * Subclasses receive either the decoded body, or a failure with its HTTP code, message and cause.
 */
package lib.network.cache

import retrofit2.Call

/**
 * The answer of a [CacheRequester] request, delivered on the main thread.
 */
abstract class CacheCallback<T> {
    abstract fun onSuccess(call: Call<T>, t: T)

    abstract fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable)
}
