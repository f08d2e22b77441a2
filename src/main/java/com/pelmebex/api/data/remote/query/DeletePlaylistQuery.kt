/*
 * Parameter map for deleting a playlist, filled in init from the playlist id and token.
 */
package com.pelmebex.api.data.remote.query

data class DeletePlaylistQuery(
    val playlistID: String,
    val token: String
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        put("playlist_id", playlistID)
        put("X-API-KEY", token)
    }
}
