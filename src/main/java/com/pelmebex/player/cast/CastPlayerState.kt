/*
 * Five playback states: idle, ready, buffering, playing and paused.
 */
package com.pelmebex.player.cast

enum class CastPlayerState {
    IDLE,
    READY,
    BUFFERING,
    PLAYING,
    PAUSED,
}
