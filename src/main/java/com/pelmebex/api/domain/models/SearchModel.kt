/*
 * Holds one search response: matching shows, optional video and audio lists defaulting empty, and
 * result counts.
 */
package com.pelmebex.api.domain.models

data class SearchModel(
    val showList: List<ShowModel>,
    val videoList: List<VideoModel> = ArrayList(),
    val audioList: List<VideoModel> = ArrayList(),
    val totalShowResult: Int,
    val totalVideoResult: Int = 0,
    val totalAudios: Int = 0
)
