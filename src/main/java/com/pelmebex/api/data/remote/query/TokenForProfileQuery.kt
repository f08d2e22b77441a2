/*
 * Pairs a main token, stored under X-API-KEY, with a profile ID in a two-entry string map.
 */
package com.pelmebex.api.data.remote.query

class TokenForProfileQuery : HashMap<String, String>() {
    companion object {
        fun build(mainToken: String, profileID: String): TokenForProfileQuery {
            val query = TokenForProfileQuery()
            query["X-API-KEY"] = mainToken
            query["profile_id"] = profileID
            return query
        }
    }
}
