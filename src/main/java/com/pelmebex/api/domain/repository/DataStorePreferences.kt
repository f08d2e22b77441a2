/*
 * Declares a preference store for session data and app settings, where each setting is read as a
 * Flow and written through a matching suspend setter. Every Flow emits nullable values, so
 * collectors must handle a value that was never stored. Setters suspend, so they must be called
 * from a coroutine. Several numeric-sounding settings, such as skipIntroAfter and
 * nextEpisodePercent, are typed as String, so callers parse them.
 */
package com.pelmebex.api.domain.repository

import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel

import kotlinx.coroutines.flow.Flow

interface DataStorePreferences {
    val userData: Flow<UserModel?>
    val subProfileData: Flow<ProfileModel?>
    val firebaseToken: Flow<String?>
    val continueAsGuest: Flow<Boolean?>
    val continueAsGuestButtonVisibility: Flow<Boolean?>
    val rentalPagesVisibility: Flow<Boolean?>
    val downloadWifiOnly: Flow<Boolean?>
    val downloadHighQuality: Flow<Boolean?>
    val appLanguage: Flow<String?>
    val watermarkLogo: Flow<String?>
    /**
     * A Set, so repeated entries collapse into one.
     */
    val homePageDialog: Flow<Set<String>?>
    val mobileLoginMode: Flow<Boolean?>
    val skipIntroAfter: Flow<String?>
    val watermarkPosition: Flow<String?>
    val countryName: Flow<String?>
    val countryIP: Flow<String?>
    val countryCode: Flow<String?>
    /**
     * The country and province lists are each held as a single String, so callers convert between
     * the list and its text form.
     */
    val countryList: Flow<String?>
    val provinceList: Flow<String?>
    val nextEpisodePercent: Flow<String?>

    /**
     * Both model setters accept null, unlike the Boolean setters.
     */
    suspend fun setUserData(model: UserModel?)
    suspend fun setSubProfileData(model: ProfileModel?)

    suspend fun setFirebaseToken(firebaseToken: String?)
    /**
     * The Boolean setters take non-null values, while their Flows are nullable, so null can only
     * mean no value has been written yet.
     */
    suspend fun setContinueAsGuest(isContinueAsGuest: Boolean)
    suspend fun setContinueAsGuestButtonVisibility(shouldVisible: Boolean)
    suspend fun setRentalPagesVisibility(shouldVisible: Boolean)
    suspend fun setDownloadWifiOnly(isWifiOnly: Boolean)
    suspend fun setDownloadHighQuality(isHighQuality: Boolean)
    suspend fun setAppLanguage(appLanguage: String?)
    suspend fun setWatermarkPosition(watermarkPosition: String?)
    suspend fun setNextEpisodePercent(nextEpisodePercent: String?)
    suspend fun setWatermarkLogo(watermarkLogo: String?)
    suspend fun setHomePageDialog(homePageDialog: Set<String>?)
    suspend fun setMobileLoginMode(enableMobileLogin: Boolean)
    suspend fun setSkipIntroAfter(skipIntroAfter: String?)
    suspend fun setCountryName(countryName: String?)
    suspend fun setCountryIP(countryIP: String?)
    suspend fun setCountryCode(countryCode: String?)
    suspend fun setCountryList(countryList: String?)
    suspend fun setProvinceList(provinceList: String?)
}
