/*
 * Holds a single collection helper that treats null the same as an empty collection.
 */
package lib.common.util.helper

object CollectionUtils {
    /** True for a null or empty collection. */
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
