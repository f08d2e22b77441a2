/*
 * Checks only that the code is non-blank; its length and digits are not inspected here.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateOTPUseCase {
    fun execute(value: String): ValidationResult {
        if (value.isBlank()) return ValidationResult(false, R.string.error_fill_the_field)
        return ValidationResult(true)
    }
}
