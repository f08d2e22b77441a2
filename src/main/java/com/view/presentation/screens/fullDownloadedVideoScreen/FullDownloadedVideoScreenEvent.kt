/*
 * Closed set of player and back-navigation events for the downloaded-video screen, so a when over
 * them needs no else branch.
 */
package com.view.presentation.screens.fullDownloadedVideoScreen

import com.pelmebex.player.models.PlayerMetaData

sealed class FullDownloadedVideoScreenEvent {

    data class OnPreparedPlayer(val playerMetaData: PlayerMetaData) : FullDownloadedVideoScreenEvent()

    /**
     * Carries position and duration together, so one event is enough to work out progress.
     */
    data class OnPlayerPositionUpdate(val currentPosition: Long, val duration: Long) :
        FullDownloadedVideoScreenEvent()

    data class OnStopMedia(val playerMetaData: PlayerMetaData) : FullDownloadedVideoScreenEvent()

    data object OnBackPressed : FullDownloadedVideoScreenEvent()
}
