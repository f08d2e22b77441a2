/*
 * Describes one selectable video quality option: an id plus main and sub text ids.
 */
package com.pelmebex.api.domain.models

data class VideoQualityModel(
    val id: Int,
    val mainTextID: Int,
    val subTextID: Int
)
