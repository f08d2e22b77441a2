/*
 * Builds a fresh string-to-string parameter map for a radio show detail request. Every paging
 * value and feature flag comes from a default unless the caller overrides it.
 */
package com.pelmebex.api.data.remote.query

class RadioShowDetailQuery : HashMap<String, String>() {
    companion object {
        fun build(
            showID: String,
            p: String = "1",
            limit: String = "10",
            limitAlso: String = "yes",
            needLabels: String = "yes",
            seasonID: String = "",
            channelUserToken: String = "",
            needShowReaction: String = "yes",
            needTop10: String = "yes",
            needPlaylists: String = "yes",
            needCompletion: String = "yes"
        ): RadioShowDetailQuery {
            return RadioShowDetailQuery().apply {
                put("show_id", showID)
                put("p", p)
                put("limit", limit)
                put("limit_also", limitAlso)
                // Season and channel token default to empty strings and are still added, so all
                // eleven keys are always present in the map.
                put("season", seasonID)
                put("need_labels", needLabels)
                put("X-API-KEY", channelUserToken)
                put("need_show_reaction", needShowReaction)
                put("need_top_10", needTop10)
                put("need_playlists", needPlaylists)
                put("need_completion", needCompletion)
            }
        }
    }
}
