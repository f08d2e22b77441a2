/*
 * Runs a radio page. On creation it reads the sub-profile and country code, then loads the radio
 * channel list, then the block list of carousel sections, and fills empty sections from the
 * dynamic API. Clicking a channel loads its detail, then checks the premium, geo-block and
 * digital-rights rules before publishing the channel as selectedLiveModel. Audio player events are
 * forwarded to online analytics. All UI state lives in one Compose state that is replaced either
 * by a copy or by a fresh ShowRadioPageState. The fresh state drops carousel sections and dialog
 * flags.
 */
package com.view.presentation.screens.show

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.BlockListQuery
import com.pelmebex.api.data.remote.query.LiveChannelDetailQuery
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.BlockListUseCase
import com.pelmebex.api.domain.useCases.CheckDigitalRightsUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.DynamicApiUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.LiveChannelDetailUseCase
import com.pelmebex.api.domain.useCases.LiveChannelUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.audioplayer.domain.model.AudioModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * mangoAnalyticsUseCase goes only to the superclass, which supplies postUpdateOnlineAnalytics.
 */
class ShowRadioPageViewModel(
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val liveChannelUseCase: LiveChannelUseCase,
    private val liveChannelDetailUseCase: LiveChannelDetailUseCase,
    private val blockListUseCase: BlockListUseCase,
    private val dynamicApiUseCase: DynamicApiUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val checkDigitalRightsUseCase: CheckDigitalRightsUseCase,
) : MangoAnalyticsViewModel(
    mangoAnalyticsUseCase
) {

    /**
     * Set once in getUserData and read by the block list query. playMedia reads its own fresh
     * value instead.
     */
    private var countryCode:String? = null
    /**
     * Loading, Error and Success of the channel list replace this with a new ShowRadioPageState,
     * so sections, dialogs and the selected index are reset each time.
     */
    private val _pageState = mutableStateOf(ShowRadioPageState())
    private var dataJob: Job? = null
    private var detailJob: Job? = null
    val pageState: State<ShowRadioPageState> = _pageState
    /**
     * Stays null when no sub-profile is emitted. playMedia then shows the login dialog for premium
     * channels.
     */
    private var selectedProfile: ProfileModel? = null

    init {
        getUserData()
    }

    fun onEvent(event:ShowRadioPageEvent){
        when(event){
            is ShowRadioPageEvent.OnLiveChannelClick->{
                _pageState.value = _pageState.value.copy(
                    selectedLiveModelIndex = event.index
                )
                // With no channel list loaded, the query is built with an empty channelId.
                getLiveChannelDetail(LiveChannelDetailQuery.build(
                    channelId = pageState.value.liveChannelList?.get(event.index)?.id ?: "",
                    isRadio = "1"
                ))
            }
            is ShowRadioPageEvent.OnPreparedAudioPlayer->{
                logMethod("audioAnalytics1234e_prepare",event.playerMetaData)
                sendUpdateOnlineAnalyticsForAudio(event.playerMetaData)
            }
            is ShowRadioPageEvent.OnStopAudioMedia->{
                logMethod("audioAnalytics1234e_stop",event.playerMetaData)
                sendUpdateOnlineAnalyticsForAudio(event.playerMetaData,false)
            }
            ShowRadioPageEvent.OnLoginDialogClosed -> _pageState.value = _pageState.value.copy(
                showLoginDialog = false
            )

            ShowRadioPageEvent.OnNotAllowedInCountryDialogClosed->_pageState.value = _pageState.value.copy(
                detailError = null
            )

            // Retry restarts the whole chain, including rereading the profile and country code.
            ShowRadioPageEvent.OnRetryClick -> getUserData()
        }
    }

    /**
     * The steps run in order because first() suspends. getChannelList must start only after
     * countryCode and selectedProfile are set, since the block list query reads both.
     */
    private fun getUserData(){
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase().first()
            countryCode = getCountryCodeUseCase().first()
            getChannelList()
        }
    }

    private fun getChannelList(){
        // channel list and block list share dataJob, so only one loads at a time and starting one
        // cancels the one before; a channel's detail has its own job.
        dataJob?.cancel()
        // Only the latest call collects. On Success the channel list is stored and the block list
        // is started, which in turn cancels this collector.
        dataJob = liveChannelUseCase(
            LiveChannelQuery.build(isRadio = "1")
        ).onEach { result->
            when(result){
                is Resource.Loading-> _pageState.value = ShowRadioPageState(isLoading = true)
                is Resource.Error-> _pageState.value = ShowRadioPageState(
                    error = result.errorHandler
                )
                is Resource.Success-> {
                    // A null result leaves liveChannelList null, so a later click sends an empty
                    // channelId.
                    _pageState.value = ShowRadioPageState(
                        liveChannelList = result.data?.toMutableList()
                    )
                    getBlockListData()
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun getBlockListData(){
        // When called from the channel-list Success branch, this cancels the collector that is
        // running it, so later channel-list emissions are not seen.
        dataJob?.cancel()
        dataJob = blockListUseCase(
            BlockListQuery.build(
                countryCode = countryCode ?: "",
                genreID = "332",
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach {result->
            when(result){
                is Resource.Loading-> _pageState.value = pageState.value.copy(
                    isCarouselLoading = true
                )
                is Resource.Error-> _pageState.value = pageState.value.copy(
                    isCarouselLoading = false
                )
                is Resource.Success->{
                    logMethod("block123_liveList123_size",result.data?.size)
                    // Both null and empty results stop the carousel spinner and leave mList as the
                    // channel-list step left it.
                    if(result.data.isNullOrEmpty()){
                        _pageState.value = pageState.value.copy(
                            isCarouselLoading = false
                        )
                    }else{
                        // collect handles sections one at a time in list order, so a section
                        // waiting on the dynamic API holds back the ones after it.
                        result.data.asFlow()
                            .collect {
                                logMethod("block123_liveList123_sizeqwq",result.data.size)
                                if(it.list.isNotEmpty()){
                                    logMethod("block123_elseee",it.titleEn)
                                    // A new list, so that the copy differs from the state before
                                    // even when isCarouselLoading is already false.
                                    _pageState.value = pageState.value.copy(
                                        mList = (pageState.value.mList + it).toMutableList(),
                                        isCarouselLoading = false
                                    )
                                }else{
                                    // Sections without items are filled from the dynamic API
                                    _pageState.value = pageState.value.copy(
                                        isCarouselLoading = true
                                    )
                                    // This overwrites the section's list in place with whatever
                                    // the dynamic API returns for that section.
                                    it.list = dynamicApiUseCase(it)
                                    if(it.list.isNotEmpty()){
                                        // This adds to the current mList in place without a new
                                        // state value. The copy below publishes it, since it
                                        // changes isCarouselLoading from true to false.
                                        _pageState.value.mList.add(
                                            it
                                        )
                                    }
                                    _pageState.value = pageState.value.copy(
                                        isCarouselLoading = false
                                    )
                                }
                            }
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Cancelling detailJob means only the most recently clicked channel's detail can reach
     * playMedia.
     */
    private fun getLiveChannelDetail(query: LiveChannelDetailQuery){
        detailJob?.cancel()
        // Error only hides the progress dialog. It sets no detailError, so no error dialog
        // appears.
        detailJob = liveChannelDetailUseCase(query)
            .onEach { result->
                when(result){
                    is Resource.Loading->_pageState.value = _pageState.value.copy(
                        detailError = null,
                        showProgressDialog = true
                    )
                    is Resource.Error->_pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                    is Resource.Success->playMedia(result.data)
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Called from inside the detail collector, so it runs on that job and ends if another channel
     * is clicked.
     */
    private suspend fun playMedia(model: LiveChannelModel?){
        // A fresh read that shadows the field, so the geo check uses the current country code.
        val countryCode = getCountryCodeUseCase().first()

        logMethod("live123ad4_selectedProfile",selectedProfile)
        model?.let {
            // Premium channels need a selected profile
            val isAllowed = !(model.premium == "1" && selectedProfile == null)
            logMethod("live123ad4_selectedProfile", "${model.premium} --- $isAllowed")
            if(!isAllowed){
                _pageState.value = _pageState.value.copy(
                    detailError = null,
                    showProgressDialog = false,
                    showLoginDialog = true,
                    selectedLiveModel = model
                )
            }else{
                // Schedule-level blocked countries come from the first live event only. With no
                // events the list is null.
                val result2 = checkGeoBlockUseCase.execute(
                    isLive = true,
                    userCountry = countryCode,
                    status = model.geoStatus,
                    blockedCountries = model.geoCountries,
                    scheduleBlockedCountries = model.liveEventLists.firstOrNull()?.geoCountries
                )
                // With no live events, digitalRights defaults to "1".
                val result3 = checkDigitalRightsUseCase.execute(
                    digitalRights = model.liveEventLists.firstOrNull()?.digitalRights ?: "1"
                )
                // Both checks have already run, but a geo failure takes precedence. The
                // digital-rights result matters only when the geo check passed.
                if(!result2.successful){
                    _pageState.value = _pageState.value.copy(
                        detailError = result2.errorMessageId?.let {
                            // With no errorMessageId the dialog stays null, though selectedLiveModel
                            // is still set.
                            ErrorHandler.UnknownError(it)
                        },
                        showProgressDialog = false,
                        showLoginDialog = false,
                        selectedLiveModel = model
                    )
                }else if(!result3.successful) {
                    _pageState.value = _pageState.value.copy(
                        detailError = result3.errorMessageId?.let {
                            ErrorHandler.UnknownError(it)
                        },
                        showProgressDialog = false,
                        showLoginDialog = false,
                        selectedLiveModel = model
                    )
                }else{
                    // Only when all checks pass are both dialogs and the error cleared while
                    // selectedLiveModel is set.
                    _pageState.value = _pageState.value.copy(
                        detailError = null,
                        showProgressDialog = false,
                        showLoginDialog = false,
                        selectedLiveModel = model
                    )
                }
            }
        } ?: kotlin.run {
            // A null model shows the generic error dialog and never sets selectedLiveModel.
            _pageState.value = _pageState.value.copy(
                detailError = ErrorHandler.UnknownError(),
                showProgressDialog = false
            )
        }
    }

    /**
     * OnPreparedAudioPlayer uses the default true, and OnStopAudioMedia passes false.
     */
    private fun sendUpdateOnlineAnalyticsForAudio(playerMetaData: AudioModel,isRepeated:Boolean = true) {
        logMethod("player1234_onStopMedia_sendUpdateOnlineAnalytics", playerMetaData)
        // The analytics model is built once here, so every run of the scheduled block posts this
        // same value.
        val modelUpdateOnline =
            MangoAnalyticsUtils.updateOnlineDataModelForAudio(playerMetaData)
        MangoAnalyticsUtils.scheduleOnlineAnalytics(isRepeated) {
            postUpdateOnlineAnalytics(modelUpdateOnline)
        }
    }
}
