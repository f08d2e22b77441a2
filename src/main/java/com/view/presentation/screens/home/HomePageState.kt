/*
 * Holds the home screen's state in one value: content blocks, loading and error flags, dialog
 * toggles, the selected profile and genre, rental and purchase selections, and the in-app purchase
 * result. Most fields are read-only, so a new state is made with copy(). The list, timer and
 * update flag can also be reassigned in place.
 */
package com.view.presentation.screens.home

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.ShareModel
import java.util.Timer

/**
 * As a data class, equality compares every constructor field, including the Timer reference.
 * copy() copies references only, so a copied state shares the same list and Timer objects as the
 * original.
 */
data class HomePageState(
    val isLoading: Boolean = false,
    var mList: List<BlockListModel> = ArrayList(),
    val error: ErrorHandler? = null,
    val isCarouselLoading: Boolean = false,
    val isPlayerPrepared: Boolean = false,
    val isVolumeOn: Boolean = true,
    
    // Dialogs and UI state
    val showNotLoggedInDialog: Boolean = false,
    val shouldTrailerPlay: Boolean = true,
    val shareModel: ShareModel? = null,
    val showProgressDialog: Boolean = false,
    val showHomePageDialog: Boolean = false,
    val isAnnouncementDialogDoNotShowChecked: Boolean = false,
    val homeAnnouncementModel: HomeAnnouncementModel? = null,
    val selectedProfile: ProfileModel? = null,
    val selectedGenreID: String = "",
    val showInvalidProfileTokenDialog: Boolean = false,
    
    // Rental & Purchase related
    val selectedRentalModel: RentalConfigModel? = null,
    val selectedRentalModelForPopup: RentalConfigModel? = null,
    var autoRotateJob: Timer? = null,
    var needToUpdate: Boolean = false,
    val showRentNowPopup: Boolean = false,
    val openPurchaseDialog: Boolean = false,
    
    // Purchase / IAP
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
    
    // Announcement API call tracking
    val hasAnnouncementAPICallDone: Boolean = false
)
