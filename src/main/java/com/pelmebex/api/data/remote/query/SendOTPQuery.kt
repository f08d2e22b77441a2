/*
 * Builds OTP request parameters, targeting either the phone number or the email and adding
 * optional fields only when set.
 */
package com.pelmebex.api.data.remote.query

data class SendOTPQuery(
    val mobile: String = "",
    val isMobileSelected: Boolean = false,
    val sendBy: String = "",
    val hostType: String = "",
    val email: String = ""
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        // Only one target key is sent; with all defaults that is "email" with an empty value.
        if (isMobileSelected)
            put("mobile", mobile)
        else put("email", email)

        // Empty send_by and host_type are left out rather than sent blank.
        if (sendBy.isNotEmpty())
            put("send_by", sendBy)

        if (hostType.isNotEmpty())
            put("host_type", hostType)
    }
}
