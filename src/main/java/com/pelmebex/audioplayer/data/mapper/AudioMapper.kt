/*
 * Turns a Media3 MediaItem into an AudioModel, using the media id as both audio ID and media URL
 * and copying title, subtitle and artwork from its metadata.
 */
package com.pelmebex.audioplayer.data.mapper

import androidx.media3.common.MediaItem
import com.pelmebex.audioplayer.domain.model.AudioModel

fun MediaItem.toAudioModel(): AudioModel {
    return AudioModel(
        audioID = mediaId,
        sessionID = "",
        mediaUrl =         mediaId,
        title = mediaMetadata.title.toString(),
        subTitle = mediaMetadata.subtitle.toString(),
        imgUrl = mediaMetadata.artworkUri.toString(),
        )
}
