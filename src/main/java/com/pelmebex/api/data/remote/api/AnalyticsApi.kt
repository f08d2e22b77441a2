/*
 * Declares analytics calls that Retrofit turns into form-encoded POST requests against the
 * analytics base URL. Each query object is passed as a @FieldMap, so its entries become form
 * fields, and Retrofit requires such a parameter to be a Map. Two methods share the "nand" path
 * and differ only in their scope and action query defaults.
 */
package com.pelmebex.api.data.remote.api

import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface AnalyticsApi {

    @FormUrlEncoded
    @POST("crosssitestats/UpdateOnline")
    suspend fun postUpdateOnlineAnalytics(
        @FieldMap data: UpdateOnlineAnalytics
    ): Response<ResponseBody>

    /**
     * With the defaults the request goes to nand?scope=player&action=completionrate, and the
     * response is not returned to the caller.
     */
    @FormUrlEncoded
    @POST("nand")
    suspend fun postCompletionAnalytics(
        @FieldMap data: CompletionAnalytics,
        @Query("scope") scope: String = "player",
        @Query("action") action: String = "completionrate"
    )

    @FormUrlEncoded
    @POST("nand/setResumePosition")
    suspend fun sendResumePosition(
        @FieldMap fieldMap: SendResumePositionQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/auth/watching")
    suspend fun postWatchingAnalytics(
        @FieldMap data: WatchingAnalytics
    ): Response<ResponseBody>

    /**
     * Same path as postCompletionAnalytics, but the defaults turn it into
     * nand?scope=audio&action=setResumePosition.
     */
    @FormUrlEncoded
    @POST("nand")
    suspend fun sendAudioResumePosition(
        @FieldMap fieldMap: SendAudioResumePositionQuery,
        @Query("scope") scope: String = "audio",
        @Query("action") action: String = "setResumePosition"
    ): Response<ResponseBody>
}
