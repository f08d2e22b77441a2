/*
 * Turns a clip DTO into a non-null OmnyClipModel field by field. Every missing value gets an empty
 * default: "" for text, 0 for the episode and 0.0 for the duration. A missing episode or duration
 * therefore cannot be told apart from a real zero.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.OmnyClipDTO
import com.pelmebex.api.domain.models.OmnyClipModel

fun OmnyClipDTO.toOmnyCLipModel(): OmnyClipModel {
    return OmnyClipModel(
        id = this.id ?: "",
        title = this.title ?: "",
        slug = this.slug ?: "",
        description = this.description ?: "",
        descriptionHtml = this.descriptionHtml ?: "",
        season = this.season ?: "",
        episode = this.episode ?: 0,
        imageUrl = this.imageUrl ?: "",
        audioUrl = this.audioUrl ?: "",
        waveformUrl = this.waveformUrl ?: "",
        durationSeconds = this.durationSeconds ?: 0.0,
        publishState = this.publishState ?: "",
        publishedUrl = this.publishedUrl ?: ""
    )
}
