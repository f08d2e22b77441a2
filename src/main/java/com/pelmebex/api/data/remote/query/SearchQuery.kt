/*
 * Builds search request parameters; only the query is required, with page "1", limit "12" and
 * labels "yes" by default.
 */
package com.pelmebex.api.data.remote.query

class SearchQuery : HashMap<String, String>() {

    companion object {
        fun build(query: String, p: String = "1", limit: String = "12", countryCode: String = "", needLabels: String = "yes", userID: String = "") =
            SearchQuery().apply {
                put("query", query)
                put("p", p)
                put("limit", limit)
                put("need_labels", needLabels)
                // Blank country code and user ID are still added, as empty strings.
                put("country_code", countryCode)
                put("channel_userid", userID)
            }
    }
}
