/*
 * Requires a province only when the South Africa flag is true; with the flag false, any value,
 * even blank, passes.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateProvinceUseCase {
    fun execute(value: String, isSouthAfricaSelected: Boolean): ValidationResult {
        if (isSouthAfricaSelected && value.isBlank()) return ValidationResult(false, R.string.error_select_province)
        return ValidationResult(true)
    }
}
