/*
 * Carries one profile's identity, character, token and type fields, with a success flag and error
 * message.
 */
package com.pelmebex.api.domain.models

/**
 * Only success and errorMessage have defaults; characterModel is nullable.
 */
data class ProfileModel(
    val success: Boolean = true,
    val id: String,
    val username: String,
    val firstname: String,
    val characterID: String,
    val characterIcon: String,
    val profileToken: String,
    val profileType: String,
    val characterModel: CharacterModel?,
    val errorMessage:String = ""
)
