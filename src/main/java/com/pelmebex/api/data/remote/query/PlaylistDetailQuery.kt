/*
 * Builds a map of paging values, playlist_id, uuid and the token under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

class PlaylistDetailQuery : HashMap<String, Any>() {
    companion object {
        /**
         * Only uuid has no default; the others fall back to limit "20", page "1", and an empty
         * playlist id and token.
         */
        fun build(
            limit: String = "20",
            page: String = "1",
            playlistID: String = "",
            uuid: String,
            token: String = ""
        ): PlaylistDetailQuery {
            return PlaylistDetailQuery().apply {
                this["limit"] = limit
                this["page"] = page
                this["playlist_id"] = playlistID
                this["uuid"] = uuid
                this["X-API-KEY"] = token
            }
        }
    }
}
