/*
 * Carries the identity, name, email, platform and token from a social account.
 */
package com.pelmebex.api.domain.models

data class SocialLoginModel(
    val socialID: String,
    val firstname: String,
    val lastname: String,
    val email: String,
    val socialPlatform: String,
    val socialToken: String
)
