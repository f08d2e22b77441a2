/*
 * Turns a digital-rights flag into a validation result, failing with the live digital-rights
 * message.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.utils.UtilMethods

class CheckDigitalRightsUseCase {

    fun execute(
        digitalRights: String?
    ): ValidationResult {

        UtilMethods.logMethod(
            "digitalRights123_", digitalRights
        )

        // Only the exact string "1" passes, while null or any other value fails.
        if (digitalRights == "1") {
            return ValidationResult(true)
        }

        return ValidationResult(false, R.string.str_digital_rights_live)
    }
}
