/*
 * Builds the query map for fetching one audio item, with playlist context and an API key entry.
 */
package com.pelmebex.api.data.remote.query

class FullAudioQuery : HashMap<String, String>(){

    companion object {
        /**
         * All five keys are always put, even when their values are empty, so a call with only
         * audioID still sends an empty "X-API-KEY" and "playlist_uuid".
         */
        fun build(audioID: String,
                  full: String = "1",
                  channelUserToken: String = "",
                  playlistUUID: String = "",
                  needPlaylists : String = "yes"
        ): FullAudioQuery {
            val query = FullAudioQuery()
            query.put("id", audioID)
            query.put("full", full)
            query.put("X-API-KEY", channelUserToken)
            query.put("playlist_uuid",playlistUUID)
            query.put("need_playlists", needPlaylists)
            return query
        }
    }
}
