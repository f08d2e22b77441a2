/*
 * Gson fills two nullable audio flags, so a missing key gives null, not false.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OmnyAudioOptionsDTO(
    @SerializedName("IncludeIntroOutro") val includeIntroOutro: Boolean?,
    @SerializedName("AutoLevelAudio") val autoLevelAudio: Boolean?
)
