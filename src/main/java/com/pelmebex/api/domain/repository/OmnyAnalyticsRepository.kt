/*
 * Declares a suspend call posting an OmnyAnalytics payload with its query, returning nothing to
 * callers.
 */
package com.pelmebex.api.domain.repository

import com.pelmebex.api.data.remote.query.OmnyAnalytics
import com.pelmebex.api.data.remote.query.OmnyAnalyticsQuery

interface OmnyAnalyticsRepository {
    suspend fun postOmnyAnalytics(data: OmnyAnalytics, query: OmnyAnalyticsQuery)
}
