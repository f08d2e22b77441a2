package com.view.presentation.screens.home.components

import androidx.compose.runtime.Composable
import com.pelmebex.api.domain.models.BlockListModel

/**
 * Renders HomePageCarouselView with one fixed sample block whose blockId and url are empty.
 */
internal val homePageCarouselViewLambda: @Composable () -> Unit = {
    HomePageCarouselView(
        block = BlockListModel(
            blockId = "",
            title = "Test",
            data = "Test",
            url = "",
            referenceId = "1",
        )
    )
}
