/*
 * Packs a password reset request into a map, storing the code under the token key.
 */
package com.pelmebex.api.data.remote.query

data class ResetPasswordQuery(
    val code: String,
    val password: String
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        this["token"] = code
        this["password"] = password
    }

}
