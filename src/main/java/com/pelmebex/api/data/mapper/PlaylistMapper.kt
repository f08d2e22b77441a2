/*
 * Builds a PlaylistModel from a playlist DTO. Each nested item is mapped through toVideoModel in
 * its original order, and each missing scalar field becomes an empty string.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.PlaylistDTO
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.VideoModel

fun PlaylistDTO.toPlaylistModel(): PlaylistModel{
    val videos = mutableListOf<VideoModel>()
    // A null items list gives an empty itemList rather than a null one, so callers can iterate it
    // without a check.
    this.items?.let {
        for (item in it) {
            videos.add(item.toVideoModel())
        }
    }
    return PlaylistModel(
        id = this.id ?: "",
        uuid = this.uuid ?: "",
        title = this.title ?: "",
        type = this.type ?: "",
        img = this.img ?: "",
        playlistImage = this.playlistImage ?: "",
        itemsCount = this.itemsCount ?: "",
        isInPlaylist = this.isInPlaylist ?: "",
        itemList = videos
    )
}
