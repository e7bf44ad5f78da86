/*
 * Holds the editable state of a vote and its options. The add and remove calls check the option
 * count first and silently do nothing at a limit, so the list always keeps between two and ten
 * entries. A new vote starts with two empty options and an expiry of 86400 * 7 = 604800 seconds.
 */
package com.tencent.wegame.service.business.bean

/**
 * A vote being built: a title, two to [MAX_OPTION_COUNT] options and an expiry in seconds (0 for
 * unlimited).
 */
class VoteCardBuilderBean {
    var title = ""
    var options: MutableList<VoteCardBuilderOption> = mutableListOf(VoteCardBuilderOption(), VoteCardBuilderOption())
    var expireDurationInSec = ONE_WEEK_IN_SEC

    val canAddOption: Boolean
        get() = options.size < MAX_OPTION_COUNT

    val canDelOption: Boolean
        get() = options.size > MIN_OPTION_COUNT

    fun addEmptyOption() {
        if (canAddOption) options.add(VoteCardBuilderOption())
    }

    fun removeOption(index: Int) {
        // An index outside the list throws from removeAt.
        if (canDelOption) options.removeAt(index)
    }

    companion object {
        const val MIN_OPTION_COUNT = 2
        const val MAX_OPTION_COUNT = 10
        const val ONE_WEEK_IN_SEC = 86400 * 7
    }
}

class VoteCardBuilderOption {
    var text = ""
}
