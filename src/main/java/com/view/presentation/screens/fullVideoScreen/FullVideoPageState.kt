/*
 * Holds every piece of UI state for a full-video screen in one data class whose constructor
 * defaults describe a screen that is idle, with sound on and no dialog showing. The screen's
 * content comes from the nullable user, profile, video, show and season models. The paging,
 * playlist, sharing, rental, purchase and popup fields are independent flags and selections, and
 * all of them can sit in one instance. The `val` fields change only when a new instance is made
 * with `copy()`. The `var` model fields can also be reassigned on an existing instance.
 */
package com.view.presentation.screens.fullVideoScreen

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.UserModel

/**
 * Equality and `copy()` cover every constructor property, including the `var` ones. Reassigning a
 * `var` field in place changes the existing object without creating a new instance, so code that
 * detects updates by comparing old and new instances sees no change. The defaults give
 * `selectedSharePackage` a fixed package name and give both watermark fields empty strings rather
 * than null.
 */
data class FullVideoPageState(
    val isLoading: Boolean = false,
    val isLoadMoreLoading: Boolean = false,
    val isSeasonChangeLoading: Boolean = false,
    var mainUserModel: UserModel? = null,
    var selectedProfileModel: ProfileModel? = null,
    var videoModel: FullVideoModel? = null,
    var showModel: ShowDetailModel? = null,
    var selectedSeasonModel: SeasonModel? = null,
    val error: ErrorHandler? = null,
    val isPlayerPrepared: Boolean = false,
    val isVolumeOn: Boolean = true,
    val showNotLoggedInDialog: Boolean = false,
    val showRandomErrorDialog: Boolean = false,
    val randomErrorMsg: String? = null,
    val showProgressDialog: Boolean = false,
    val updateSubProperty: Boolean = false,
    val hasGeoError: Boolean = false,
    val shouldExitScreen: Boolean = false,
    val playlistItems: List<PlaylistModel>? = null,
    val isSavePlaylistLoading: Boolean = false,
    val showPlaylistDialog: Boolean = false,
    val shareModel: ShareModel? = null,
    val toastMessage: Any? = null,
    val selectedSharePackage: String = "com.whatsapp", // default whatsapp
    val hasPlaylistClicked: Boolean = false,
    val watermarkImageUrl: String = "",
    val watermarkImagePosition: String = "",
    val settingPlayerNextPercentage: String? = null,
    val skipIntroAfter: String? = null,
    val shouldShowAnimatedAds: Boolean = false,
    val showRentNowPopup: Boolean = false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val isPlaylistLoadMoreLoading: Boolean = false,
    val isPlaylistHasMore: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val openPurchaseDialog: Boolean = false,
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
    val isPageLoadedFirstTime: Boolean = false,
    val showSubscriptionPopup: Boolean = false,
    val showEarlyAccessPopup: Boolean = false,
    val hasLoggedOutUser: Boolean = false,
    val shouldShowResumeDialog: Boolean = false,
    var resumeWatchingVideoModel: FullVideoModel? = null
)
