/*
 * Fills a login request map during construction, from the constructor values and the application's
 * device and OS settings.
 */
package com.pelmebex.api.data.remote.query

import com.pelmebex.api.MangoApplication

data class LoginQuery(val mobile:String = "", val email:String = "", val password:String) : HashMap<String,Any>() {
    init {
        build()
    }

    private fun build() {
        // Mobile and email are each added only when non-empty, so a query may carry either, both
        // or neither.
        if (mobile.isNotEmpty()) {
            put("mobile", mobile)
        }
        if (email.isNotEmpty()) {
            put("email", email)
        }
        put("password", password)
        put("device_id", MangoApplication.deviceID)
        put("device_name", MangoApplication.deviceName)
        put("os", MangoApplication.configFiles.os)
    }
}
