/*
 * Turns registration details into a parameter map: the data class is itself a HashMap, filled once
 * from its constructor properties at construction. Username and contact fields depend on username,
 * socialPlatform and registerWithMobile.
 */
package com.pelmebex.api.data.remote.query

import com.pelmebex.api.utils.UtilMethods

data class RegisterFormQuery(
    val firstname: String,
    val lastname: String,
    val username: String = "",
    val email: String = "",
    val phoneCode: String = "",
    val mobile: String = "",
    val otp: String = "",
    val password: String = "",
    val countryCode: String = "",
    val country: String = "",
    val gender: String = "",
    val birthdayFull: String = "",
    val province: String = "",
    val socialToken: String = "",
    val socialPlatform: String = "",
    val source: String = "",
    val registerWithMobile: Boolean = false
) : HashMap<String, Any>() {

    /**
     * Runs after the properties are assigned, so build sees their final values.
     */
    init {
        build()
    }

    private fun build() {
        // An empty username falls back to mobile when registering by phone, and to email
        // otherwise. For example, username "" with registerWithMobile true sends mobile.
        if (username.length > 0) {
            put("username", username)
        } else if (registerWithMobile) {
            put("username", mobile)
        } else {
            put("username", email)
        }
        put("firstname", firstname)
        put("lastname", lastname)
        // A socialPlatform of "yes" sends email even when registerWithMobile is true, so
        // phone_code and mobile are left out.
        if (socialPlatform == "yes") {
            put("email", email)
        } else if (registerWithMobile) {
            put("phone_code", phoneCode)
            put("mobile", mobile)
        } else {
            put("email", email)
        }
        put("otp", otp)
        put("password", password)
        put("country", country)
        put("city", province)
        put("gender", gender)
        put("birthday_full", birthdayFull)
        put("source", source)
        put("social_token", socialToken)
        put("social_platform", socialPlatform)
        put("creation_source", if (UtilMethods.isTablet()) "android tablet" else "android")
    }
}
