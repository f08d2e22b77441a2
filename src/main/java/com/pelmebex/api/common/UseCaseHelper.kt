/*
 * Runs a suspend block and maps its failures to ErrorHandler values passed to onError. HTTP errors
 * map to HttpErrorHandler, I/O errors to NetworkError, and other exceptions to UnknownError with
 * their message. Cancellation is rethrown.
 */
package com.pelmebex.api.common

import com.pelmebex.api.utils.UtilMethods
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

suspend fun useCaseHelper(
    onSuccess: suspend () -> Unit,
    onError: suspend (ErrorHandler) -> Unit
) {
    try {
        onSuccess()
    } catch (e: HttpException) {
        UtilMethods.logMethod("error1231_", e)
        onError(ErrorHandler.HttpErrorHandler)
    } catch (e: IOException) {
        UtilMethods.logMethod("error1231_111", e)
        onError(ErrorHandler.NetworkError)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        UtilMethods.logMethod("error1231_222", e)
        onError(ErrorHandler.UnknownError(message = e.message))
    }
}
