/*
 * Immutable data class holding one trailer's details, all as strings, including Arabic and English
 * titles and a playback URL.
 */
package com.pelmebex.api.domain.models

data class TrailerModel(
    val id: String,
    val img: String,
    val titleAR: String,
    val titleEN: String,
    val duration: String,
    val categoryID: String,
    val channelID: String,
    val playbackUrl: String,
)
