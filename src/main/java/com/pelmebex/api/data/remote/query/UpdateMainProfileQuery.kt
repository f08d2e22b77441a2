/*
 * Builds the profile-update request map the same way: the init block copies the constructor values
 * into this HashMap under their request keys. It also adds the token under X-API-KEY and picks
 * exactly one username.
 */
package com.pelmebex.api.data.remote.query

data class UpdateMainProfileQuery(
    val firstname: String,
    val lastname: String,
    val username: String,
    val isSocialLogin: Boolean = false,
    val email: String,
    val phoneCode: String,
    val mobile: String,
    val otp: String,
    val countryCode: String,
    val country: String,
    val gender: String,
    val birthdayFull: String,
    val emptyEmail: String = "yes",
    val province: String = "",
    val mainToken: String,
    val isMobileNumberUpdated: Boolean,
) : HashMap<String, Any>() {
    init {
        build()
    }

    /**
     * The fixed keys are put first and username is added last. Only one branch runs, so the map
     * always ends up with a single username entry.
     */
    private fun build() {
        put("firstname", firstname)
        put("lastname", lastname)
        put("phone_code", phoneCode)
        put("mobile", mobile)
        put("otp", otp)
        put("email", email)
        put("country_code", countryCode)
        put("country", countryCode)
        put("city", province)
        put("gender", gender)
        put("birthday_full", birthdayFull)
        // This is yes unless the caller passes another value, because emptyEmail defaults to
        // "yes".
        put("empty_email", emptyEmail)
        put("X-API-KEY", mainToken)
        // Social logins keep their username; otherwise the mobile number or e-mail serves as username
        if (isSocialLogin) {
            put("username", username)
        } else if (isMobileNumberUpdated) {
            put("username", mobile)
        } else {
            put("username", email)
        }
    }
}
