/*
 * A map holding only the given token under X-API-KEY, filled when constructed.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

data class ActiveDownloadQuery(
    val token: String
): HashMap<String, Any>() {
    init { build() }
    private fun build(){ put("X-API-KEY", token) }
}
