/*
 * Checks only that a mobile number is non-blank; no format or length rule is applied here.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateMobileNumberUseCase {
    fun execute(value: String): ValidationResult {
        if (value.isBlank()) return ValidationResult(false, R.string.error_enter_mobile_number)
        return ValidationResult(true)
    }
}
