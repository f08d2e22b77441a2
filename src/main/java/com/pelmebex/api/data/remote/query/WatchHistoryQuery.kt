/*
 * Builds a string map of API key, page and page size, defaulting to page 1, limit 100 and an empty
 * token.
 */
package com.pelmebex.api.data.remote.query

class WatchHistoryQuery : HashMap<String ,String>() {

    companion object {
        fun build(p: String = "1", limit: String = "100", token: String = "") : WatchHistoryQuery {
            return WatchHistoryQuery().apply {
                put("X-API-KEY", token)
                put("page",p)
                put("limit",limit)
            }
        }
    }
}
