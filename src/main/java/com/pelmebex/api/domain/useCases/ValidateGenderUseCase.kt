/*
 * Checks that a gender was chosen; blank or whitespace-only input fails with the select-gender
 * message.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateGenderUseCase {
    fun execute(value: String): ValidationResult {
        if (value.isBlank()) return ValidationResult(false, R.string.error_select_gender)
        return ValidationResult(true)
    }
}
