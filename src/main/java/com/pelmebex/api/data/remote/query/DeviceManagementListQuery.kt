/*
 * Parameter map for the device management list request, filled in init.
 */
package com.pelmebex.api.data.remote.query

data class DeviceManagementListQuery(
    val id: String = "",
    val key: String = "",
    val mainToken: String,
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        // Empty id or key are left out, so an instance with defaults holds only X-API-KEY.
        if (id.isNotEmpty()) put("id", id)
        if (key.isNotEmpty()) put("token", key)
        put("X-API-KEY", mainToken)
    }
}
