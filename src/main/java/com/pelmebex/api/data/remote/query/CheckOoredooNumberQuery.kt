/*
 * Map holding a single phone number parameter, filled at construction; the number defaults to
 * empty.
 */
package com.pelmebex.api.data.remote.query

data class CheckOoredooNumberQuery(
    val mobile: String = ""
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        put("phone_number", mobile)
    }
}
