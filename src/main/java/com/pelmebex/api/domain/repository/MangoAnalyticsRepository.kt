/*
 * Declares calls that report watching, online and completion analytics and send video or audio
 * resume positions, each suspending until done. Only the two methods annotated with @Throws
 * declare IOException to Java callers. All but postCompletionAnalytics return a nullable String.
 */
package com.pelmebex.api.domain.repository

import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import java.io.IOException

interface MangoAnalyticsRepository {
    @Throws(IOException::class)
    suspend fun postWatchingAnalytics(data: WatchingAnalytics): String?

    @Throws(IOException::class)
    suspend fun postUpdateOnlineAnalytics(data: UpdateOnlineAnalytics): String?

    suspend fun sendResumePosition(query: SendResumePositionQuery): String?

    suspend fun sendAudioResumePosition(query: SendAudioResumePositionQuery): String?

    suspend fun postCompletionAnalytics(data: CompletionAnalytics)
}
