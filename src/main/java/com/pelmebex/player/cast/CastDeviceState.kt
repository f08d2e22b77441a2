/*
 * Connection stages of the cast device picker, stored in castDeviceState.
 */
package com.pelmebex.player.cast

enum class CastDeviceState {
    IDLE,
    SEARCHING,
    CONNECTING,
    CONNECTED,
}
