/*
 * Holds a share record that Gson parses from JSON, mapping snake_case keys such as full_url and
 * short_code onto nullable Kotlin properties.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ShareDTO(
    @SerializedName("full_url") val fullUrl:String? = null,
    @SerializedName("video_id") val videoId: Boolean? = null,
    @SerializedName("event_id") val eventId: Boolean? = null,
    @SerializedName("show_id") val showId: Boolean? = null,
    @SerializedName("news_id") val newsId: Boolean? = null,
    @SerializedName("shoutout_id") val shoutoutId: Boolean? = null,
    @SerializedName("short_code") val shortCode: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("full_shorten_link") val fullShortenLink: String? = null,
    val errorMessage: String? = null
)
