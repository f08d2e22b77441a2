/*
 * Builds a parameter map with a single country_code entry, "ZA" unless another code is passed.
 */
package com.pelmebex.api.data.remote.query

class ProvinceListQuery : HashMap<String, Any>() {
    companion object {
        fun build(countryCode: String = "ZA"): ProvinceListQuery {
            return ProvinceListQuery().apply {
                put("country_code", countryCode)
            }
        }
    }
}
