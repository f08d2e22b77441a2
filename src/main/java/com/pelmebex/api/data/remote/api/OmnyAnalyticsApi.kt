/*
 * Declares a Retrofit call that POSTs an OmnyAnalytics body to api/consumption/events, sends
 * OmnyAnalyticsQuery entries as query parameters, and returns the raw response.
 */
package com.pelmebex.api.data.remote.api

import com.pelmebex.api.data.remote.query.OmnyAnalytics
import com.pelmebex.api.data.remote.query.OmnyAnalyticsQuery
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface OmnyAnalyticsApi {
    @POST("api/consumption/events")
    suspend fun postOmnyAnalytics(
        @Body body: OmnyAnalytics,
        @QueryMap query: OmnyAnalyticsQuery
    ): Response<ResponseBody>
}
