/*
 * Checks that a birth date string is present: blank or whitespace-only input fails with the
 * select-birth-date message.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateBirthDateUseCase {
    fun execute(value: String): ValidationResult {
        if (value.isBlank()) return ValidationResult(false, R.string.error_select_birth_date)
        return ValidationResult(true)
    }
}
