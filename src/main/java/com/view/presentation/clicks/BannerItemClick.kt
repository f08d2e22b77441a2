/*
 * Turns a tap on a home banner into navigation or a web link, choosing the target by bannerType
 * without regard to case.
 */
package com.view.presentation.clicks

import android.content.Context
import androidx.navigation.NavHostController
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.domain.models.HomeBannerModel
import com.view.presentation.navigation.Route

fun onBannerItemClick(mContext: Context,
                        navController: NavHostController?,
                        baseModel: HomeBannerModel? = null) {

    // Lowercasing lets "LIVE" or "Live" match the "live" branch; a null model or type, or any
    // other value, does nothing.
    when (baseModel?.bannerType?.lowercase()) {

        "external_link" -> {
            openWebLink(mContext, baseModel.url)
        }
        "live" -> {
            navController?.navigate(
                Route.LiveScreen().withArgs(
                    baseModel.channelIsRadio == "1", baseModel.channelID
                )
            )
        }
        "show" -> {
            // For shows, catIsRadio rather than channelIsRadio picks radio or show detail, and the
            // banner's own id is passed.
            if (baseModel.catIsRadio == "1") {
                navController?.navigate(
                    Route.RadioDetailScreen().withArgs(baseModel.id)
                )
            } else {
                navController?.navigate(
                    Route.ShowDetailScreen().withArgs(baseModel.id)
                )
            }
        }
    }
}
