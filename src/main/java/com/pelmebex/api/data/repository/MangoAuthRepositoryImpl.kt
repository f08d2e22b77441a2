/*
 * Turns the raw HTTP responses of the login, registration, OTP, password, profile, favorites and
 * device-management endpoints into domain models. Each method makes one call on the injected API
 * and reads the response body once as a string. It then hands that text either to a dedicated
 * parser (parseRegister, parseIdentifier, parseCreateProfile and the like) or to
 * DataUtil.convertJsonArrayToObject, which builds a UserDTO or DeviceManagementDTO that a mapper
 * then converts. When the body is missing or a parser returns null, most methods return a fixed
 * result from the mapper package rather than throwing. The class keeps no state between calls, so
 * its methods can be called in any order.
 */
package com.pelmebex.api.data.repository

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.mapper.forInvalidProfileTokenResponse
import com.pelmebex.api.data.mapper.forInvalidTokenResponse
import com.pelmebex.api.data.mapper.forInvalidTokenResponseAuthResult
import com.pelmebex.api.data.mapper.forRegisterResponse
import com.pelmebex.api.data.mapper.toAuthResult
import com.pelmebex.api.data.mapper.toUserModel
import com.pelmebex.api.data.mapper.toDeviceManagementModel
import com.pelmebex.api.data.remote.api.MangoAuthApi
import com.pelmebex.api.data.remote.customParser.parseCreateProfile
import com.pelmebex.api.data.remote.customParser.parseIdentifier
import com.pelmebex.api.data.remote.customParser.parseOoredooNumber
import com.pelmebex.api.data.remote.customParser.parseRegister
import com.pelmebex.api.data.remote.customParser.parseTokenForProfile
import com.pelmebex.api.data.remote.dto.DeviceManagementDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.AuthorizePinQuery
import com.pelmebex.api.data.remote.query.ChangePasswordQuery
import com.pelmebex.api.data.remote.query.CheckOTPQuery
import com.pelmebex.api.data.remote.query.CheckOoredooNumberQuery
import com.pelmebex.api.data.remote.query.CreateProfileQuery
import com.pelmebex.api.data.remote.query.DeleteAccountQuery
import com.pelmebex.api.data.remote.query.DeleteSubProfileQuery
import com.pelmebex.api.data.remote.query.DeviceManagementListQuery
import com.pelmebex.api.data.remote.query.ForgotPasswordQuery
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.LoginWithIdentifierQuery
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.RegisterFormQuery
import com.pelmebex.api.data.remote.query.ResetPasswordQuery
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.pelmebex.api.data.remote.query.UpdateMainProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.DeviceManagementModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods

/**
 * Holds only the API client. No method has a try/catch, so any exception thrown by a network call
 * or a decoder reaches the caller unchanged.
 */
class MangoAuthRepositoryImpl(
    private val api: MangoAuthApi,
) : MangoAuthRepository {
    /**
     * Parses the body with parseOoredooNumber. A missing body and a null parse result both end in
     * forRegisterResponse(), so callers always get a UserModel and cannot tell the two cases apart
     * from the return type.
     */
    override suspend fun checkOoredooNumber(fieldMap: CheckOoredooNumberQuery): UserModel {
        val response = api.checkOoredooNumber(fieldMap)
        // body() is null for an unsuccessful HTTP status, and string() consumes the stream, so the
        // text is read once into jsonString and reused from there.
        val data = response.body()
        val jsonString = data?.string()
        // Logs the raw response text before parsing, including when it is null.
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let {
            parseOoredooNumber(it)?.let { result ->
                return result
            }
        }
        return forRegisterResponse()
    }


    /**
     * Uses the same query type as loginWithIdentifier but a different endpoint and
     * parseIdentifier. It has the same forRegisterResponse() fallback as checkOoredooNumber.
     */
    override suspend fun checkExistingIdentifier(fieldMap: LoginWithIdentifierQuery): UserModel {
        val response = api.checkExistingIdentifier(fieldMap)
        val data = response.body()
        val jsonString = data?.string()

        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let {
            parseIdentifier(it)?.let { response ->
                return response
            }
        }
        return forRegisterResponse()
    }

    override suspend fun loginWithIdentifier(fieldMap: LoginWithIdentifierQuery): UserModel {
        val response = api.loginWithIdentifier(fieldMap)
        val data = response.body()
        val jsonString = data?.string()

        // There is no fallback here. A missing body is passed on as an empty string, so what an
        // error response yields depends entirely on convertJsonArrayToObject and toUserModel.
        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toUserModel()
    }

    /**
     * Same decode path as loginWithIdentifier. login and loginWithEmail take the same LoginQuery
     * and differ only in which API endpoint they call.
     */
    override suspend fun login(query: LoginQuery): UserModel {
        val response = api.login(query)
        val data = response.body()
        val jsonString = data?.string()

        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toUserModel()
    }

    /**
     * Email variant of login, with identical decoding and no fallback of its own.
     */
    override suspend fun loginWithEmail(query: LoginQuery): UserModel {
        val response = api.loginWithEmail(query)
        val data = response.body()
        val jsonString = data?.string()

        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toUserModel()
    }

    /**
     * Decodes into UserDTO like the login methods but maps it with toAuthResult. The raw text is
     * logged first under its own tag.
     */
    override suspend fun sendOTP(query: SendOTPQuery): AuthResult {
        val response = api.sendOTP(query)
        val data = response.body()
        val jsonString = data?.string()
        UtilMethods.logMethod("user123_jsonString",jsonString)
        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toAuthResult()
    }

    /**
     * Email counterpart of sendOTP, without the logging.
     */
    override suspend fun sendOTPEmail(query: SendOTPQuery): AuthResult {
        val response = api.sendOTPEmail(query)
        val data = response.body()
        val jsonString = data?.string()

        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toAuthResult()
    }

    /**
     * OTP verification uses the same UserDTO-to-AuthResult path as sending; an absent body again
     * becomes an empty string instead of a fallback result.
     */
    override suspend fun checkOTP(query: CheckOTPQuery): AuthResult {
        val response = api.checkOTP(query)
        val data = response.body()
        val jsonString = data?.string()
        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toAuthResult()
    }

    /**
     * Email counterpart of checkOTP.
     */
    override suspend fun checkOTPEmail(query: CheckOTPQuery): AuthResult {
        val response = api.checkOTPEmail(query)
        val data = response.body()
        val jsonString = data?.string()

        val user = DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        )
        return user.toAuthResult()
    }

    /**
     * Decoded with parseRegister; a missing body or a null parse gives forRegisterResponse().
     */
    override suspend fun register(query: RegisterFormQuery): UserModel {
        val response = api.register(query)
        val data = response.body()
        val jsonString = data?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let {
            parseRegister(it)?.let { response ->
                return response
            }
        }
        return forRegisterResponse()
    }

    /**
     * Identical to register except for the endpoint, so changes to the fallback should be kept in
     * step between the two.
     */
    override suspend fun registerWithEmail(query: RegisterFormQuery): UserModel {
        val response = api.registerWithEmail(query)
        val data = response.body()
        val jsonString = data?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let {
            parseRegister(it)?.let { response ->
                return response
            }
        }
        return forRegisterResponse()
    }

    /**
     * Uses parseCreateProfile. A null parse and a missing body produce the same
     * forInvalidTokenResponseAuthResult(), so callers see one failure shape.
     */
    override suspend fun createSubProfile(query: CreateProfileQuery): AuthResult {
        val response = api.createSubProfile(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return parseCreateProfile(json) ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Shares CreateProfileQuery and parseCreateProfile with createSubProfile, so both read the
     * same response format.
     */
    override suspend fun updateSubProfile(query: CreateProfileQuery): AuthResult {
        val response = api.updateSubProfile(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return parseCreateProfile(json) ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Uses the generic path: the JSON becomes a UserDTO, then toAuthResult. The elvis fallback
     * takes effect only if that mapper returns null; a missing body always gives
     * forInvalidTokenResponseAuthResult().
     */
    override suspend fun deleteSubProfile(query: DeleteSubProfileQuery): AuthResult {
        val response = api.deleteSubProfile(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Unlike the other methods, this one falls back to errorBody() when body() is null. For
     * example, a 4xx reply carrying a JSON error message is still decoded into an AuthResult
     * instead of becoming the invalid-token result.
     */
    override suspend fun forgotPassword(query: ForgotPasswordQuery): AuthResult {
        val response = api.forgotPassword(query)
        val data = response.body()
        var jsonString = data?.string()
        // errorBody() is read only when the success body is absent, so each response stream is
        // consumed at most once.
        if (jsonString == null) jsonString = response.errorBody()?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Same error-body fallback as forgotPassword; these are the only two methods that decode error
     * responses.
     */
    override suspend fun forgotPasswordSendCode(query: ForgotPasswordQuery): AuthResult {
        val response = api.forgotPasswordSendCode(query)
        val data = response.body()
        var jsonString = data?.string()
        if (jsonString == null) jsonString = response.errorBody()?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Generic UserDTO-to-AuthResult path with the invalid-token fallback. Unlike the
     * forgot-password steps, an error body is not read here.
     */
    override suspend fun resetPassword(query: ResetPasswordQuery): AuthResult {
        val response = api.resetPassword(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Reuses parseRegister, so this method expects the same response shape as registration. It
     * also falls back to forRegisterResponse().
     */
    override suspend fun updateProfile(query: UpdateMainProfileQuery): UserModel {
        val response = api.updateProfile(query)
        val data = response.body()
        val jsonString = data?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let {
            parseRegister(it)?.let { response ->
                return response
            }
        }
        return forRegisterResponse()
    }

    /**
     * Generic UserDTO-to-AuthResult path with the invalid-token fallback.
     */
    override suspend fun changePassword(query: ChangePasswordQuery): AuthResult {
        val response = api.changePassword(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Same decoding and fallback as changePassword.
     */
    override suspend fun deleteAccount(query: DeleteAccountQuery): AuthResult {
        val response = api.deleteAccount(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Same decoding and fallback as changePassword; the caller decides what to do locally based on
     * the returned AuthResult.
     */
    override suspend fun logout(query: LogoutQuery): AuthResult {
        val response = api.logout(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Maps to UserModel rather than AuthResult, so the fallback is forInvalidTokenResponse()
     * instead of the AuthResult variant.
     */
    override suspend fun fetchProfileDetail(query: ProfileDetailQuery): UserModel {
        val response = api.fetchProfileDetail(query)
        val data = response.body()
        val jsonString = data?.string()
        UtilMethods.logMethod("login1234_jsonString", jsonString)
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toUserModel()
                ?: forInvalidTokenResponse()
        }
        return forInvalidTokenResponse()
    }

    /**
     * The only method returning a ProfileModel. It is decoded with parseTokenForProfile, and a
     * missing body or null parse gives forInvalidProfileTokenResponse().
     */
    override suspend fun fetchTokenForProfile(query: TokenForProfileQuery): ProfileModel {
        val response = api.fetchTokenForProfile(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let {
            parseTokenForProfile(it)?.let { response ->
                return response
            }
        }
        return forInvalidProfileTokenResponse()
    }

    /**
     * Favorite toggling uses the generic UserDTO-to-AuthResult path; the same query serves both
     * adding and removing.
     */
    override suspend fun addRemoveFavorite(query: AddRemoveFavoriteQuery): AuthResult {
        val response = api.addRemoveFavorite(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Calls api.authorizePin, and it is the only caller that passes four explicit boolean
     * arguments to toAuthResult. The other callers rely on that mapper's defaults, so the returned
     * AuthResult can be flagged differently here.
     */
    override suspend fun authorizedPin(query: AuthorizePinQuery): AuthResult {
        val response = api.authorizePin(query)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let {json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult(false, false, false, true)
                ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * The only method with a nullable result. A missing body returns null instead of a fixed
     * model, so callers must handle null themselves.
     */
    override suspend fun getDeviceManagementList(query: DeviceManagementListQuery): DeviceManagementModel? {
        val response = api.getDeviceManagementList(query)
        val data = response.body()
        val jsonString = data?.string()

        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, DeviceManagementDTO::class.java
            ).toDeviceManagementModel()
        }
        return null
    }

    /**
     * Decodes like login but takes the device-management query type. A missing body is passed on
     * as an empty string, with no fallback.
     */
    override suspend fun checkContinueLogin(fieldMap: DeviceManagementListQuery): UserModel {
        val response = api.checkContinueLogin(fieldMap)
        val data = response.body()
        val jsonString = data?.string()
        return DataUtil.convertJsonArrayToObject(
            jsonString ?: "", UserDTO::class.java
        ).toUserModel()
    }

    /**
     * Shares DeviceManagementListQuery with the list and continue-login calls, and uses the
     * generic AuthResult path with the invalid-token fallback.
     */
    override suspend fun deviceManagementDeleteDevice(fieldMap: DeviceManagementListQuery): AuthResult {
        val response = api.deviceManagementDeleteDevice(fieldMap)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }

    /**
     * Same decoding and fallback as deviceManagementDeleteDevice; only the endpoint differs.
     */
    override suspend fun deviceManagementLogoutDevice(fieldMap: DeviceManagementListQuery): AuthResult {
        val response = api.deviceManagementLogoutDevice(fieldMap)
        val data = response.body()
        val jsonString = data?.string()
        jsonString?.let { json ->
            return DataUtil.convertJsonArrayToObject(
                json, UserDTO::class.java
            ).toAuthResult() ?: forInvalidTokenResponseAuthResult()
        }
        return forInvalidTokenResponseAuthResult()
    }
}
