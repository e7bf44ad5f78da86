/*
 * Lists the sources a player can open: a plain URL or YouTube.
 */
package com.tencent.wegame.videoplayer.common.player

/** Where a video comes from; its ordinal is the player config's play type. */
enum class VideoType {
    VIDEO_TYPE_URL,
    VIDEO_TYPE_YOUTUBE
}
