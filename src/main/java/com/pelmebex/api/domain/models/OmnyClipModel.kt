/*
 * Holds one audio clip's details and formats its duration for display.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.player.player.PlayerUtils

data class OmnyClipModel(
    val id: String,
    val title: String,
    val slug: String,
    val description: String,
    val descriptionHtml: String,
    val season: String,
    val episode: Int,
    val imageUrl: String,
    val audioUrl: String,
    val waveformUrl: String,
    val durationSeconds: Double,
    val publishState: String,
    val publishedUrl: String
) {
    val durationStr: String
        get() = durationSeconds.takeIf { it != 0.0 }?.let {
            PlayerUtils.convertMilliToTime((it * 1000).toLong())
        } ?: ""
}
