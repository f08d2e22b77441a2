/*
 * Bundles a call result where only successful must be given; resultState defaults to UNDEFINED and
 * every payload, message and contact field to null.
 */
package com.pelmebex.api.domain.models

data class AuthResult (
    val resultState : AuthResultState = AuthResultState.UNDEFINED,
    val successful : Boolean,
    val playlistModel: PlaylistModel? = null,
    val rentalConfigModel: RentalConfigModel?=null,
    val errorMessage : String? = null,
    val successMessage : String? =null,
    val userModel:UserModel?=null,
    val activateCouponResponseModel: ActivateCouponResponseDataModel?=null,
    val email:String?=null,
    val mobile:String?=null,
)
