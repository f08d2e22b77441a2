/*
 * Playback states reported to controller callbacks, derived from Media3 player states.
 */
package com.pelmebex.audioplayer.common

enum class PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED,
    ENDED,
    LOADING,
    READY
}
