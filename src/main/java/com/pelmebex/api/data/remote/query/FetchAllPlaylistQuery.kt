/*
 * The companion build function returns a playlist-fetch map. It fills all five keys, including the
 * token under "X-API-KEY", even when arguments keep their defaults.
 */
package com.pelmebex.api.data.remote.query

class FetchAllPlaylistQuery: HashMap<String, Any>() {
    companion object{
        fun build(
            limit: String = "15",
            page: String = "1",
            type: String = "videos",
            token: String = "",
            itemID: String = ""
        ): FetchAllPlaylistQuery{
            return FetchAllPlaylistQuery().apply {
                put("limit", limit)
                put("page", page)
                put("type", type)
                // item_id is put even when itemID keeps its default.
                put("item_id", itemID)
                put("X-API-KEY", token)
            }
        }
    }
}
