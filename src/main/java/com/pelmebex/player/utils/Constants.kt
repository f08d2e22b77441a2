/*
 * Holds a player-controls visibility duration and a picture-in-picture play/pause request value.
 */
package com.pelmebex.player.utils

object Constants {

    const val PLAYER_CONTROLS_VISIBILITY = 5000L
    const val PIP_PLAY_PAUSE_REQUEST = "1"

}
