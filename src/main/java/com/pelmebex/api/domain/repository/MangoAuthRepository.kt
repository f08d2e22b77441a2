/*
 * Declares the account operations: login and registration in plain and email variants, OTP send
 * and check, password reset and change, sub-profile management, device management, account
 * deletion and PIN authorization. Each takes a query object and suspends. Calls that sign in,
 * register or update the main profile return UserModel, most action calls return AuthResult, and
 * several lookups return nullable results, so callers must handle null.
 */
package com.pelmebex.api.domain.repository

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

interface MangoAuthRepository {
    /**
     * Returns a non-null ProfileModel, the same type DataStorePreferences stores through
     * setSubProfileData.
     */
    suspend fun fetchTokenForProfile(query: TokenForProfileQuery): ProfileModel

    suspend fun addRemoveFavorite(query: AddRemoveFavoriteQuery): AuthResult

    /**
     * Several methods come in pairs that share one query type, such as login and loginWithEmail
     * with LoginQuery, so the method chosen, not the query, selects the variant.
     */
    suspend fun login(query: LoginQuery): UserModel

    suspend fun loginWithEmail(query: LoginQuery): UserModel

    /**
     * Uses the same LoginWithIdentifierQuery as checkExistingIdentifier, so both calls are built
     * from one query shape.
     */
    suspend fun loginWithIdentifier(fieldMap: LoginWithIdentifierQuery): UserModel

    suspend fun logout(query: LogoutQuery): AuthResult

    suspend fun register(query: RegisterFormQuery): UserModel

    suspend fun registerWithEmail(query: RegisterFormQuery): UserModel

    suspend fun sendOTP(query: SendOTPQuery): AuthResult

    suspend fun sendOTPEmail(query: SendOTPQuery): AuthResult

    suspend fun checkOTP(query: CheckOTPQuery): AuthResult

    suspend fun checkOTPEmail(query: CheckOTPQuery): AuthResult

    suspend fun forgotPassword(query: ForgotPasswordQuery): AuthResult

    suspend fun forgotPasswordSendCode(query: ForgotPasswordQuery): AuthResult

    suspend fun resetPassword(query: ResetPasswordQuery): AuthResult

    suspend fun changePassword(query: ChangePasswordQuery): AuthResult

    /**
     * Create and update share CreateProfileQuery, so the same query type serves both.
     */
    suspend fun createSubProfile(query: CreateProfileQuery): AuthResult

    suspend fun updateSubProfile(query: CreateProfileQuery): AuthResult

    suspend fun deleteSubProfile(query: DeleteSubProfileQuery): AuthResult

    /**
     * Unlike the login and registration calls, this returns a nullable UserModel.
     */
    suspend fun fetchProfileDetail(query: ProfileDetailQuery): UserModel?

    suspend fun deleteAccount(query: DeleteAccountQuery): AuthResult

    suspend fun updateProfile(query: UpdateMainProfileQuery): UserModel

    /**
     * This call and the three device-management calls below all take DeviceManagementListQuery;
     * the delete and logout variants return a nullable AuthResult, unlike the other action calls.
     */
    suspend fun checkContinueLogin(fieldMap: DeviceManagementListQuery): UserModel?

    suspend fun getDeviceManagementList(query: DeviceManagementListQuery): DeviceManagementModel?

    suspend fun deviceManagementDeleteDevice(fieldMap: DeviceManagementListQuery): AuthResult?

    suspend fun deviceManagementLogoutDevice(fieldMap: DeviceManagementListQuery): AuthResult?

    suspend fun checkExistingIdentifier(fieldMap: LoginWithIdentifierQuery): UserModel?

    suspend fun checkOoredooNumber(fieldMap: CheckOoredooNumberQuery): UserModel?

    suspend fun authorizedPin(query: AuthorizePinQuery): AuthResult
}
