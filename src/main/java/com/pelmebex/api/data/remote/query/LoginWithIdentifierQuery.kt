/*
 * Fills a login map during construction: identifier is always put, even when empty, while password
 * is added only when non-empty.
 */
package com.pelmebex.api.data.remote.query

data class LoginWithIdentifierQuery(val identifier:String = "", val password:String) : HashMap<String,Any>() {
    init {
        build()
    }

    private fun build() {
        put("identifier", identifier)
        if (password.isNotEmpty()) {
            put("password", password)
        }

    }
}
