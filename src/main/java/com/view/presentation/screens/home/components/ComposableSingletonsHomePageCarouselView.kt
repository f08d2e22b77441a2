/*
 * Holds a composable lambda that renders HomePageCarouselView with a fixed sample block model.
 */
package com.view.presentation.screens.home.components

import androidx.compose.runtime.Composable
import com.pelmebex.api.domain.models.BlockListModel

/**
 * Each invocation builds a new BlockListModel with the same test titles and item order.
 */
internal val homePageCarouselViewLambda: @Composable () -> Unit = {
    HomePageCarouselView(
        model = BlockListModel(
            id = "",
            titleAr = "Test",
            titleEn = "Test",
            type = "",
            api = "",
            itemOrder = "1",
        )
    )
}
