/*
 * Builds a string map that carries one organizationId entry, empty by default.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

class OmnyAnalyticsQuery : HashMap<String, String>() {
    companion object {
        fun build(
            organizationId: String = ""
        ): OmnyAnalyticsQuery {
            // apply fills the fresh map and returns it.
            return OmnyAnalyticsQuery().apply {
                this["organizationId"] = organizationId
            }
        }
    }
}
