/*
 * Builds the string parameter map for a cast detail request: the cast id plus paging, with page 1
 * and 50 results by default, a custom_order flag, and the API key under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

class CastDetailQuery : HashMap<String,String>() {
    companion object {
        fun build(
            castId: String,
            p: String = "1",
            limit: String = "50",
            customOrder: String = "yes",
            token: String ="")
        : CastDetailQuery {
            val detailQuery = CastDetailQuery()
            detailQuery["cast_id"] = castId
            detailQuery["p"] = p
            detailQuery["limit"] = limit
            detailQuery["custom_order"] = customOrder
            detailQuery["X-API-KEY"] = token
            return detailQuery
        }
    }


}
