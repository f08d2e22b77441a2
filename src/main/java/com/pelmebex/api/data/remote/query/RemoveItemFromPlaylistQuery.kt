/*
 * Packs a playlist item removal request into a string-keyed map.
 */
package com.pelmebex.api.data.remote.query

data class RemoveItemFromPlaylistQuery(

    val mediaID: String,

    val playlistID: String,

    val token: String
) : HashMap<String, Any>() {
    init {
        // Fills the map once, after the properties are assigned.
        build()
    }

    private fun build() {
        this["media_item_id"] = mediaID
        this["playlist_id"] = playlistID
        this["X-API-KEY"] = token
    }

}
