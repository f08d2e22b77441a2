/*
 * Holds one snapshot of the cast detail screen: loading flag, loaded details or error.
 */
package com.view.presentation.screens.castDetail

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.CastDetailModel

data class CastDetailPageState(
    val isLoading: Boolean = false,
    var detailModel: CastDetailModel?= null,
    val error: ErrorHandler? = null

)
