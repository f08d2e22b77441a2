/*
 * Carries separate version codes for phone and TV builds, plus a dismiss string.
 */
package com.pelmebex.api.domain.models

data class AppVersionModel(
    val androidCode:Int,
    val androidTvCode:Int,
    val dismiss:String
)
