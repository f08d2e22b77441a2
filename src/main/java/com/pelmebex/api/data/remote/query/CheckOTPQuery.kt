/*
 * One-time-code check parameters, filled as a map at construction.
 */
package com.pelmebex.api.data.remote.query

data class CheckOTPQuery(
    val otp: String,
    val mobile: String = "",
    val email: String = "",
    val isMobileModeOn: Boolean = false
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        put("otp", otp)
        // Only one contact key is sent: mobile when the flag is set, otherwise email, even if it
        // is blank.
        if (isMobileModeOn) {
            put("mobile", mobile)
        } else {
            put("email", email)
        }
    }
}
