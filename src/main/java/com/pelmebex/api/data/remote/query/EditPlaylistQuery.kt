/*
 * Builds a map of the playlist ID, the new title and the token under "X-API-KEY", once, at
 * construction time.
 */
package com.pelmebex.api.data.remote.query

data class EditPlaylistQuery(
    val playlistID: String,
    val title: String,
    val token: String
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        put("playlist_id", playlistID)
        put("title", title)
        put("X-API-KEY", token)
    }
}
