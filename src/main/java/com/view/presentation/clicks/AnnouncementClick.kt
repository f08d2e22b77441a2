/*
 * Routes a tap on a home announcement to a screen or a web link based on its type string, after
 * first checking login-only announcements. The caller passes the page state and an event callback,
 * so the check can ask the home page to show its logged-in dialog instead of navigating.
 */
package com.view.presentation.clicks

import android.content.Context
import androidx.navigation.NavHostController
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.view.presentation.navigation.Route
import com.view.presentation.screens.home.HomePageEvent
import com.view.presentation.screens.home.HomePageState

/**
 * this is announcement click action
 * */
fun onAnnouncementClick(mContext: Context,
                        navController: NavHostController?,
                        baseModel: HomeAnnouncementModel? = null,
                        pageState: HomePageState? = null,
                        onEvent: ((HomePageEvent) -> Unit)? = null) {
    // Only an announcement with isLogin "1" is held back, and only while no profile is selected; a
    // null model or page state skips this check.
    if (baseModel?.isLogin == "1" && pageState?.selectedProfile == null) {
        onEvent?.let { it(HomePageEvent.ShowLoggedInDialog) }
        return
    }
    // A null model or an unlisted type matches no branch, so the tap does nothing.
    when (baseModel?.type) {
        "live"          -> navController?.navigate(
            Route.LiveScreen().withArgs(
                baseModel.isRadio == "1", baseModel.itemId
            )
        )

        "video"         -> navController?.navigate(
            Route.FullVideoScreen().withArgs(
                baseModel.itemId
            )
        )

        "show"          -> {
            // For "show", isRadio "1" picks the radio detail screen; any other value, including
            // empty, falls through to the show detail screen.
            if (baseModel.isRadio == "1") {
                navController?.navigate(
                    Route.RadioDetailScreen().withArgs(baseModel.itemId)
                )
            } else {
                navController?.navigate(
                    Route.ShowDetailScreen().withArgs(baseModel.itemId)
                )
            }
        }

        "external_link" -> openWebLink(mContext, baseModel.itemId)
    }
}
