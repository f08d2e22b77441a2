/*
 * Models user-facing errors as a sealed set that each carry a string resource id and optional
 * message; both objects map to the no-internet string.
 */
package com.pelmebex.api.common

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import com.pelmebex.api.R

sealed class ErrorHandler(val errorMessageId: Int, val dynamicMessage: String? = "") {

    @Immutable
    data object HttpErrorHandler : ErrorHandler(R.string.error_no_internet)

    @Immutable
    data object NetworkError : ErrorHandler(R.string.error_no_internet)

    @Immutable
    data class UnknownError(@StringRes val errorId: Int = R.string.error_unknown, val message: String? = null) :
        ErrorHandler(errorId, message)
}
