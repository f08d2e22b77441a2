/*
 * Holds one animated ad's image, link, timing, countries and position.
 */
package com.pelmebex.player.models

data class AnimatedAdsPlayerModel(
    val imageUrl: String,
    val externalUrl: String,
    val startTime: Long,
    val stopTime: Long,
    val duration: Long,
    val countries: String,
    val position: String
)
