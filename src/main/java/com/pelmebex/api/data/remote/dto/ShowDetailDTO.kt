/*
 * Describes a show's detail payload as Gson reads it, with nested video, season, related-show and
 * trailer DTOs alongside counts and paging values.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * cat, cast and latest_watched_video stay raw JsonElement trees, so whatever code consumes them
 * must read their shape. channels is List<Any>, so Gson fills it with its own generic types such
 * as maps and doubles.
 */
data class ShowDetailDTO(
    @SerializedName("cat") val cat: JsonElement?,
    @SerializedName("videos") val videos: List<VideoDTO>?,
    @SerializedName("audio") val audio: List<VideoDTO>?,
    @SerializedName("videos_count") val videosCount: String?,
    @SerializedName("videos_next_page") val videosNextPage: Boolean?,
    @SerializedName("seasons") val seasons: List<SeasonDTO>?,
    @SerializedName("also") val also: List<ShowDTO>?,
    @SerializedName("default_season") val defaultSeason: String?,
    @SerializedName("clips") val clips: String?,
    @SerializedName("cast") val cast: JsonElement?,
    @SerializedName("trailer") val trailer: TrailerDTO?,
    @SerializedName("channels") val channels: List<Any>?,
    @SerializedName("season_count_text") val seasonCountText: String?,
    @SerializedName("latest_watched_video") val latestWatchedVideo: JsonElement?,
)
