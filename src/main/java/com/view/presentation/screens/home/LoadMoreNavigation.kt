package com.view.presentation.screens.home

import androidx.navigation.NavHostController

import com.pelmebex.api.domain.models.BlockListModel
import com.view.presentation.navigation.Route

class LoadMoreNavigation(
    private val navController: NavHostController?,
    private val item: BlockListModel

) : (BlockListModel) -> Unit {
    /**
     * The argument is ignored, so navigation always uses the item captured at construction.
     */
    override fun invoke(it: BlockListModel) {
        // A null controller makes this a no-op.
        navController?.navigate(
            Route.LoadMoreScreen().withArgs(
                item.id,
                // Escape slashes and the query mark so the API path stays a single route argument
                item.api.replace("/", "%2F").replace("?", "%3F"),
                item.titleAr,
                item.type,
                item.imageAspectRatioApp
            )
        )
    }
}
