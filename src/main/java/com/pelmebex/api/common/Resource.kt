/*
 * Wraps a request state: Success carries data, Loading may carry data, and Error carries an
 * ErrorHandler with optional partial data.
 */
package com.pelmebex.api.common

sealed class Resource<T : Any?>(val data: T? = null, val errorHandler: ErrorHandler? = null) {
    class Success<T : Any?>(data: T) : Resource<T>(data)
    class Loading<T : Any?>(data: T? = null) : Resource<T>(data)
    class Error<T : Any?>(errorHandler: ErrorHandler?, data: T? = null) :
        Resource<T>(data, errorHandler)
}
