/*
 * Chooses whether CacheRequester also reads and writes its in-memory copy.
 */
package lib.network.cache.policy

enum class CachePolicy {
    /** The network answer alone. */
    NetworkOnly,
    /** A cached answer first when there is one, then the network answer, which is cached. */
    CacheThenNetwork
}
