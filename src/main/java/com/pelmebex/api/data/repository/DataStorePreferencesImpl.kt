package com.pelmebex.api.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.google.gson.Gson
import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.DataStorePreferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every setting lives in the one injected DataStore under a fixed key name. Changing a key string
 * or its type (string, boolean, string set) leaves values written under the old key unread.
 */
class DataStorePreferencesImpl(
    private val dataStore: DataStore<Preferences>
) : DataStorePreferences {

    /**
     * A non-null model replaces the stored user. Null clears both the sub profile and the user, in
     * two separate edit transactions rather than one.
     */
    override suspend fun setUserData(model: UserModel?) {
        model?.let {
            val userData = DataUtil.convertObjectToString(it)
            dataStore.edit { user_data_preferences ->
                user_data_preferences[stringPreferencesKey("user_data")] = userData
            }
        } ?: let {
            // Clearing the user also clears the selected sub profile
            setSubProfileData(null)
            // The sub profile removal has already committed here, so collectors can briefly see no
            // sub profile while user_data is still present.
            dataStore.edit { user_data_preferences ->
                user_data_preferences.remove(stringPreferencesKey("user_data"))
            }
        }
    }

    /**
     * dataStore.data emits after any key in this store changes, so this can re-emit an unchanged
     * user when unrelated settings are written. It emits null when no user is stored.
     */
    override val userData: Flow<UserModel?> get() {
        return dataStore.data.map { user_data_preferences ->
            user_data_preferences[stringPreferencesKey("user_data")]?.let {
                // Whatever DataUtil.convertObjectToString writes must stay parsable by Gson as
                // UserModel. A string Gson cannot parse throws inside map and ends the flow for
                // its collector.
                Gson().fromJson(it, UserModel::class.java)
            }
        }
    }

    /**
     * Same contract as setUserData: null removes the stored profile instead of being ignored.
     */
    override suspend fun setSubProfileData(model: ProfileModel?) {
        model?.let {
            val subProfileData = DataUtil.convertObjectToString(it)
            dataStore.edit { sub_profile_data_preferences ->
                sub_profile_data_preferences[stringPreferencesKey("sub_profile_data")] = subProfileData
            }
        } ?: let {
            dataStore.edit { sub_profile_data_preferences ->
                sub_profile_data_preferences.remove(stringPreferencesKey("sub_profile_data"))
            }
        }
    }

    override val subProfileData: Flow<ProfileModel?> get() {
        return dataStore.data.map { sub_profile_data_preferences ->
            sub_profile_data_preferences[stringPreferencesKey("sub_profile_data")]?.let {
                // Same Gson requirement as the user data, here for ProfileModel.
                Gson().fromJson(it, ProfileModel::class.java)
            }
        }
    }

    /**
     * Null is a no-op here, unlike the user and profile setters. The edit still runs but keeps the
     * existing value, so this setter can never clear the country code. The same holds for every
     * nullable setter below.
     */
    override suspend fun setCountryCode(countryCode: String?) {
        dataStore.edit { country_code_preferences ->
            countryCode?.let { country_code_preferences[stringPreferencesKey("country_code")] = it }
        }
    }

    /**
     * Emits null until a value has been written, and re-emits on changes to other keys.
     */
    override val countryCode: Flow<String?> get() {
        return dataStore.data.map { country_code_preferences ->
            country_code_preferences[stringPreferencesKey("country_code")]
        }
    }

    override suspend fun setCountryName(countryName: String?) {
        dataStore.edit { country_name_preferences ->
            countryName?.let { country_name_preferences[stringPreferencesKey("country_name")] = it }
        }
    }

    override val countryName: Flow<String?> get() {
        return dataStore.data.map { country_name_preferences ->
            country_name_preferences[stringPreferencesKey("country_name")]
        }
    }

    override suspend fun setCountryIP(countryIP: String?) {
        dataStore.edit { country_ip_preferences ->
            countryIP?.let { country_ip_preferences[stringPreferencesKey("country_ip")] = it }
        }
    }

    override val countryIP: Flow<String?> get() {
        return dataStore.data.map { country_ip_preferences ->
            country_ip_preferences[stringPreferencesKey("country_ip")]
        }
    }

    /**
     * The stored list is an opaque string; no format is checked or parsed here.
     */
    override suspend fun setCountryList(countryList: String?) {
        dataStore.edit { country_code_preferences ->
            countryList?.let { country_code_preferences[stringPreferencesKey("country_list")] = it }
        }
    }

    override val countryList: Flow<String?> get() {
        return dataStore.data.map { country_list_preferences ->
            country_list_preferences[stringPreferencesKey("country_list")]
        }
    }

    override suspend fun setProvinceList(provinceList: String?) {
        dataStore.edit { province_list_preferences ->
            provinceList?.let { province_list_preferences[stringPreferencesKey("province_list")] = it }
        }
    }

    override val provinceList: Flow<String?> get() {
        return dataStore.data.map { province_list_preferences ->
            province_list_preferences[stringPreferencesKey("province_list")]
        }
    }

    /**
     * Writes the value unconditionally, so false is stored explicitly and is distinct from never
     * set.
     */
    override suspend fun setDownloadHighQuality(isHighQuality: Boolean) {
        dataStore.edit { download_high_quality_preferences ->
            download_high_quality_preferences[booleanPreferencesKey("download_high_quality")] = isHighQuality
        }
    }

    /**
     * Null means never set. No default is applied here, so each caller chooses one.
     */
    override val downloadHighQuality: Flow<Boolean?> get() {
        return dataStore.data.map { download_high_quality_preferences ->
            download_high_quality_preferences[booleanPreferencesKey("download_high_quality")]
        }
    }

    override suspend fun setDownloadWifiOnly(isWifiOnly: Boolean) {
        dataStore.edit { download_wifi_only_preferences ->
            download_wifi_only_preferences[booleanPreferencesKey("download_wifi_only")] = isWifiOnly
        }
    }

    override val downloadWifiOnly: Flow<Boolean?> get() {
        return dataStore.data.map { download_wifi_only_preferences ->
            download_wifi_only_preferences[booleanPreferencesKey("download_wifi_only")]
        }
    }

    override suspend fun setFirebaseToken(firebaseToken: String?) {
        dataStore.edit { firebase_token_preferences ->
            firebaseToken?.let { firebase_token_preferences[stringPreferencesKey("firebase_token")] = it }
        }
    }

    override val firebaseToken: Flow<String?> get() {
        return dataStore.data.map { firebase_token_preferences ->
            firebase_token_preferences[stringPreferencesKey("firebase_token")]
        }
    }

    /**
     * A non-null set replaces the whole stored set rather than merging into it. Null leaves the
     * previous set in place.
     */
    override suspend fun setHomePageDialog(homePageDialog: Set<String>?) {
        dataStore.edit { home_page_dialog_preferences ->
            homePageDialog?.let { home_page_dialog_preferences[stringSetPreferencesKey("home_page_dialog")] = it }
        }
    }

    override val homePageDialog: Flow<Set<String>?> get() {
        return dataStore.data.map { home_page_dialog_preferences ->
            home_page_dialog_preferences[stringSetPreferencesKey("home_page_dialog")]
        }
    }

    override suspend fun setAppLanguage(appLanguage: String?) {
        dataStore.edit { app_language_preferences ->
            appLanguage?.let { app_language_preferences[stringPreferencesKey("app_language")] = it }
        }
    }

    override val appLanguage: Flow<String?> get() {
        return dataStore.data.map { app_language_preferences ->
            app_language_preferences[stringPreferencesKey("app_language")]
        }
    }

    override suspend fun setWatermarkPosition(watermarkPosition: String?) {
        dataStore.edit { watermark_position_preferences ->
            watermarkPosition?.let { watermark_position_preferences[stringPreferencesKey("watermark_position")] = it }
        }
    }

    override val watermarkPosition: Flow<String?> get() {
        return dataStore.data.map { watermark_position_preferences ->
            watermark_position_preferences[stringPreferencesKey("watermark_position")]
        }
    }

    override suspend fun setWatermarkLogo(watermarkLogo: String?) {
        dataStore.edit { watermark_logo_preferences ->
            watermarkLogo?.let { watermark_logo_preferences[stringPreferencesKey("watermark_logo")] = it }
        }
    }

    override val watermarkLogo: Flow<String?> get() {
        return dataStore.data.map { watermark_logo_preferences ->
            watermark_logo_preferences[stringPreferencesKey("watermark_logo")]
        }
    }

    override suspend fun setMobileLoginMode(enableMobileLogin: Boolean) {
        dataStore.edit { mobile_login_mode_preferences ->
            mobile_login_mode_preferences[booleanPreferencesKey("mobile_login_mode")] = enableMobileLogin
        }
    }

    override val mobileLoginMode: Flow<Boolean?> get() {
        return dataStore.data.map { mobile_login_mode_preferences ->
            mobile_login_mode_preferences[booleanPreferencesKey("mobile_login_mode")]
        }
    }

    /**
     * Kept as text. No numeric parsing or range check happens here, so both are left to callers.
     */
    override suspend fun setNextEpisodePercent(nextEpisodePercent: String?) {
        dataStore.edit { nextEpisodePercent_preferences ->
            nextEpisodePercent?.let { nextEpisodePercent_preferences[stringPreferencesKey("next_episode_percent")] = it }
        }
    }

    override val nextEpisodePercent: Flow<String?> get() {
        return dataStore.data.map { nextEpisodePercent_preferences ->
            nextEpisodePercent_preferences[stringPreferencesKey("next_episode_percent")]
        }
    }

    /**
     * Also kept as text with no validation. Null keeps the previous value.
     */
    override suspend fun setSkipIntroAfter(skipIntroAfter: String?) {
        dataStore.edit { skipIntroAfter_preferences ->
            skipIntroAfter?.let { skipIntroAfter_preferences[stringPreferencesKey("skip_intro_after")] = it }
        }
    }

    override val skipIntroAfter: Flow<String?> get() {
        return dataStore.data.map { skipIntroAfter_preferences ->
            skipIntroAfter_preferences[stringPreferencesKey("skip_intro_after")]
        }
    }

    /**
     * Stored even when false, so continueAsGuest emits null only before the first write.
     */
    override suspend fun setContinueAsGuest(isContinueAsGuest: Boolean) {
        dataStore.edit { continueAsGuest_preferences ->
            continueAsGuest_preferences[booleanPreferencesKey("continue_as_guest")] = isContinueAsGuest
        }
    }

    override val continueAsGuest: Flow<Boolean?> get() {
        return dataStore.data.map { continueAsGuest_preferences ->
            continueAsGuest_preferences[booleanPreferencesKey("continue_as_guest")]
        }
    }

    override suspend fun setContinueAsGuestButtonVisibility(shouldVisible: Boolean) {
        dataStore.edit { continueAsGuestButtonVisibility_preferences ->
            continueAsGuestButtonVisibility_preferences[booleanPreferencesKey("continue_as_guest_button_visibility")] =
                shouldVisible
        }
    }

    override val continueAsGuestButtonVisibility: Flow<Boolean?> get() {
        return dataStore.data.map { continueAsGuestButtonVisibility_preferences ->
            continueAsGuestButtonVisibility_preferences[booleanPreferencesKey("continue_as_guest_button_visibility")]
        }
    }

    override suspend fun setRentalPagesVisibility(shouldVisible: Boolean) {
        dataStore.edit { rentalPagesVisibility_preferences ->
            rentalPagesVisibility_preferences[booleanPreferencesKey("rental_pages_visibility")] = shouldVisible
        }
    }

    override val rentalPagesVisibility: Flow<Boolean?> get() {
        return dataStore.data.map { rentalPagesVisibility_preferences ->
            rentalPagesVisibility_preferences[booleanPreferencesKey("rental_pages_visibility")]
        }
    }
}
