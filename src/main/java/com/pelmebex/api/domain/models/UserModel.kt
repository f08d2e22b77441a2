/*
 * Data class carrying a user's account details together with a success flag and error and success
 * messages; the var fields can be changed after construction, and fields with defaults may be left
 * out.
 */
package com.pelmebex.api.domain.models

data class UserModel(
    val success:Boolean,
    val id: String,
    val username: String,
    val firstname: String,
    val lastname: String,
    val email: String,
    val mobile: String,
    val gender: String,
    val birthdayFull: String,
    val country: String,
    val province:String="",
    val verified: String,
    val phoneCode: String,
    var characterModel: CharacterModel? = null,
    var token:String,
    val profiles: List<ProfileModel>,
    var activePlans: ActiveSubscriptionModel? = null,
    val errorMessage: String,
    val successMessage: String="",
    val reminderID:String="",


    var socialToken: String = "",
    var source:String ="",
    var userExist:String ="",
    var resetPassword:String ="",
    var numberExist:String ="",

    var isSubscribed: Boolean = false
)
