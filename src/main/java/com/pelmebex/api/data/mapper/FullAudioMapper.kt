/*
 * Maps a full audio DTO to its model, reusing toFullVideoModel for the nested audio, which stays
 * null when absent.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.FullAudioDTO
import com.pelmebex.api.domain.models.FullAudioModel

fun FullAudioDTO.toFullAudioModel(): FullAudioModel {
    return FullAudioModel(
        audio = this.audio?.toFullVideoModel(),
        playbackUrl = this.playbackUrl ?: ""
    )
}
