/*
 * Callers implement onEvent to hear player events, of which VIDEO_PREPARED is the only kind.
 */
package com.tencent.wegame.videoplayer.common.player

/** Hears a video player's events. */
interface PlayerCallback {
    enum class Event {
        VIDEO_PREPARED
    }

    fun onEvent(event: Event)
}
