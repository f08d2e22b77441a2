/*
 * Mutable holder for one media track: its Media3 track group and group array, display names, group
 * and track indices, type and selection flags.
 */
package com.pelmebex.player.models

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.TrackGroupArray

data class TrackModel(
    var trackGroupArray: TrackGroupArray? = null,
    var trackGroup: TrackGroup? = null,
    var name: String? = null,
    var subName: String? = null,
    var trackIndex: Int = 0,
    var groupIndex: Int = 0,
    var trackType: Int = 0,
    var selected: Boolean = false,
    var isDefault: Boolean = false
)
