/*
 * Turns a show ID plus paging, season and a set of "yes"-valued flags into a string map through
 * the companion build function. Only showID has no default, so it is the one argument a caller
 * must supply.
 */
package com.pelmebex.api.data.remote.query

class ShowDetailQuery : HashMap<String, String>() {
    companion object {
        fun build(
            showID: String,
            p: String = "1",
            limit: String = "10",
            limitAlso: String = "yes",
            cast: String = "yes",
            orderEnded: String = "yes",
            needTrailer: String = "yes",
            needLabels: String = "yes",
            needTrailerPlayback: String = "yes",
            season: String = "",
            needTop10: String = "yes",
            needLatestWatchedVideo: String = "yes",
            token: String = "",
            needCompletion: String = "yes",
            needShowReaction: String = "yes",
            needPlaylists: String = "yes",
        ): ShowDetailQuery {
            // All sixteen arguments are stored unconditionally, so the map always holds sixteen
            // keys. Empty defaults such as season and token stay in the map as empty strings
            // rather than being left out.
            val query = ShowDetailQuery()
            query["show_id"] = showID
            query["p"] = p
            query["limit"] = limit
            query["limit_also"] = limitAlso
            query["cast"] = cast
            query["order_ended"] = orderEnded
            query["need_trailer"] = needTrailer
            query["need_labels"] = needLabels
            query["need_trailer_playback"] = needTrailerPlayback
            query["season"] = season
            query["need_top_10"] = needTop10
            query["need_latest_watched_video"] = needLatestWatchedVideo
            query["X-API-KEY"] = token
            query["need_completion"] = needCompletion
            query["need_show_reaction"] = needShowReaction
            query["need_playlists"] = needPlaylists
            return query
        }
    }
}
