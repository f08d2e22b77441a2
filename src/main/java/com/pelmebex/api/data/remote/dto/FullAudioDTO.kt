/*
 * Pairs an audio item, parsed with the video DTO shape, with its playback URL.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class FullAudioDTO(
    @SerializedName("audio") val audio: FullVideoDTO?,
    @SerializedName("playback_url") val playbackUrl: String?
)
