/*
 * Immutable data class that bundles five integer sizes, compared and copied by value.
 */
package com.view.presentation.epg

data class ProgramGuidePxDimensions(
    val timelineHourWidth: Int,
    val timelineHeight: Int,
    val channelWidth: Int,
    val channelHeight: Int,
    val currentTimeWidth: Int
)
