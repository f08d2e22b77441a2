/*
 * Map of password-change parameters built from the constructor values.
 */
package com.pelmebex.api.data.remote.query

data class ChangePasswordQuery(
    val oldPassword: String,
    val newPassword: String,
    val mainToken: String
) : HashMap<String, Any>() {

    init {
        // Runs at construction, after the constructor properties are assigned, so the map is
        // complete immediately.
        build()
    }

    private fun build() {
        put("old_password", oldPassword)
        put("new_password", newPassword)
        put("X-API-KEY", mainToken)
    }
}
