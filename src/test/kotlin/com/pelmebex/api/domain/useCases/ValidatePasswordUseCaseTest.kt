package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidatePasswordUseCaseTest {
    @Test
    fun emptyAsksToFillTheFieldShortBreaksTheRuleAndAValidOnePasses() {
        val validate = ValidatePasswordUseCase()
        assertEquals(ValidationResult(false, R.string.error_fill_the_field), validate.execute(""))
        assertEquals(ValidationResult(false, R.string.error_fill_the_field), validate.execute("   "))
        assertEquals(ValidationResult(false, R.string.error_password_condition), validate.execute("Ab1cdef"))
        assertEquals(ValidationResult(true), validate.execute("Viewer123"))
    }
}
