/*
 * Sends online-status, watching, completion and resume-position analytics through the use case.
 * Each returned Flow of Resource is collected in GlobalScope, so collection is not tied to this
 * ViewModel's scope. Only the online-status and watching calls report back, through an optional
 * callback whose first argument is true on failure and false on success. Loading and Error
 * emissions never reach that callback. The completion and resume calls collect their flows and
 * ignore every emission.
 */
package com.pelmebex.api.common

import androidx.lifecycle.ViewModel
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class MangoAnalyticsViewModel constructor(
    private val mangoAnalyticsUseCase: MangoAnalyticsUseCase,
) : ViewModel() {

    /**
     * Reports an online-status update; onResult fires only on Success, with (false, "") when the
     * body is successful and (true, message) otherwise.
     */
    fun postUpdateOnlineAnalytics(
        data: UpdateOnlineAnalytics,
        onResult: ((Boolean, String) -> Unit)? = null
    ) {
        mangoAnalyticsUseCase.postUpdateOnlineAnalytics(data = data).onEach { result ->
            when (result) {
                is Resource.Error -> {
                }

                is Resource.Loading -> {
                }

                is Resource.Success -> {
                    // A Success with a null body counts as failure and reaches the else branch
                    // with an empty message.
                    if (result.data != null && result.data.successful) {
                        onResult?.invoke(false, "")
                    } else {
                        onResult?.invoke(true, result.data?.errorMessage ?: "")
                    }
                }
            }
        }.launchIn(GlobalScope)
    }

    fun postWatchingAnalytics(
        data: WatchingAnalytics,
        onResult: ((Boolean, String, RentalConfigModel?) -> Unit)? = null
    ) {
        mangoAnalyticsUseCase.postWatchingAnalytics(data = data).onEach { result ->
            when (result) {
                is Resource.Error -> {
                    // Logs only the Error's data; its errorHandler is not logged and onResult is
                    // not called.
                    UtilMethods.logMethod("okhttp_watching123_", "Error : ${result.data}")
                }

                is Resource.Loading -> {
                    UtilMethods.logMethod("okhttp_watching123_", "Loading")
                }

                is Resource.Success -> {
                    UtilMethods.logMethod("okhttp_watching123_", "Success")
                    // A Success with a body passes its rentalConfigModel back even when successful
                    // is false, so callers get the config in both cases.
                    if (result.data != null) {
                        if (result.data.successful) {
                            onResult?.invoke(false, "", result.data.rentalConfigModel)
                        } else {
                            onResult?.invoke(
                                true,
                                result.data.errorMessage ?: "",
                                result.data.rentalConfigModel
                            )
                        }
                    } else {
                        // A Success with no body is reported as a failure with an empty message
                        // and no rental config.
                        onResult?.invoke(true, "", null)
                    }
                }
            }
        }.launchIn(GlobalScope)
    }

    fun postCompletionAnalytics(
        data: CompletionAnalytics,
    ) {
        // The flow is collected only to run the request; every emission, including errors, is
        // discarded.
        mangoAnalyticsUseCase.postCompletionAnalytics(data = data).onEach {
        }.launchIn(GlobalScope)
    }

    fun sendResumePosition(
        data: SendResumePositionQuery,
    ) {
        mangoAnalyticsUseCase.sendResumePosition(data = data).onEach {
        }.launchIn(GlobalScope)
    }

    fun sendAudioResumePosition(
        data: SendAudioResumePositionQuery,
    ) {
        mangoAnalyticsUseCase.sendAudioResumePosition(data = data).onEach {
        }.launchIn(GlobalScope)
    }

}
