/*
 * Maps user, profile, character and coupon DTOs from the API into domain models, and builds fixed
 * failure results for invalid tokens and registration. User data, the active plan and other nested
 * payloads arrive as JSON elements. They are converted with DataUtil.convertJsonArrayToObject only
 * when they are JSON objects. toAuthResult reads the same response type as toUserModel, but caller
 * flags decide which payloads it parses and how success is judged. Missing strings become empty
 * strings throughout.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.ActivateCouponResponseDataDTO
import com.pelmebex.api.data.remote.dto.ActiveSubscriptionDTO
import com.pelmebex.api.data.remote.dto.CharacterDTO
import com.pelmebex.api.data.remote.dto.PlaylistDTO
import com.pelmebex.api.data.remote.dto.ProfileDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import com.pelmebex.api.data.remote.dto.UserDataDTO
import com.pelmebex.api.domain.models.ActivateCouponResponseDataModel
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.CharacterModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel

fun UserDTO.toUserModel(): UserModel {
    // When data is not a JSON object, user data is null and every user field falls back to empty.
    val userData = this.data?.takeIf { it.isJsonObject }
        ?.let { DataUtil.convertJsonArrayToObject(it.toString(), UserDataDTO::class.java) }
    // The active plan sits inside the user data, so it can only be found when the user data was
    // parsed.
    val activePlan = userData?.activePlan?.takeIf { it.isJsonObject }
        ?.let { DataUtil.convertJsonArrayToObject(it.toString(), ActiveSubscriptionDTO::class.java) }

    // When the success field is present, success is true only for "yes"; otherwise it is true when
    // error is null. For example, success "no" with error null gives false. The error message
    // prefers the first details entry, then error, then message.
    return UserModel(
        success = if (this.success != null) this.success == "yes" else this.error == null,
        id = userData?.id ?: "",
        username = userData?.username ?: "",
        firstname = userData?.firstname ?: "",
        lastname = userData?.lastname ?: "",
        email = userData?.email ?: "",
        mobile = userData?.mobile ?: "",
        gender = userData?.gender ?: "",
        birthdayFull = userData?.birthdayFull ?: "",
        country = userData?.country ?: "",
        province = userData?.city ?: "",
        verified = userData?.verified ?: "",
        phoneCode = userData?.phoneCode ?: "",
        token = userData?.token ?: "",
        profiles = userData?.profiles?.map { it.toProfileModel() }?.toMutableList()
            ?: mutableListOf(),
        activePlans = activePlan?.toActiveSubscriptionModel(),
        errorMessage = this.details?.firstOrNull() ?: this.error ?: this.message ?: "",
        successMessage = this.message ?: "",
        reminderID = userData?.reminderId ?: "",
    )
}

fun ProfileDTO.toProfileModel() : ProfileModel {
    return ProfileModel(
        id = this.id ?: "",
        username = this.username ?: "",
        firstname = this.firstname ?: "",
        characterID = this.character?.id ?: "",
        characterIcon = this.character?.icon ?: "",
        profileToken = this.token ?: "",
        profileType = this.profileType ?: "",
        characterModel = this.character?.toCharacterModel()
    )
}

fun CharacterDTO.toCharacterModel() : CharacterModel {
    return CharacterModel(
        id = this.id ?: "",
        fullName = this.fullname ?: "",
        fullNameEn = this.fullnameEn ?: "",
        icon = this.icon ?: "",
        url = this.url ?: "",
        description = this.description ?: "",
        descriptionEn = this.descriptionEn ?: ""
    )
}

fun ActivateCouponResponseDataDTO.toActivateCouponResponseDataModel(): ActivateCouponResponseDataModel {
    return ActivateCouponResponseDataModel(
        id = this.id ?: "",
        nameAr = this.nameAr ?: "",
        nameEn = this.nameEn ?: ""
    )
}

/**
 * The flags choose which payloads to parse and can be combined. With no flag set, success simply
 * means there was no error.
 */
fun UserDTO.toAuthResult(
    isFromPlaylist: Boolean = false,
    isFromClaimPurchase: Boolean = false,
    isFromActivateCoupon: Boolean = false,
    isFromTVActivation: Boolean = false
): AuthResult {

    var isSuccess = this.error == null
    var message = this.details?.firstOrNull() ?: this.error ?: ""

    // For claim purchase, the success field replaces the error check, so success "yes" passes even
    // when error is present.
    if (isFromClaimPurchase) isSuccess = this.success == "yes"

    // TV activation is checked only after success. A limitedLogin of "yes" turns the result into a
    // failure that carries the response message, e.g. error null with limitedLogin "yes" gives
    // false.
    if (isSuccess && isFromTVActivation) {
        val isLimited = this.limitedLogin == "yes"
        isSuccess = !isLimited
        if (isLimited) message = this.message ?: ""
    }

    // User data is parsed only for claim purchase, to fill email and mobile; all other calls
    // return them as null.
    val userData = if (isFromClaimPurchase)
        this.data?.takeIf { it.isJsonObject }
            ?.let { DataUtil.convertJsonArrayToObject(it.toString(), UserDataDTO::class.java) }
    else null

    return AuthResult(
        playlistModel = if (isFromPlaylist) this.data?.takeIf { it.isJsonObject }
            ?.let { DataUtil.convertJsonArrayToObject(it.toString(), PlaylistDTO::class.java) }?.toPlaylistModel() else null,
        successful = isSuccess,
        errorMessage = message,
        successMessage = this.message,
        activateCouponResponseModel = if (isFromActivateCoupon) this.responseData.takeIf { it?.isJsonObject == true }
            ?.let { DataUtil.convertJsonArrayToObject(it.toString(), ActivateCouponResponseDataDTO::class.java) }?.toActivateCouponResponseDataModel() else null,
        email = userData?.email,
        mobile = userData?.mobile
    )
}

/**
 * A fixed failed result marked "INVALID_TOKEN", built without any response.
 */
fun forInvalidTokenResponseAuthResult() = AuthResult(
    successful = false,
    errorMessage = "INVALID_TOKEN"
)

fun forInvalidTokenResponse() = UserModel(
    success = false,
    id = "",
    username = "",
    firstname = "",
    lastname = "",
    email = "",
    mobile = "",
    gender = "",
    birthdayFull = "",
    country = "",
    verified = "",
    phoneCode = "",
    token = "",
    errorMessage = "INVALID_TOKEN",
    profiles = mutableListOf()
)

/**
 * The arguments are positional, so their order must follow the ProfileModel constructor.
 */
fun forInvalidProfileTokenResponse() = ProfileModel(
    false, "", "", "", "", "", "", "", null, "INVALID_TOKEN"
)

/**
 * A failure placeholder with every user field empty and the error message "Unknown".
 */
fun forRegisterResponse() = UserModel(
    success = false,
    id = "",
    username = "",
    firstname = "",
    lastname = "",
    email = "",
    mobile = "",
    gender = "",
    birthdayFull = "",
    country = "",
    verified = "",
    phoneCode = "",
    token = "",
    errorMessage = "Unknown",
    profiles = mutableListOf()
)
