/*
 * Packs a watch history removal request, a video ID and token, into a string-keyed map.
 */
package com.pelmebex.api.data.remote.query

data class RemoveWatchHistoryQuery(

    val videoID: String,

    val token: String
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        this["video_id"] = videoID
        this["X-API-KEY"] = token
    }

}
