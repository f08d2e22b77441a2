/*
 * Holds the full UI state of the live channel screen in one value: channel list and selection, EPG
 * and program lists, per-day navigation, dialog and popup flags, watermark settings, and rental or
 * in-app purchase data that includes a Play Billing ProductDetails. Loading flags and ErrorHandler
 * fields are paired for the screen detail, the EPG and reminders. selectedLiveModelIndex starts at
 * -1 while no channel is chosen.
 */
package com.view.presentation.screens.live

import com.android.billingclient.api.ProductDetails
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.getDaysArray
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.LiveEpgModel
import com.pelmebex.api.domain.models.LiveEventModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.ShareModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Default values for dayList and currentTimeInHHMM are computed only when the constructor runs
 * without those arguments. copy() passes the existing values, so a state made with copy() keeps
 * the day names and the "HH:mm" time from when the first instance was built unless new ones are
 * passed. copy() is shallow, so the mutable lists are shared between copies.
 */
data class LivePageState(


    val isLoading: Boolean = false,
    val detailError: ErrorHandler? = null,
    var mList: MutableList<LiveChannelModel>? = mutableListOf(),
    var selectedLiveModel: LiveChannelModel? = null,
    var selectedLiveModelIndex: Int = -1,
    val isChannelDetailLoading: Boolean = false,
    val isRadioSelected: Boolean = false,
    val error: ErrorHandler? = null,
    val isEpgLoading: Boolean = false,
    var epgList: MutableList<LiveEpgModel> = mutableListOf(),
    var allPrograms:MutableList<LiveEventModel> = mutableListOf(),
    val epgErrorHandler: ErrorHandler? = null,
    val currentlySelectedDay: String = "",
    val dayList: List<String> = getDaysArray(System.currentTimeMillis()).map{it.dayName},
    val showProgressDialog: Boolean = false,
    val shareModel: ShareModel? = null,
    val hasGeoError: Boolean = false,
    val showLoginDialog: Boolean = false,
    val showReminderDialog:Boolean = false,
    val isReminderLoading: Boolean = false,
    val selectedEpgEvent: LiveEventModel? =null,
    val currentTimeInHHMM: String = SimpleDateFormat("HH:mm", Locale.US).format(Date(System.currentTimeMillis())),
    val isChannelListOpen: Boolean = false,
    val shouldExitScreen: Boolean = false,
    val shouldCloseChannelList:Boolean = false,
    val watermarkImageUrl: String = "",
    val watermarkImagePosition: String = "",
    val shouldShowAnimatedAds: Boolean = false,
    val showChannelEndError: Boolean = false,
    val channelEndErrorMessage: String? = null,
    val showRentNowPopup:Boolean = false,
    val selectedRentNowModel: RentalConfigModel? = null,
    val openPurchaseDialog: Boolean = false,
    val selectedPurchaseModel: RentInfoModel? = null,
    val selectedProductDetail: ProductDetails? = null,
    val showIAPResultDialog: Int? = null,
    val showSubscriptionPopup: Boolean = false,
    val showEarlyAccessPopup:Boolean = false,
    val hasLoggedOutUser: Boolean = false,
    val isChannelActivated: Boolean = true

)
