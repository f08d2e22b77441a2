package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.utils.Constants

class ValidatePasswordUseCase {
    fun execute(password: String): ValidationResult {
        // Checked first so an empty field reports "fill the field" rather than the password rule.
        if (password.isBlank()) return ValidationResult(false, R.string.error_fill_the_field)
        // The whole password must match the rule: at least 8 characters with a digit, a lowercase
        // and an uppercase letter, and no whitespace.
        if (!Regex(Constants.PASSWORD_PATTERN).matches(password)) return ValidationResult(false, R.string.error_password_condition)
        return ValidationResult(true)
    }
}
