/*
 * Holds one snapshot of the rental screen's state: loading flags, the banner and rental item
 * lists, dialog and popup switches, trailer player settings, the chosen item type and order
 * filters, and purchase details. Most fields are vals, so changes are made through copy(). The two
 * lists, the Timer and needToUpdate are vars and can also be changed in place.
 */
package com.view.presentation.screens.rental

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.ShareModel
import java.util.Timer

/**
 * hasMoreItem is worked out from mList only when the constructor uses its default, because
 * copy(mList = ...) passes the old hasMoreItem along. The two selected filters default to the
 * first nav entries, so an empty nav list would throw at construction.
 */
data class RentalPageState(
    val isLoading: Boolean = false,
    var mBannerList: List<HomeBannerModel> = ArrayList(),
    var mList: MutableList<RentInfoModel> = ArrayList(),
    val error: ErrorHandler? = null,
    val hasMoreItem: Boolean = mList.size >= PAGING_LIMIT,
    val isCarouselLoading: Boolean = false,
    val isPagingLoading: Boolean = false,
    val isPlayerPrepared: Boolean = false,
    val isVolumeOn: Boolean = true,
    val showNotLoggedInDialog: Boolean = false,
    val shouldTrailerPlay: Boolean = true,
    val shareModel: ShareModel? = null,
    val showProgressDialog: Boolean = false,
    val showHomePageDialog: Boolean = false,
    val selectedProfile: ProfileModel? = null,
    val selectedItemTypeModel: ItemTypeModel = rentalItemNavList[0],
    val selectedOrderTypeModel: OrderTypeModel? = rentalOrderNavList[0],
    val showInvalidProfileTokenDialog: Boolean = false,
    var autoRotateJob: Timer?= null,
    var needToUpdate: Boolean = false,
    val selectedRentalModel: RentalConfigModel?= null,
    val showRentNowPopup: Boolean = false,
    val openPurchaseDialog: Boolean = false,
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
    val liveChannelDetailModel: LiveChannelModel? = null
){
    companion object {
        /**
         * Page size used for hasMoreItem: a list of 12 items gives true, and 11 gives false.
         */
        const val PAGING_LIMIT = 12
    }
}
