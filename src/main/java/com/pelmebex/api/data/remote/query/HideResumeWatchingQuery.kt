/*
 * Builds a string map of a show id and API key, adding the key entry even when left empty.
 */
package com.pelmebex.api.data.remote.query

class HideResumeWatchingQuery : HashMap<String, String>() {

    companion object {
        fun build(showId: String, apiToken: String = ""): HideResumeWatchingQuery {
            return HideResumeWatchingQuery().apply {
                put("X-API-KEY", apiToken)
                put("show_id", showId)
            }
        }
    }
}
