/*
 * Drives the rental screen. It loads the user's sub-profile and country code, then a banner list,
 * then a paged list of rental items, and exposes all of it as one Compose state snapshot that the
 * UI reads through pageState. UI actions arrive as RentalPageEvent values in onEvent, which either
 * copy new flags into the state or start use-case flows; each flow's Resource Loading, Error and
 * Success emissions are folded back into that state. The banner, rental-list and live-channel
 * loaders share one dataJob, so starting any of them cancels whichever earlier one is still
 * collecting. Purchases first fetch product details through the app-wide iapHelper, then, once the
 * store reports completion, go through handleIAPAPI to register the order with the backend.
 */
package com.view.presentation.screens.rental

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.HomeBannerQuery
import com.pelmebex.api.data.remote.query.LiveChannelDetailQuery
import com.pelmebex.api.data.remote.query.RentalListQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.HomeBannerUseCase
import com.pelmebex.api.domain.useCases.LiveChannelDetailUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.RentalListUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.utils.UtilMethods.isTablet
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.player.models.PlayerMetaData
import com.view.MyApplication
import com.view.R
import com.view.presentation.screens.mainActivity.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Only mangoAnalyticsUseCase goes to the superclass, whose post methods are used for trailer
 * analytics; each other use case backs one loading path below.
 */
class RentalPageViewModel(
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val homeBannerUseCase: HomeBannerUseCase,
    private val rentalListUseCase: RentalListUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val addRemoveFavoriteUseCase: AddRemoveFavoriteUseCase,
    private val liveChannelDetailUseCase: LiveChannelDetailUseCase,
    private val shareUseCase: ShareUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val handleIAPUseCase: HandleIAPUseCase
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {

    /**
     * Read once per getUserData and used for the banner query. Until the first load finishes it is
     * null, and an empty string is sent instead.
     */
    private var countryCode: String? = null
    /**
     * Null means no logged-in profile: favorite and purchase events then show the not-logged-in
     * dialog instead of calling the backend. Its profileToken and id also go into queries and
     * analytics, as empty strings when null.
     */
    private var selectedProfile: ProfileModel? = null
    /**
     * Holds the collection of the latest banner, rental-list or live-channel flow. Each of those
     * loaders cancels it before launching, so a newer load replaces an older one instead of both
     * writing state.
     */
    private var dataJob: Job? = null

    /**
     * The private holder is only ever replaced with copies or fresh RentalPageState instances, so
     * Compose observes each change as a new value. pageState is the read-only view given to the
     * UI.
     */
    private val _pageState = mutableStateOf(RentalPageState())
    val pageState: State<RentalPageState> = _pageState
    /**
     * One-based page sent to the rental-list query: page 1 replaces mList, higher pages append to
     * it. It is reset on reload and on filter changes, and stepped back when a later page fails.
     */
    private var currentPage = 1

    // Analytics
    private var playerCurrentPosition: Long = 0
    /**
     * Both player fields hold whole seconds and are cleared after every pause report.
     */
    private var playerDuration: Long = 0

    /**
     * Loading starts as soon as the view model is created, so the screen needs no initial event to
     * fill itself.
     */
    init {
        getUserData()
        logMethod("RentalPageViewModel123e4_OnPreparedPlayer", "RentalPageViewModel")
    }

    /**
     * Single entry point for UI events. Most branches only copy flags into the state, while retry,
     * load-more, filter, favorite, share and purchase branches start network flows.
     */
    fun onEvent(event: RentalPageEvent) {
        when (event) {
            RentalPageEvent.OnRetryClick -> {
                getUserData()
            }

            is RentalPageEvent.OnSelectedBannerChanged -> {
                // The banner model is changed in place: its favID is set from the app-wide
                // MainActivity.mutableLikedIDList when its id is there.
                if (MainActivity.mutableLikedIDList.contains(event.homeBannerModel.id)) {
                    event.homeBannerModel.favID = event.homeBannerModel.id
                }
                // Resetting isPlayerPrepared means OnStopMedia reports nothing for the new banner
                // until OnPreparedPlayer arrives for it.
                _pageState.value =
                    pageState.value.copy(
                        shouldTrailerPlay = true,
                        isPlayerPrepared = false
                    )
            }

            RentalPageEvent.OnActivityPaused -> {
                _pageState.value =
                    pageState.value.copy(
                        shouldTrailerPlay = false
                    )
            }

            // Resuming clears any share result that fetchSharableLink placed in the state.
            RentalPageEvent.OnActivityResumed -> {
                _pageState.value =
                    pageState.value.copy(
                        shareModel = null
                    )
            }

            RentalPageEvent.OnVolumeClicked -> {
                _pageState.value =
                    pageState.value.copy(
                        isVolumeOn = !pageState.value.isVolumeOn
                    )
            }

            is RentalPageEvent.OnFavoriteClicked -> {
                // Without a profile, no request is made and the not-logged-in dialog is shown
                // instead.
                if (selectedProfile != null) {
                    addRemoveFavorite(model = event.homeBannerModel)
                } else {
                    _pageState.value =
                        pageState.value.copy(
                            showNotLoggedInDialog = true
                        )
                }
            }

            is RentalPageEvent.OnPreparedPlayer -> {
                logMethod("trailer123e4_OnPreparedPlayer", event.playerMetaData)
                // Marking the player prepared lets a later OnStopMedia report.
                // sendUpdateOnlineAnalytics then runs with the default reSchedule = true, so the
                // online update is scheduled as repeated.
                _pageState.value =
                    pageState.value.copy(
                        isPlayerPrepared = true
                    )
                sendUpdateOnlineAnalytics(event.playerMetaData)
            }

            is RentalPageEvent.OnPlayerPositionUpdate -> {
                // Values arrive in milliseconds and are cut to whole seconds by integer division,
                // e.g. 93_500 becomes 93. These are the seconds later sent by sendPauseAnalytics.
                playerCurrentPosition = event.currentPosition / 1000
                playerDuration = event.duration / 1000
                logMethod("trailer123e4_player", "$playerCurrentPosition -- $playerDuration")
            }

            RentalPageEvent.OnLoadMore -> {
                // Load-more is ignored while a page request is in flight, or once a short page has
                // set hasMoreItem to false, so currentPage only advances with an actual request.
                if (pageState.value.hasMoreItem && !pageState.value.isPagingLoading) {
                    currentPage++
                    getRentalList()
                    logMethod("itemIdex1234_currentPage", currentPage)
                }
            }

            is RentalPageEvent.OnShareClicked -> {
                fetchSharableLink(event.homeBannerModel)
            }

            is RentalPageEvent.OnStopMedia -> {
                // Only a prepared player is reported. The flags are cleared before the analytics
                // calls, so a repeated OnStopMedia does nothing.
                if (pageState.value.isPlayerPrepared) {
                    logMethod("trailer123e4_OnStopMedia", event.playerMetaData)
                    logMethod("trailer123e4_OnStopMedia", "OnStopMedia")
                    _pageState.value =
                        pageState.value.copy(
                            shouldTrailerPlay = false,
                            isPlayerPrepared = false
                        )
                    // reSchedule = false asks for a single, non-repeated online update, and then
                    // the pause/completion report follows.
                    sendUpdateOnlineAnalytics(event.playerMetaData, reSchedule = false)
                    sendPauseAnalytics(event.playerMetaData)
                }
            }

            RentalPageEvent.OnNotLoggedInDialogClicked -> {
                _pageState.value = pageState.value.copy(
                    showNotLoggedInDialog = false
                )
            }

            RentalPageEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = pageState.value.copy(
                    showInvalidProfileTokenDialog = false
                )
            }

            is RentalPageEvent.OnItemTypeChanged -> {
                // The chosen item type is stored first, because getRentalList reads it from the
                // state. The list then restarts at page 1, whose Loading emission empties mList.
                _pageState.value = pageState.value.copy(
                    selectedItemTypeModel = event.itemType
                )
                currentPage = 1
                getRentalList()
            }

            is RentalPageEvent.OnOrderTypeChanged -> {
                // Same restart as an item-type change, using the stored order type in the query.
                _pageState.value = pageState.value.copy(
                    selectedOrderTypeModel = event.orderType
                )
                currentPage = 1
                getRentalList()
            }

            is RentalPageEvent.OnRentNowPopupVisibilityChanged -> {
                // The visibility flag and its rental model are set from the same event, so the
                // popup state always holds the model the event supplied.
                _pageState.value = pageState.value.copy(
                    showRentNowPopup = event.shouldVisible,
                    selectedRentalModel = event.selectedRentNowModel
                )
            }

            is RentalPageEvent.OnPurchaseItemButtonCLick -> {
                // The same login guard as favorites: without a profile, no product lookup is
                // started.
                if (selectedProfile != null) {
                    onPurchaseClicked(event.productID, event.model)
                } else {
                    _pageState.value =
                        pageState.value.copy(
                            showNotLoggedInDialog = true
                        )
                }
            }

            is RentalPageEvent.OnPurchaseCompleted -> {
                // A loading event only shows progress. Any final event hides progress and closes
                // the purchase dialog, whether or not the purchase succeeded.
                if (event.isLoading) {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = true
                        )
                } else {
                    logMethod("okhttp123_", "OnPurchaseCompleted")
                    val isSuccess = event.success
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false,
                            openPurchaseDialog = false
                        )
                    logMethod("okhttp123_isSuccess", isSuccess)
                    if (isSuccess) {
                        logMethod("okhttp123_rentInfo", pageState.value.selectedPurchaseModel)
                        // On success the order is registered with the RentInfoModel stored by
                        // onPurchaseClicked or getLiveChannelDetail, and the currency of the
                        // cached product detail, or an empty string. With no stored model nothing
                        // is sent.
                        pageState.value.selectedPurchaseModel?.also { rentInfo ->
                            viewModelScope.launch {
                                logMethod("okhttp123_purchase", event.purchase)
                                handleIAPAPI(
                                    event.purchase,
                                    rentInfo,
                                    pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                        ?: ""
                                )
                            }
                        }
                    }
                }
            }

            is RentalPageEvent.OnPurchaseLiveChannelButtonCLick -> {
                // A live channel first needs its detail. getLiveChannelDetail stores this rental
                // model as selectedPurchaseModel once the detail arrives, and a null model does
                // nothing.
                event.model?.also {
                    getLiveChannelDetail(
                        LiveChannelDetailQuery.build(channelId = it.itemId), it
                    )
                }
            }

            RentalPageEvent.AfterLiveChannelItemDetailChecked -> {
                // Clearing the detail after the UI has checked it keeps the same detail from being
                // handled twice.
                _pageState.value =
                    pageState.value.copy(
                        liveChannelDetailModel = null
                    )
            }

            is RentalPageEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                // The result dialog is always hidden. shouldLoadData additionally reloads
                // everything from the profile down, which also resets currentPage.
                _pageState.value =
                    pageState.value.copy(
                        showIAPResultDialog = null
                    )
                if (event.shouldLoadData) {
                    getUserData()
                }
            }
        }
    }

    /**
     * The profile and the country code are each taken as the first value of their flows, one after
     * the other, before the banner load starts, so the banner query sees both.
     */
    private fun getUserData() {
        // A full reload starts the rental list again from page 1.
        currentPage = 1
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase().first()
            countryCode = getCountryCodeUseCase().first()
            logMethod("rental123_selectedProfile12", "${selectedProfile} -- $countryCode")
            getHomeBannerData()
        }

    }

    private fun getHomeBannerData() {
        dataJob?.cancel()
        // Tablets and phones request different banner types, and the genre id is always empty
        // here.
        dataJob = homeBannerUseCase(
            HomeBannerQuery.build(
                type = if (isTablet()) "home_banner_rental" else "home_banner_mobile_rental",
                countryCode = countryCode ?: "",
                genreID = "",
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach { homeBannerList ->
            when (homeBannerList) {
                is Resource.Error -> {
                    // Error and Loading replace the whole state with a fresh RentalPageState. That
                    // resets banners, list, selected filters and dialog flags to their defaults.
                    _pageState.value =
                        RentalPageState(
                            error = homeBannerList.errorHandler
                        )
                }

                is Resource.Loading -> {
                    _pageState.value =
                        RentalPageState(
                            isLoading = true
                        )
                }

                is Resource.Success -> {
                    logMethod("block123_liveList123_size", homeBannerList.data?.size)
                    // A null or empty banner list leaves the loading state from the previous
                    // emission in place. The rental list is still requested, and its page-1
                    // emissions set isLoading themselves.
                    homeBannerList.data?.toMutableList()?.takeIf { it.isNotEmpty() }?.let { list ->
                        _pageState.value =
                            RentalPageState(
                                isLoading = false,
                                mBannerList = list
                            )
                    }
                    // The rental list is requested only after banners succeed, so a banner error
                    // leaves the list unloaded until a retry.
                    getRentalList()
                }
            }

        }.launchIn(viewModelScope)
    }

    /**
     * Requests 12 items per page with the current item type, order type and profile token. Page 1
     * results replace mList, and later pages are appended to it.
     */
    private fun getRentalList() {
        dataJob?.cancel()
        dataJob = rentalListUseCase(
            RentalListQuery.build(
                page = currentPage.toString(),
                limit = "12",
                itemType = pageState.value.selectedItemTypeModel.type,
                orderType = pageState.value.selectedOrderTypeModel?.type ?: "",
                userToken = selectedProfile?.profileToken?: ""
            )
        ).onEach { result ->
            when (result) {
                is Resource.Error -> {
                    // On page 1 an error also empties the list, so no old items stay beside the
                    // error.
                    if (currentPage == 1) {
                        _pageState.value =
                            pageState.value.copy(
                                isLoading = false,
                                error = result.errorHandler,
                                mList = arrayListOf()
                            )
                    } else {
                        // Step back so the next load-more asks for the same page again.
                        currentPage--
                        _pageState.value =
                            pageState.value.copy(
                                isPagingLoading = false
                            )
                    }
                }

                is Resource.Loading -> {
                    // Page 1 clears the error and the list and shows full loading. Later pages
                    // only set isPagingLoading, so existing items stay visible.
                    if (currentPage == 1) {
                        _pageState.value =
                            pageState.value.copy(
                                isLoading = true,
                                error = null,
                                mList = arrayListOf()
                            )
                    } else {
                        _pageState.value =
                            pageState.value.copy(
                                isPagingLoading = true
                            )
                    }
                }

                is Resource.Success -> {
                    val data = result.data
                    // hasMoreItem is true only when a full page came back: 12 items give true, 7
                    // give false, and null data counts as 0, giving false.
                    if (currentPage == 1) {
                        _pageState.value =
                            pageState.value.copy(
                                isLoading = false,
                                isPagingLoading = false,
                                error = null,
                                hasMoreItem = ((data?.size ?: 0) >= 12),
                                mList = data?.toMutableList() ?: arrayListOf()
                            )
                    } else {
                        // The copy keeps the same mList object. The new items are then added to
                        // that object in place, after the flags have been copied.
                        _pageState.value =
                            pageState.value.copy(
                                hasMoreItem = ((data?.size ?: 0) >= 12),
                                isPagingLoading = false
                            )
                        data?.also {
                            _pageState.value.mList.addAll(it)
                        }
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * One call serves both adding and removing. The request always uses mediaKey "category_id",
     * with the banner's id and the profile token.
     */
    private fun addRemoveFavorite(model: HomeBannerModel) {
        addRemoveFavoriteUseCase(
            AddRemoveFavoriteQuery(
                mediaKey = "category_id",
                mediaID = model.id,
                token = selectedProfile?.profileToken ?: ""

            )
        ).onEach { result ->
            when (result) {
                is Resource.Error -> {
                    // On error only the progress dialog is closed, and favID and the liked list
                    // stay as they were.
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false
                        )
                }

                is Resource.Loading -> {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = true
                        )
                }

                is Resource.Success -> {
                    logMethod("fav123_", result.data)
                    result.data?.also {
                        // An unsuccessful result goes to errorDialog, which shows the
                        // invalid-profile dialog only for an INVALID_TOKEN message.
                        if (it.successful) {
                            // A non-empty favID marks the item as a favorite, so success toggles
                            // it, and the shared liked list follows.
                            if (model.favID.isNotEmpty()) {
                                MainActivity.mutableLikedIDList.remove(model.favID)
                                model.favID = ""
                            } else {
                                model.favID = model.id
                                MainActivity.mutableLikedIDList.add(model.id)
                            }
                            _pageState.value =
                                pageState.value.copy(
                                    showProgressDialog = false
                                )
                        } else {
                            errorDialog(it)
                        }
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Builds the online-update model once, with the profile id copied into the metadata, and
     * passes scheduleOnlineAnalytics a callback that posts it. reSchedule is passed as isRepeated,
     * and startTime is always 0.
     */
    private fun sendUpdateOnlineAnalytics(
        playerMetaData: PlayerMetaData,
        reSchedule: Boolean = true
    ) {
        val analytics = MangoAnalyticsUtils.updateOnlineDataModel(
            playerMetaData = playerMetaData.copy(
                channelUserID = selectedProfile?.id ?: ""
            )
        )
        logMethod("analytics123_sendUpdateOnlineAnalytics", playerMetaData)
        MangoAnalyticsUtils.scheduleOnlineAnalytics(isRepeated = reSchedule, startTime = 0) {
            postUpdateOnlineAnalytics(analytics)
        }
    }

    /**
     * Nothing is posted when playerDuration is 0, meaning no position update arrived since the
     * last reset. Within 5 seconds of the end, pausedAt is reported as the full duration: duration
     * 120 and position 117 give a diff of 3, so 120 is sent; position 100 gives a diff of 20, so
     * 100 is sent.
     */
    private fun sendPauseAnalytics(playerMetaData: PlayerMetaData) {
        logMethod("trailer123e4_OnStopMedia", "sendPauseAnalytics")
        if (playerDuration != 0L) {
            val durationDiff = playerDuration - playerCurrentPosition
            postCompletionAnalytics(
                data = CompletionAnalytics(
                    duration = playerDuration.toString(),
                    pausedAt = (if (durationDiff < 5) playerDuration else playerCurrentPosition).toString(),
                    videoID = playerMetaData.videoId,
                    channelID = playerMetaData.channelId,
                    channelUserID = selectedProfile?.id ?: ""
                )
            )
        }
        // The reset runs even when nothing was posted, so the next trailer starts counting from
        // zero.
        playerDuration = 0
        playerCurrentPosition = 0
    }

    /**
     * A null model makes no request.
     */
    private fun fetchSharableLink(
        model: HomeBannerModel? = null
    ) {
        model?.also {
            // Live banners share their channel id and live-channel title with the LIVE type. All
            // other banners share their item id and category title with the SHOW type.
            val shareQuery = if (model.bannerType == "live") {
                ShareQuery(
                    mediaID = model.channelID,
                    mediaTitle = model.liveChannelTitleAR
                    ,
                    type = ShareQuery.ShareType.LIVE
                )
            } else {
                ShareQuery(
                    mediaID = model.id,
                    mediaTitle = model.catTitleAR,
                    type = ShareQuery.ShareType.SHOW
                )
            }
            shareUseCase(
                shareQuery
            ).onEach { result ->
                when (result) {
                    is Resource.Error -> {
                        _pageState.value =
                            pageState.value.copy(
                                showProgressDialog = false
                            )
                    }

                    is Resource.Loading -> {
                        _pageState.value =
                            pageState.value.copy(
                                showProgressDialog = true
                            )
                    }

                    is Resource.Success -> {
                        // The returned share data gets the same title that was sent in the query
                        // as its extraText. Null data leaves shareModel null.
                        val sharableContent = result.data?.copy(
                            extraText = shareQuery.mediaTitle
                        )
                        _pageState.value =
                            pageState.value.copy(
                                showProgressDialog = false,
                                shareModel = sharableContent
                            )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * A case-insensitive INVALID_TOKEN message opens the invalid-profile dialog. Any other
     * message, or a null one, only closes the progress dialog.
     */
    private fun errorDialog(authResult: AuthResult) {
        if (authResult.errorMessage?.equals("INVALID_TOKEN", ignoreCase = true) == true) {
            _pageState.value =
                pageState.value.copy(
                    showProgressDialog = false,
                    showInvalidProfileTokenDialog = true
                )
        } else {
            _pageState.value =
                pageState.value.copy(
                    showProgressDialog = false
                )
        }
    }

    /**
     * With a non-null product id, this connects iapHelper and queries that single product. On
     * success it opens the purchase dialog and caches the RentInfoModel and product detail in
     * state for OnPurchaseCompleted and handleIAPAPI. A connection or query error closes the
     * dialog and drops the cached detail, and a null id does nothing.
     */
    private fun onPurchaseClicked(productID: String?, model: RentInfoModel?) {
        logMethod("okhttp_IAP123_productID", productID)
        if (productID != null) {
            MyApplication.iapHelper.startConnection(
                onReady = {
                    MyApplication.iapHelper.queryProducts(listOf(productID),
                        onSuccess1 = { productMap ->
                            logMethod("okhttp_IAP123_onSuccess", "onSuccess")
                            logMethod("okhttp_IAP123_productMap11", productMap)
                            val product = productMap[productID]
                            logMethod("okhttp_IAP123_product", product)

                            val priceCurrencyCode =
                                product?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                            logMethod("okhttp_IAP123_priceCurrencyCode", priceCurrencyCode)

                            val priceAmountMicros =
                                product?.oneTimePurchaseOfferDetails?.priceAmountMicros
                            logMethod("okhttp_IAP123_priceAmountMicros", priceAmountMicros)

                            val storePrice = product?.oneTimePurchaseOfferDetails?.let {
                                logMethod(
                                    "storePrice1234_",
                                    "priceAmountMicros : ${it.priceAmountMicros}"
                                )
                                // priceAmountMicros counts millionths of the currency unit, e.g.
                                // 4_990_000 becomes 4.99. Here the result is only logged.
                                val amountInDeci = (it.priceAmountMicros / 1_000_000.0)
                                logMethod(
                                    "storePrice1234_",
                                    "amountInDeci : $amountInDeci"
                                )
                                amountInDeci.toString()
                            } ?: ""
                            logMethod("storePrice1234_", "storePrice : $storePrice")
                            _pageState.value =
                                pageState.value.copy(
                                    openPurchaseDialog = true,
                                    selectedPurchaseModel = model,
                                    selectedProductDetail = product,
                                    liveChannelDetailModel = null
                                )
                        }, onError = {
                            _pageState.value =
                                pageState.value.copy(
                                    openPurchaseDialog = false,
                                    selectedProductDetail = null
                                )
                        }
                    )
                }, onError = {
                    _pageState.value =
                        pageState.value.copy(
                            openPurchaseDialog = false,
                            selectedProductDetail = null
                        )
                }
            )
        }
    }

    /**
     * Returns without a request when there is no user data or no purchase. The price is recomputed
     * from the cached product detail, the country code is read again, and the store's
     * purchaseToken is sent as the transaction id together with the rental model's item, type,
     * product and package ids.
     */
    internal suspend fun handleIAPAPI(
        purchase: Purchase?,
        rentInfoModel: RentInfoModel,
        priceCurrencyCode: String?
    ) {
        // This uses the account token from getUserDataUseCase, not the profile token that the
        // other queries send.
        val userData = getUserDataUseCase().first() ?: return
        purchase ?: return
        // Same micros-to-units conversion as onPurchaseClicked, giving an empty string when no
        // product detail is cached.
        val storePrice = pageState.value.selectedProductDetail?.let { product ->
            product.oneTimePurchaseOfferDetails?.let {
                logMethod(
                    "storePrice1234_",
                    "priceAmountMicros : ${it.priceAmountMicros}"
                )
                val amountInDeci = (it.priceAmountMicros / 1_000_000.0)
                logMethod(
                    "storePrice1234_",
                    "amountInDeci : $amountInDeci"
                )
                amountInDeci.toString()
            }
        } ?: ""
        logMethod("storePrice1234_", "storePrice : $storePrice")
        val countryCode = getCountryCodeUseCase().first()
        handleIAPUseCase(
            HandleIAPQuery(
                price = storePrice,
                currency = priceCurrencyCode ?: "",
                countryCode = countryCode,
                token = userData.token,
                itemID = rentInfoModel.itemId,
                itemType = rentInfoModel.type,
                productId = rentInfoModel.id,
                transactionId = purchase.purchaseToken,
                packageId = rentInfoModel.androidPackageId,
            )
        ).onEach { result ->
            when (result) {
                is Resource.Error -> {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false
                        )
                }

                is Resource.Loading -> {
                    // The cached product detail is dropped as soon as the request starts, so it
                    // does not stay in the state after this order.
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = true,
                            selectedProductDetail = null
                        )
                }

                is Resource.Success -> {
                    val rentalOrderModel = result.data
                    logMethod("okhttp123_authResult", result.data)
                    _pageState.value =
                        pageState.value.copy(showProgressDialog = false)
                    rentalOrderModel?.also {
                        // An exact INVALID_TOKEN message in the order result is routed through
                        // errorDialog as a failed AuthResult.
                        if (it.errorMessage == "INVALID_TOKEN") {
                            errorDialog(
                                AuthResult(
                                    successful = false,
                                    errorMessage = it.errorMessage
                                )
                            )
                        } else {
                            // A genre item type picks the genre-specific success text. The dialog
                            // stays until OnPurchaseSuccessDialogVisibilityChange sets it back to
                            // null.
                            _pageState.value =
                                pageState.value.copy(
                                    showIAPResultDialog = if (it.itemType == "genre") {
                                        R.string.str_payment_successful_genre
                                    } else R.string.str_payment_successful
                                )

                        }
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Shares dataJob with the list loaders, so starting it cancels a running banner or rental-list
     * load. Loading clears the previous selection and detail, and success stores the rental model
     * as selectedPurchaseModel for a later purchase.
     */
    private fun getLiveChannelDetail(
        query: LiveChannelDetailQuery,
        selectedRentalModel: RentInfoModel
    ) {
        dataJob?.cancel()
        dataJob = liveChannelDetailUseCase(query).onEach { result ->
            when (result) {
                is Resource.Error -> {
                    // Failures go into the same error field that the list loaders use.
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false,
                            error = result.errorHandler
                        )
                }

                is Resource.Loading -> {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = true,
                            error = null,
                            selectedRentalModel = null,
                            liveChannelDetailModel = null
                        )
                }

                is Resource.Success -> {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false,
                            error = null,
                            selectedPurchaseModel = selectedRentalModel,
                            liveChannelDetailModel = result.data
                        )
                }
            }
        }.launchIn(viewModelScope)
    }
}
