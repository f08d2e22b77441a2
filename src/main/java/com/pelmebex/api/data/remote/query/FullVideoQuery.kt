/*
 * Builds the query map for fetching one video item in full, with flags for bitrates, watermark,
 * channel details, reactions and playlists.
 */
package com.pelmebex.api.data.remote.query

class FullVideoQuery : HashMap<String, String>(){

    companion object {
        /**
         * Every parameter is put without a check, giving nine keys each time; the defaults ask for
         * all the "need" extras except bitrates, which default to empty.
         */
        fun build(videoID: String,
                  full: String = "1",
                  channelUserToken: String = "",
                  needBitrate: String = "",
                  needChannelDetails: String = "yes",
                  needWatermark : String = "yes",
                  needShowReaction : String = "yes",
                  playlistUUID: String = "",
                  needPlaylists : String = "yes"
        ): FullVideoQuery {
            val query = FullVideoQuery()
            query.put("id", videoID)
            query.put("full", full)
            // The channel user token travels as an ordinary map entry under "X-API-KEY".
            query.put("X-API-KEY", channelUserToken)
            query.put("need_bitrates", needBitrate)
            query.put("need_watermark", needWatermark)
            query.put("need_channel_details", needChannelDetails)
            query.put("playlist_uuid",playlistUUID)
            query.put("need_show_reaction", needShowReaction)
            query.put("need_playlists", needPlaylists)
            return query
        }
    }
}
