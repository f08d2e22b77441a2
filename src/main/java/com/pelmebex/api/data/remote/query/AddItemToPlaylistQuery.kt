/*
 * A map filled at construction with the media item, the playlist and the token under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

data class AddItemToPlaylistQuery(
    val mediaID: String,
    val playlistID:String,
    val token: String,
):HashMap<String, Any>() {
    init {
        build()
    }
    private fun build(){
        put("media_item_id",mediaID )
        put("playlist_id",playlistID )
        put("X-API-KEY",token )
    }
}
