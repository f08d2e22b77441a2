package com.pelmebex.api.common

/**
 * Marker annotation with no parameters; it has no behavior itself.
 */
annotation class CombinePreviews
