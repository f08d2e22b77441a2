/*
 * Routes a tap on a rented item to its screen by the item's type string, using isRadio to pick the
 * radio or video version of that screen. Seasons and audio episodes also pass their parent showId,
 * and audio episodes pass seasonId too, so the detail screen can open at that item. The
 * shouldEnableAodVodClick flag lets a caller turn off taps on VOD and AOD entries while other
 * types still navigate.
 */
package com.view.presentation.clicks

import android.content.Context
import androidx.navigation.NavHostController
import com.pelmebex.api.domain.models.RentInfoModel
import com.view.presentation.navigation.Route

/**
 *  this is Rental Item Click Event
 * */
fun onRentalItemClick(mContext: Context,
                      navController: NavHostController?,
                      baseModel: RentInfoModel? = null,
                      // when false, clicks on VOD and AOD items do nothing
                      shouldEnableAodVodClick: Boolean = true) {
    // A null model or an unlisted type does nothing.
    when (baseModel?.type) {
        "vod"     -> {
            if (shouldEnableAodVodClick) {
                // A VOD item with isRadio "1" opens no screen.
                if (baseModel.isRadio != "1") {
                    navController?.navigate(
                        Route.FullVideoScreen().withArgs(baseModel.itemId)
                    )
                }
            }
        }

        "live"    -> navController?.navigate(
            Route.LiveScreen().withArgs(
                baseModel.isRadio == "1", baseModel.itemId
            )
        )

        "show"    -> {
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

        "season"  -> {
            // For a season, showId is the first argument and the season's itemId the second, on
            // both the radio and show screens.
            if (baseModel.isRadio == "1") {
                navController?.navigate(
                    Route.RadioDetailScreen().withArgs(
                        baseModel.showId, baseModel.itemId,
                    )
                )
            } else {
                navController?.navigate(
                    Route.ShowDetailScreen().withArgs(baseModel.showId, baseModel.itemId)
                )
            }
        }

        "aod"     -> {
            if (shouldEnableAodVodClick) {
                // Only radio AOD items navigate; a non-radio AOD item does nothing.
                if (baseModel.isRadio == "1") {
                    navController?.navigate(
                        Route.RadioDetailScreen().withArgs(
                            baseModel.showId, baseModel.seasonId, baseModel.itemId,
                        )
                    )
                }
            }
        }

        "genre"   -> navController?.navigate(
            Route.DynamicGenreScreen().withArgs(baseModel.itemId)
        )
    }
}
