/*
 * Decides whether content may play in the user's country by checking two rules, each a status plus
 * a country list. Live content pairs its own rule with a schedule blocklist, and other content
 * pairs it with its parent's rule. Playback is refused if either rule blocks.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class CheckGeoBlockUseCase {

    fun execute(
        isLive: Boolean = false,
        userCountry: String?,
        status: String?,
        blockedCountries: String?,
        scheduleBlockedCountries: String? = null,
        parentStatus: String? = null,
        parentBlockedCountries: String? = null
    ): ValidationResult {
        if (isLive) {
            // The schedule list always acts as a blocklist, so a listed country is refused.
            if (!isChannelAvailableForUserCountry(status, blockedCountries, userCountry) ||
                !isChannelAvailableForUserCountry("not_allowed", scheduleBlockedCountries, userCountry)
            ) {
                return ValidationResult(false, R.string.str_no_allow_in_your_country_live)
            }
        } else {
            if (!isChannelAvailableForUserCountry(status, blockedCountries, userCountry) ||
                !isChannelAvailableForUserCountry(parentStatus, parentBlockedCountries, userCountry)
            ) {
                return ValidationResult(false, R.string.str_no_allow_in_your_country_live)
            }
        }
        return ValidationResult(true)
    }

    private fun isChannelAvailableForUserCountry(
        status: String?,
        blockedCountries: String?,
        userCountry: String?
    ): Boolean {
        // No restriction status means the channel is available everywhere
        if (status == null) return true

        // This is a case-insensitive substring test: "US,GB" with userCountry "gb" gives true, and
        // a null list gives false.
        val isCountryListed = blockedCountries?.lowercase()
            ?.contains(userCountry?.lowercase().toString()) ?: false

        // "allowed" makes the list a whitelist, and any unknown status permits playback.
        return when (status) {
            "not_allowed" -> !isCountryListed
            "allowed" -> isCountryListed
            else -> true
        }
    }

}
