/*
 * Wraps analytics and resume-position calls in cold flows of Resource values, so nothing runs
 * until a collector starts the flow. Each public method emits Loading, calls one
 * MangoAnalyticsRepository method, then emits Success or, through useCaseHelper's onError
 * callback, Error. The online and watching calls read JSON fields from the response body to build
 * an AuthResult. Completion analytics first reads the stored country name and IP from
 * DataStorePreferences and adds them to the request.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.mapper.toRentalConfigModel
import com.pelmebex.api.data.remote.dto.RentalConfigDTO
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAnalyticsRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class MangoAnalyticsUseCase(

    private val repository: MangoAnalyticsRepository,
    private val mangoRepository: MangoRepository,
    private val datastore: DataStorePreferences
) {
    /**
     * Reports online analytics and maps the server's isLive flag to an AuthResult. A parsed reply
     * is emitted as a Success in both cases, and the successful field tells the two outcomes
     * apart.
     */
    fun postUpdateOnlineAnalytics(data: UpdateOnlineAnalytics): Flow<Resource<AuthResult>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading<AuthResult>())
                    val result = repository.postUpdateOnlineAnalytics(data)
                    if (result != null) {
                        // This throws JSONException if the body is not a JSON object. The
                        // exception reaches onError rather than producing a Success.
                        val jsonObject = JSONObject(result)
                        val isLive = jsonObject.optString("isLive")
                        val errorDescription = jsonObject.optString("error")

                        // Only the exact string "0" marks the result unsuccessful. A missing
                        // isLive key gives "" from optString, so a body of {} yields successful =
                        // true.
                        if (isLive == "0") {
                            emit(
                                Resource.Success(
                                    AuthResult(
                                        successful = false,
                                        errorMessage = errorDescription ?: ""
                                    )
                                )
                            )
                        } else {
                            emit(
                                Resource.Success(
                                    AuthResult(
                                        successful = true,
                                        errorMessage = ""
                                    )
                                )
                            )
                        }
                    } else {
                        // A null body from the repository is turned into an exception, so the
                        // collector sees a failure rather than a Success.
                        throw IllegalStateException("Empty online analytics response")
                    }
                },
                onError = { ex ->
                    emit(Resource.Error<AuthResult>(ex))
                })
        }
    /**
     * Reports watching analytics. The server's allowed flag decides the successful field, and any
     * rental_config in the body is attached to the result in both outcomes.
     */
    fun postWatchingAnalytics(data: WatchingAnalytics): Flow<Resource<AuthResult>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading<AuthResult>())
                    val result = repository.postWatchingAnalytics(data)
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        val allowed = jsonObject.optString("allowed")
                        val errorDescription = jsonObject.optString("error")
                        // optString returns "" when rental_config is absent, and the isNotEmpty
                        // check below turns that into a null rentalConfigModel. A nested JSON
                        // object comes back as its JSON text, which is then handed to DataUtil.
                        val rentalConfigModelStr = jsonObject.optString("rental_config")
                        UtilMethods.logMethod("okhttp_watching123_rentalConfigModelStr",rentalConfigModelStr)


                        val rentalConfigModel = if (rentalConfigModelStr.isNotEmpty()) {
                            DataUtil.convertJsonArrayToObject(
                                rentalConfigModelStr,
                                RentalConfigDTO::class.java
                            ).toRentalConfigModel()
                        } else null
                        // This check is the reverse of the isLive one. Anything other than exactly
                        // "yes", including a missing key, gives successful = false, so
                        // {"allowed":"Yes"} is refused.
                        if (allowed != "yes") {
                            emit(
                                Resource.Success(
                                    AuthResult(
                                        successful = false,
                                        errorMessage = errorDescription ?: "",
                                        rentalConfigModel = rentalConfigModel
                                    )
                                )
                            )
                        } else {
                            emit(
                                Resource.Success(
                                    AuthResult(
                                        successful = true,
                                        errorMessage = "",
                                        rentalConfigModel = rentalConfigModel
                                    )
                                )
                            )
                        }
                    } else {
                        throw IllegalStateException("Empty watching analytics response")
                    }
                },
                onError = { ex ->
                    emit(Resource.Error<AuthResult>(ex))
                })
        }

    /**
     * Posts completion analytics after stamping them with the stored country name and IP. The
     * repository's return value is not read, and a completed post emits Success with the fixed
     * text "Success".
     */
    fun postCompletionAnalytics(data: CompletionAnalytics): Flow<Resource<String>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading<String>())
                    val countryName = datastore.countryName.first().orEmpty()
                    val countryIP = datastore.countryIP.first().orEmpty()
                    val completionAnalytics = data.copy(country = countryName, userIP = countryIP)
                    repository.postCompletionAnalytics(completionAnalytics)
                    emit(Resource.Success<String>("Success"))
                },
                onError = { ex ->
                    emit(Resource.Error<String>(ex))
                })
        }

    /**
     * Sends the video resume position. Nothing from the repository call is read, so Success only
     * means the call returned without throwing.
     */
    fun sendResumePosition(data: SendResumePositionQuery): Flow<Resource<String>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading<String>())
                    repository.sendResumePosition(data)
                    emit(Resource.Success<String>("Success"))
                },
                onError = { ex ->
                    emit(Resource.Error<String>(ex))
                })
        }

    /**
     * Same shape as sendResumePosition, but it sends audio positions through the repository's
     * audio method.
     */
    fun sendAudioResumePosition(data: SendAudioResumePositionQuery): Flow<Resource<String>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading<String>())
                    repository.sendAudioResumePosition(data)
                    emit(Resource.Success<String>("Success"))
                },
                onError = { ex ->
                    emit(Resource.Error<String>(ex))
                })
        }

}
