/*
 * Draws one row of a lazy list. The row's item is read by index and cast to BlockListModel. A
 * "Banner" block becomes a full-width banner with bottom spacing. Every other block becomes a
 * carousel whose load-more callback opens the load-more screen for that block. The class is itself
 * a composable function of LazyItemScope and index, so it can be passed as an item content lambda.
 */
package com.view.presentation.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import com.pelmebex.api.domain.models.BlockListModel
import com.view.presentation.screens.home.components.HomeBannerView
import com.view.presentation.screens.home.components.HomePageCarouselView
import com.view.ui.theme.Dimens

class ItemContent(
    private val items: List<Any>,
    private val dimens: Dimens,
    private val pageState: HomePageState,
    private val onEvent: (HomePageEvent) -> Unit,
    private val navController: NavHostController?,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // The cast throws if the element is not a BlockListModel, and i must lie within the bounds
        // of items.
        val item = items[i] as BlockListModel
        // This is an exact, case-sensitive match, so any other type string, such as "banner",
        // falls to the carousel.
        if (item.type == "Banner") {
            HomeBannerView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimens.spacerSeven),
                list = item.list,
                state = pageState,
                onAction = onEvent,
                navController = navController,
            )
        } else {
            HomePageCarouselView(
                modifier = Modifier.fillMaxWidth(),
                navController = navController,
                model = item,
                onLoadMore = remember(navController, item) {
                    // Keyed on navController and item, so the same callback instance is kept
                    // across recompositions and rebuilt only when either of them changes.
                    LoadMoreNavigation(navController = navController, item = item)
                },
                onEvent = onEvent
            )
        }
    }
}
