/*
 * Opens the rental web page named in the rental config when the rent button is tapped.
 */
package com.view.presentation.clicks

import android.content.Context
import androidx.navigation.NavHostController
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.view.presentation.screens.home.HomePageEvent
import com.view.presentation.screens.home.HomePageState

/**
 *   this is Rent Button Click Event
 * */
fun rentButtonClick(mContext: Context,
                    rentConfigModel: RentalConfigModel? = null,
                    navController: NavHostController? = null,
                    baseModel: HomeAnnouncementModel? = null,
                    pageState: HomePageState? = null,
                    onEvent: ((HomePageEvent) -> Unit)? = null) {
    // With a null config or null rentInfo the tap does nothing; this check also lets the next line
    // read urlPath without a null-safe call.
    if (rentConfigModel?.rentInfo != null) {
        openWebLink(
            mContext, rentConfigModel.rentInfo.urlPath
        )
    }
}
