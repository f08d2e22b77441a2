/*
 * Builds a string map that holds only the non-empty values among the country code and the token.
 */
package com.pelmebex.api.data.remote.query

class SubscriptionPlanListQuery : HashMap<String, String>() {
    companion object {
        fun build(countryCode: String = "", token: String = ""): SubscriptionPlanListQuery {
            val query = SubscriptionPlanListQuery()
            // An empty argument adds no key, so build() with its defaults returns an empty map.
            if (countryCode.isNotEmpty()) {
                query["country_code"] = countryCode
            }
            if (token.isNotEmpty()) {
                query["X-API-KEY"] = token
            }
            return query
        }
    }

}
