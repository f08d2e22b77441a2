/*
 * Gson maps a playlist response with snake_case keys, and its items array nests VideoDTO objects,
 * so one parse yields the playlist with its videos.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Counts, flags and timestamps are all typed String?, so callers must parse items_count or
 * is_in_playlist themselves, and any missing key yields null.
 */
data class PlaylistDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("channel_user_id") val channelUserId: String?,
    @SerializedName("app_id") val appId: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("img") val img: String?,
    @SerializedName("playlist_image") val playlistImage: String?,
    @SerializedName("items_count") val itemsCount: String?,
    @SerializedName("is_in_playlist") val isInPlaylist: String?,
    @SerializedName("items") val items: List<VideoDTO>?
)
