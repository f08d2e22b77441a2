/*
 * Gson maps snake_case player settings, and the percent and skip-intro values arrive as strings
 * that callers must parse.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlayerInfoDTO(
    @SerializedName("logo") val logo: String?,
    @SerializedName("position") val position: String?,
    @SerializedName("next_episode_percent") val nextEpisodePercent: String?,
    @SerializedName("skip_intro_after") val skipIntroAfter: String?
)
