/*
 * Forwards each analytics and resume-position call unchanged to the remote analytics API, and for
 * most calls hands back the response body as text.
 */
package com.pelmebex.api.data.repository

import com.pelmebex.api.data.remote.api.AnalyticsApi
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.repository.MangoAnalyticsRepository

class MangoAnalyticsRepositoryImpl(private val api: AnalyticsApi) : MangoAnalyticsRepository {

    /**
     * Reads the body as a string; the result is null whenever the response has no body, so callers
     * must handle null rather than an empty string.
     */
    override suspend fun postUpdateOnlineAnalytics(data: UpdateOnlineAnalytics): String? =
        api.postUpdateOnlineAnalytics(data).body()?.string()

    override suspend fun postWatchingAnalytics(data: WatchingAnalytics): String? =
        api.postWatchingAnalytics(data).body()?.string()

    /**
     * Unlike the other calls, the response is dropped here, so callers get no body text back.
     */
    override suspend fun postCompletionAnalytics(data: CompletionAnalytics) {
        api.postCompletionAnalytics(data)
    }

    override suspend fun sendResumePosition(query: SendResumePositionQuery): String? =
        api.sendResumePosition(query).body()?.string()

    override suspend fun sendAudioResumePosition(query: SendAudioResumePositionQuery): String? =
        api.sendAudioResumePosition(query).body()?.string()
}
