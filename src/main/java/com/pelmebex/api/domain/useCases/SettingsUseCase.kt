/*
 * Fetches settings JSON from the repository and writes the parsed values into the preference
 * store, reporting progress as a Flow of Resource. invoke emits Loading, calls fetchSettings,
 * passes the text to parseJson, then emits Success; useCaseHelper is given that block plus an
 * error block whose argument becomes Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class SettingsUseCase(private val repository: MangoRepository, private val dataStore: DataStorePreferences) {
    /**
     * The flow is cold, so the fetch and all store writes run again on each collection.
     */
    operator fun invoke(): Flow<Resource<Unit>> = flow {

        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val settingsFetch = repository.fetchSettings()
                parseJson(settingsFetch)

                emit(Resource.Success(Unit))
            },
            onError = {
                emit(Resource.Error(it))
            }
        )

    }

    private suspend fun parseJson(fetchPrefs: String?) {
        // A null response skips every write, yet invoke still emits Success afterwards.
        if (fetchPrefs == null) {
            return
        }

        // org.json throws JSONException on malformed text, which ends parseJson before any store
        // write.
        val jsonObject = JSONObject(fetchPrefs)

        //==============================
        //Continue as Guest
        //==============================
        val continueAsGuestKey = jsonObject.optBoolean("continue_as_guest")
        dataStore.setContinueAsGuestButtonVisibility(continueAsGuestKey)
        // Hiding the button also clears the stored guest choice; a true value leaves that choice
        // as it was.
        if (!continueAsGuestKey) dataStore.setContinueAsGuest(false)


        //==============================
        //Rental Pages Visibility
        //==============================
        val rentalKey = jsonObject.optBoolean("have_rental")
        dataStore.setRentalPagesVisibility(rentalKey)

        //==============================
        //Country
        //==============================
        val geoObject = jsonObject.optJSONObject("geo") ?: null
        // Without "geo", the stored IP, country name and code keep their earlier values.
        if (geoObject != null) {

            val ipKey = geoObject.optString("ip") ?: ""
            dataStore.setCountryIP(ipKey)

            val countryObject = geoObject.optJSONObject("country") ?: null
            if (countryObject != null) {
                val nameKey = countryObject.optString("name") ?: ""
                dataStore.setCountryName(nameKey)

                val codeKey = countryObject.optString("code") ?: ""
                dataStore.setCountryCode(codeKey)
            }

        }


        //==============================
        //Player Settings
        //==============================
        val playerObject = jsonObject.optJSONObject("player_profile") ?: return

        //Watermark logo
        val logoKey = playerObject.optString("logo") ?: ""
        val watermarkPosition = playerObject.optString("position") ?: ""
        val percentKey = playerObject.optString("next_episode_percent") ?: ""
        val introKey = playerObject.optString("skip_intro_after") ?: ""

        // The logo path is appended to the CDN base, so a missing "logo" stores just the base URL.
        val logoImage = MangoApplication.configFiles.imageCdnUrl + logoKey
        dataStore.setWatermarkLogo(logoImage)

        dataStore.setWatermarkPosition(watermarkPosition)

        // The percent and intro values are stored as strings, with no numeric check.
        dataStore.setNextEpisodePercent(percentKey)
        dataStore.setSkipIntroAfter(introKey)

    }
}
