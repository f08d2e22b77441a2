/*
 * Declares an empty abstract base type, which AnimatedAdsDTO and AppVersionDTO do not extend.
 */
package com.pelmebex.api.data.remote.dto

abstract class BaseDTO
