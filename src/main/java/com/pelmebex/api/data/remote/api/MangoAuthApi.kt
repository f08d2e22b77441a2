/*
 * Declares the Retrofit service for account and session calls: login and registration by email,
 * mobile or identifier, one-time codes, password changes, profiles and sub-profiles, devices and
 * PIN authorisation. Like the content service, every method suspends and returns the raw
 * Response<ResponseBody>, leaving status checks and parsing to the caller. Only three methods are
 * GETs with query maps (profile, profile token and device list); all the others are form-encoded
 * POSTs. Several query types are reused across endpoints, so changing one alters every request
 * built from it.
 */
package com.pelmebex.api.data.remote.api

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

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MangoAuthApi {
    /**
     * LoginQuery is also sent by login below, and RegisterFormQuery by register. The email and
     * mobile flows differ in path, not in field type.
     */
    @FormUrlEncoded
    @POST("endpoint/auth/login")
    suspend fun loginWithEmail(
        @FieldMap fieldMap: LoginQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/register")
    suspend fun registerWithEmail(
        @FieldMap fieldMap: RegisterFormQuery,
    ): Response<ResponseBody>

    /**
     * Posts to change_password. changePassword below uses the separate change_my_password path.
     */
    @FormUrlEncoded
    @POST("endpoint/auth/change_password")
    suspend fun resetPassword(
        @FieldMap resetPasswordQuery: ResetPasswordQuery,
    ): Response<ResponseBody>

    /**
     * The same LoginWithIdentifierQuery fields are posted to check_existing_identifier below, so
     * one query object can drive both the existence check and the login.
     */
    @FormUrlEncoded
    @POST("endpoint/auth/login_via_identifier")
    suspend fun loginWithIdentifier(
        @FieldMap loginWithIdentifier: LoginWithIdentifierQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/check_existing_identifier")
    suspend fun checkExistingIdentifier(
        @FieldMap loginWithIdentifier: LoginWithIdentifierQuery,
    ): Response<ResponseBody>


    @FormUrlEncoded
    @POST("endpoint/auth/logout")
    suspend fun logout(
        @FieldMap logoutQuery: LogoutQuery,
    ): Response<ResponseBody>

    /**
     * The email send and check calls here have mobile counterparts, sendOTP (apps/send_otp) and
     * checkOTP, which reuse SendOTPQuery and CheckOTPQuery.
     */
    @FormUrlEncoded
    @POST("endpoint/auth/send_otp_email")
    suspend fun sendOTPEmail(
        @FieldMap sendOTPEmailQuery: SendOTPQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/check_otp_email")
    suspend fun checkOTPEmail(
        @FieldMap checkOTPQuery: CheckOTPQuery,
    ): Response<ResponseBody>

    /**
     * Create and update for sub-profiles share CreateProfileQuery. The update posts to the same
     * update_profile path as updateProfile, which sends UpdateMainProfileQuery instead, so only
     * the field set tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("endpoint/auth/create_profile")
    suspend fun createSubProfile(
        @FieldMap createProfileQuery: CreateProfileQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/update_profile")
    suspend fun updateSubProfile(
        @FieldMap updateProfileQuery: CreateProfileQuery,
    ): Response<ResponseBody>

    @GET("endpoint/auth/profile")
    suspend fun fetchProfileDetail(
        @QueryMap profileDetailQuery: ProfileDetailQuery,
    ): Response<ResponseBody>

    @GET("endpoint/auth/profile_token")
    suspend fun fetchTokenForProfile(
        @QueryMap profileDetailQuery: TokenForProfileQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/delete_sub_profile")
    suspend fun deleteSubProfile(
        @FieldMap deleteSubProfileQuery: DeleteSubProfileQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/update_profile")
    suspend fun updateProfile(
        @FieldMap updateProfileQuery: UpdateMainProfileQuery,
    ): Response<ResponseBody>

    /**
     * A single POST path serves both adding and removing, so the fields in AddRemoveFavoriteQuery
     * must carry the difference. The same path is read with a GET by fetchFavoriteShows in
     * MangoApi.
     */
    @FormUrlEncoded
    @POST("endpoint/channel_users/favorite_shows")
    suspend fun addRemoveFavorite(
        @FieldMap addRemoveFavoriteQuery: AddRemoveFavoriteQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/delete_profile")
    suspend fun deleteAccount(
        @FieldMap deleteAccountQuery: DeleteAccountQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("apps/send_otp")
    suspend fun sendOTP(
        @FieldMap sendOTPQuery: SendOTPQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/login_via_mobile")
    suspend fun login(
        @FieldMap loginQuery: LoginQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/register_via_mobile")
    suspend fun register(
        @FieldMap registerQuery: RegisterFormQuery,
    ): Response<ResponseBody>

    /**
     * Both forgot-password calls post ForgotPasswordQuery: this one to the mobile-code path and
     * the next one to the code path.
     */
    @FormUrlEncoded
    @POST("apps/send_forget_password_mobile_code")
    suspend fun forgotPassword(
        @FieldMap forgotPasswordQuery: ForgotPasswordQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("apps/send_forget_password_code")
    suspend fun forgotPasswordSendCode(
        @FieldMap forgotPasswordQuery: ForgotPasswordQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/check_otp")
    suspend fun checkOTP(
        @FieldMap checkOTPQuery: CheckOTPQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/change_my_password")
    suspend fun changePassword(
        @FieldMap changePasswordQuery: ChangePasswordQuery,
    ): Response<ResponseBody>

    /**
     * DeviceManagementListQuery is sent here as a query string and by the three POSTs below as
     * form fields. Every field it holds therefore appears in the URL for this GET.
     */
    @GET("endpoint/channel_user_devices/list_devices")
    suspend fun getDeviceManagementList(
        @QueryMap deviceManagementListQuery: DeviceManagementListQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/channel_user_devices/delete_device")
    suspend fun deviceManagementDeleteDevice(
        @FieldMap deviceManagementListQuery: DeviceManagementListQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/channel_user_devices/logout_device")
    suspend fun deviceManagementLogoutDevice(
        @FieldMap deviceManagementListQuery: DeviceManagementListQuery,
    ): Response<ResponseBody>

    /**
     * Reuses DeviceManagementListQuery a fourth time. A field added for device listing or removal
     * is also sent on continue_login.
     */
    @FormUrlEncoded
    @POST("endpoint/channel_user_devices/continue_login")
    suspend fun checkContinueLogin(
        @FieldMap query: DeviceManagementListQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/check_ooredoo_number")
    suspend fun checkOoredooNumber(
        @FieldMap checkOoredooNumberQuery: CheckOoredooNumberQuery,
    ): Response<ResponseBody>

    /**
     * AuthorizePinQuery is used by this call alone, so its fields can change without affecting any
     * other request here.
     */
    @FormUrlEncoded
    @POST("endpoint/qr_auth/authorize_pin")
    suspend fun authorizePin(
        @FieldMap authorizePinQuery: AuthorizePinQuery,
    ): Response<ResponseBody>
}
