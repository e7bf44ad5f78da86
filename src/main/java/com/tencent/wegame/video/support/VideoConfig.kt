/*
 * Carries playback options from a caller to the player; autoPlay starts off false.
 */
package com.tencent.wegame.video.support

/** How a caller wants a video played. */
class VideoConfig {
    var autoPlay = false
}
