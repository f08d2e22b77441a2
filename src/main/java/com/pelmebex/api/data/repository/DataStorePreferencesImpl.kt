package com.pelmebex.api.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.DataStorePreferences

import kotlinx.coroutines.flow.Flow

/**
 * Every setting lives in the one injected DataStore under its DataStorePreferenceKeys key. String
 * values are stored encrypted with CryptoManager; flags and the home page dialog set are plain.
 * Changing a key string or its type leaves values written under the old key unread.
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
                user_data_preferences.setUserData(userData)
            }
        } ?: let {
            // Clearing the user also clears the selected sub profile
            setSubProfileData(null)
            // The sub profile clear has already committed here, so collectors can briefly see no
            // sub profile while the user is still stored.
            dataStore.edit { user_data_preferences ->
                user_data_preferences.clearUserData()
            }
        }
    }

    /**
     * dataStore.data emits after any key in this store changes, so this can re-emit an unchanged
     * user when unrelated settings are written. It emits null when no user is stored or it was
     * cleared.
     */
    override val userData: Flow<UserModel?> get() = UserDataFlow(dataStore.data)

    /**
     * Same contract as setUserData: null clears the stored profile instead of being ignored.
     */
    override suspend fun setSubProfileData(model: ProfileModel?) {
        model?.let {
            val subProfileData = DataUtil.convertObjectToString(it)
            dataStore.edit { sub_profile_data_preferences ->
                sub_profile_data_preferences.setSubProfileData(subProfileData)
            }
        } ?: let {
            dataStore.edit { sub_profile_data_preferences ->
                sub_profile_data_preferences.clearSubProfileData()
            }
        }
    }

    override val subProfileData: Flow<ProfileModel?> get() = SubProfileDataFlow(dataStore.data)

    /**
     * Null is a no-op here, unlike the user and profile setters. The edit still runs but keeps the
     * existing value, so this setter can never clear the country code. The same holds for every
     * nullable setter below.
     */
    override suspend fun setCountryCode(countryCode: String?) {
        dataStore.edit { country_code_preferences ->
            countryCode?.let { CountryCodeEdit(it)(country_code_preferences) }
        }
    }

    /**
     * Emits an empty string until a value has been written, and re-emits on changes to other keys.
     */
    override val countryCode: Flow<String?> get() = CountryCodeFlow(dataStore.data)

    override suspend fun setCountryName(countryName: String?) {
        dataStore.edit { country_name_preferences ->
            countryName?.let { SetCountryNamePreferences(it)(country_name_preferences) }
        }
    }

    override val countryName: Flow<String?> get() = CountryNameMapFlow(dataStore.data)

    override suspend fun setCountryIP(countryIP: String?) {
        dataStore.edit { country_ip_preferences ->
            countryIP?.let { SetCountryIpPreferences(it)(country_ip_preferences) }
        }
    }

    override val countryIP: Flow<String?> get() = CountryIpFlow(dataStore.data)

    /**
     * The stored list is an opaque string; no format is checked or parsed here.
     */
    override suspend fun setCountryList(countryList: String?) {
        dataStore.edit { country_code_preferences ->
            countryList?.let { SetCountryListPreferences(it)(country_code_preferences) }
        }
    }

    override val countryList: Flow<String?> get() = CountryListFlow(dataStore.data)

    override suspend fun setProvinceList(provinceList: String?) {
        dataStore.edit { province_list_preferences ->
            provinceList?.let { SetProvinceListPreferences(it)(province_list_preferences) }
        }
    }

    override val provinceList: Flow<String?> get() = ProvinceListFlow(dataStore.data)

    /**
     * Writes the value unconditionally, so false is stored explicitly and is distinct from never
     * set.
     */
    override suspend fun setDownloadHighQuality(isHighQuality: Boolean) {
        dataStore.edit { download_high_quality_preferences ->
            SetDownloadHighQualityPreferences(isHighQuality)(download_high_quality_preferences)
        }
    }

    /**
     * Never set reads as false here, and never set Wi-Fi only below reads as true.
     */
    override val downloadHighQuality: Flow<Boolean?> get() = DownloadHighQualityMapFlow(dataStore.data)

    override suspend fun setDownloadWifiOnly(isWifiOnly: Boolean) {
        dataStore.edit { download_wifi_only_preferences ->
            SetDownloadWifiOnlyPreferences(isWifiOnly)(download_wifi_only_preferences)
        }
    }

    override val downloadWifiOnly: Flow<Boolean?> get() = DownloadWifiOnlyMapFlow(dataStore.data)

    override suspend fun setFirebaseToken(firebaseToken: String?) {
        dataStore.edit { firebase_token_preferences ->
            firebaseToken?.let { SetFirebaseTokenPreferences(it)(firebase_token_preferences) }
        }
    }

    override val firebaseToken: Flow<String?> get() = FirebaseTokenMapFlow(dataStore.data)

    /**
     * A non-null set replaces the whole stored set rather than merging into it. Null leaves the
     * previous set in place.
     */
    override suspend fun setHomePageDialog(homePageDialog: Set<String>?) {
        dataStore.edit { home_page_dialog_preferences ->
            homePageDialog?.let { SetHomePageDialogPreferences(it)(home_page_dialog_preferences) }
        }
    }

    override val homePageDialog: Flow<Set<String>?> get() = HomePageDialogMapFlow(dataStore.data)

    override suspend fun setAppLanguage(appLanguage: String?) {
        dataStore.edit { app_language_preferences ->
            appLanguage?.let { AppLanguageEdit(it)(app_language_preferences) }
        }
    }

    override val appLanguage: Flow<String?> get() = AppLanguageFlow(dataStore.data)

    override suspend fun setWatermarkPosition(watermarkPosition: String?) {
        dataStore.edit { watermark_position_preferences ->
            watermarkPosition?.let { watermark_position_preferences.setWatermarkPosition(it) }
        }
    }

    override val watermarkPosition: Flow<String?> get() = WatermarkPositionMapFlow(dataStore.data)

    override suspend fun setWatermarkLogo(watermarkLogo: String?) {
        dataStore.edit { watermark_logo_preferences ->
            watermarkLogo?.let { watermark_logo_preferences.setWatermarkLogo(it) }
        }
    }

    override val watermarkLogo: Flow<String?> get() = WatermarkLogoMapFlow(dataStore.data)

    override suspend fun setMobileLoginMode(enableMobileLogin: Boolean) {
        dataStore.edit { mobile_login_mode_preferences ->
            SetMobileLoginModePreferences(enableMobileLogin)(mobile_login_mode_preferences)
        }
    }

    override val mobileLoginMode: Flow<Boolean?> get() = MobileLoginModeMapFlow(dataStore.data)

    /**
     * Kept as text. No numeric parsing or range check happens here, so both are left to callers.
     */
    override suspend fun setNextEpisodePercent(nextEpisodePercent: String?) {
        dataStore.edit { nextEpisodePercent_preferences ->
            nextEpisodePercent?.let { SetNextEpisodePercentPreferences(it)(nextEpisodePercent_preferences) }
        }
    }

    override val nextEpisodePercent: Flow<String?> get() = NextEpisodePercentFlow(dataStore.data)

    /**
     * Also kept as text with no validation. Null keeps the previous value.
     */
    override suspend fun setSkipIntroAfter(skipIntroAfter: String?) {
        dataStore.edit { skipIntroAfter_preferences ->
            skipIntroAfter?.let { skipIntroAfter_preferences.setSkipIntroAfter(it) }
        }
    }

    override val skipIntroAfter: Flow<String?> get() = SkipIntroAfterFlow(dataStore.data)

    /**
     * Stored even when false; before the first write continueAsGuest reads as false.
     */
    override suspend fun setContinueAsGuest(isContinueAsGuest: Boolean) {
        dataStore.edit(ContinueAsGuestEdit(isContinueAsGuest))
    }

    override val continueAsGuest: Flow<Boolean?> get() = ContinueAsGuestFlow(dataStore.data)

    override suspend fun setContinueAsGuestButtonVisibility(shouldVisible: Boolean) {
        dataStore.edit(ContinueAsGuestButtonVisibilityEdit(shouldVisible))
    }

    override val continueAsGuestButtonVisibility: Flow<Boolean?> get() =
        ContinueAsGuestButtonVisibilityFlow(dataStore.data)

    override suspend fun setRentalPagesVisibility(shouldVisible: Boolean) {
        dataStore.edit { rentalPagesVisibility_preferences ->
            rentalPagesVisibility_preferences.setRentalPagesVisibility(shouldVisible)
        }
    }

    override val rentalPagesVisibility: Flow<Boolean?> get() = RentalPagesVisibilityFlow(dataStore.data)
}
