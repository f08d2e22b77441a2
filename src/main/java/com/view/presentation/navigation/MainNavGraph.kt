/*
 * Builds the app's navigation graph: a NavHost driven by the caller's NavHostController, with one
 * destination registered per route through customComposer. Most destinations follow the same path.
 * They read any route arguments from the back stack entry, falling back to an empty string or
 * false. They obtain a view model through viewModel, with a factory that pulls its dependencies
 * from MangoApplication.appModule. Then they pass the screen composable the shared controller, the
 * current page state and, usually, the view model's onEvent as a dispatcher. State flows down as
 * plain values, user actions flow back up through the dispatcher, and every screen call gets the
 * same navController.
 */
package com.view.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.viewModelFactory
import com.pelmebex.api.utils.Constants
import com.view.presentation.screens.activeSubscription.ActiveSubscriptionPlanViewModel
import com.view.presentation.screens.activeSubscription.ActiveSubscriptionScreen
import com.view.presentation.screens.appSettings.SettingScreen
import com.view.presentation.screens.appSettings.SettingViewModel
import com.view.presentation.screens.castDetail.CastDetailViewModel
import com.view.presentation.screens.catchup.CatchupViewModel
import com.view.presentation.screens.deleteAccount.DeleteAccountScreen
import com.view.presentation.screens.deleteAccount.DeleteAccountViewModel
import com.view.presentation.screens.fullDownloadedVideoScreen.FullDownloadedVideoScreen
import com.view.presentation.screens.fullDownloadedVideoScreen.FullDownloadedVideoScreenViewModel
import com.view.presentation.screens.fullVideoScreen.FullVideoScreen
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenViewModel
import com.view.presentation.screens.home.HomeScreen
import com.view.presentation.screens.home.HomeViewModel
import com.view.presentation.screens.live.LiveScreen
import com.view.presentation.screens.live.LiveViewModel
import com.view.presentation.screens.loadMore.LoadMoreScreen
import com.view.presentation.screens.loadMore.LoadMoreViewModel
import com.view.presentation.screens.loginParent.GoogleAuthUiClient
import com.view.presentation.screens.more.MoreScreen
import com.view.presentation.screens.more.MoreViewModel
import com.view.presentation.screens.myAccount.ChangePasswordViewModel
import com.view.presentation.screens.myAccount.MyAccountScreen
import com.view.presentation.screens.myAccount.PersonalInfoViewModel
import com.view.presentation.screens.myDownloadShows.MyDownloadShowScreen
import com.view.presentation.screens.myDownloadShows.MyDownloadShowViewModel
import com.view.presentation.screens.myDownloadVideos.MyDownloadVideoScreen
import com.view.presentation.screens.myDownloadVideos.MyDownloadVideosViewModel
import com.view.presentation.screens.myFavorite.MyFavoriteScreen
import com.view.presentation.screens.myFavorite.MyFavoriteViewModel
import com.view.presentation.screens.myHistory.MyHistoryViewModel
import com.view.presentation.screens.myPlaylist.MyPlaylistScreen
import com.view.presentation.screens.myPlaylist.MyPlaylistViewModel
import com.view.presentation.screens.myPlaylistVideos.MyPlaylistVideoScreen
import com.view.presentation.screens.myPlaylistVideos.MyPlaylistVideoViewModel
import com.view.presentation.screens.profile.ProfileScreen
import com.view.presentation.screens.profile.ProfileScreenViewModel
import com.view.presentation.screens.radio.RadioScreen
import com.view.presentation.screens.radio.RadioViewModel
import com.view.presentation.screens.radioDetail.RadioDetailScreen
import com.view.presentation.screens.radioDetail.RadioDetailViewModel
import com.view.presentation.screens.rental.RentalPageViewModel
import com.view.presentation.screens.rental.RentalScreen
import com.view.presentation.screens.rentalHistory.MyRentalHistoryScreen
import com.view.presentation.screens.rentalHistory.MyRentalHistoryViewModel
import com.view.presentation.screens.search.SearchScreen
import com.view.presentation.screens.search.SearchViewModel
import com.view.presentation.screens.show.ShowRadioPageViewModel
import com.view.presentation.screens.show.ShowTVPageViewModel
import com.view.presentation.screens.showDetail.ShowDetailScreen
import com.view.presentation.screens.showDetail.ShowDetailViewModel
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanScreen
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanViewModel
import com.view.presentation.screens.webview.WebViewScreen
import com.view.presentation.screens.webview.WebViewViewModel

/**
 * The composable keeps no state of its own. The back stack lives in navController, which the
 * caller creates and owns, and modifier is applied only to the NavHost itself.
 */
@Composable
fun MainNavGraph(
    modifier: Modifier = Modifier,
    navController: NavHostController
) {
    // The builder lambda registers destinations in the order written. startDestination must name
    // one of the routes registered below. The home route is used here and is also declared first,
    // so the graph composes the home destination before any navigation takes place.
    NavHost(
        navController = navController,
        startDestination = Route.HomeScreen.route,
        modifier = modifier
    ) {
        /** home screen */
        customComposer(route = Route.HomeScreen.route) {
            // viewModel looks for a HomeViewModel in the current ViewModelStoreOwner and uses the
            // factory only when none exists yet. The constructor below therefore runs once per
            // owner, not on every recomposition. genreID is an empty string here. The series and
            // dynamic genre destinations build the same view model with the same use cases and
            // differ only in this value.
            val vm: HomeViewModel = viewModel(
                factory = viewModelFactory {
                    // Dependencies are fetched from MangoApplication.appModule when the factory
                    // lambda runs. genreID is the only plain value. Everything else is a use case
                    // passed by name, so the order of these lines does not affect which parameter
                    // each binds to.
                    HomeViewModel(
                        genreID = "",

                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        homeBannerUseCase = MangoApplication.appModule.provideHomeBannerUseCase(),

                        blockListUseCase = MangoApplication.appModule.provideBlockListUseCase(),
                        dynamicApiUseCase = MangoApplication.appModule.provideDynamicApiUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),
                        homepageDialogUseCase = MangoApplication.appModule.provideHomepageDialogUseCase(),
                        homeAnnouncementDialogStatusUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogStatusUseCase(),
                        homeAnnouncementDialogItemAddRemoveUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogItemAddRemoveUseCase(),
                        hideResumeWatchingUseCase = MangoApplication.appModule.provideHideResumeWatchingUseCase(),
                        genreDetailUseCase = MangoApplication.appModule.provideGenreDetailUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase(),
                        announcementClickUseCase = MangoApplication.appModule.provideAnnouncementClickUseCase()
                    )
                }
            )
            // Only the current value of pageState goes to the screen, not pageState itself. The
            // screen gets a read-only snapshot and cannot write back into the view model's state.
            val pageState = vm.pageState.value
            // remember keyed on vm keeps one function instance across recompositions for as long
            // as the same view model is returned. A different vm object creates a new bound
            // reference to its onEvent.
            val dispatcher = remember(vm) { vm::onEvent }
            // This is the three-argument screen signature used by most destinations in this graph:
            // controller, state value, event callback.
            HomeScreen(navController, pageState, dispatcher)
        }

        /** catch up screen */
        customComposer(route = Route.CatchupScreen.route) {
            val vm: CatchupViewModel = viewModel(
                factory = viewModelFactory {
                    CatchupViewModel(
                        MangoApplication.appModule.provideLiveChannelUseCase(),
                        MangoApplication.appModule.provideCatchupUseCase()
                    )
                }
            )
        }

        /** live Tv screen */
        customComposer(
            route = Route.LiveScreen().route,
            arguments = listOf(
                navArgument("isRadio") {
                    // If isRadio is left out of the route, this default of false applies.
                    type = NavType.BoolType
                    defaultValue = false
                },
                navArgument("channelID") {
                    // channelID is read with getString, so it is declared as a string argument.
                    type = NavType.StringType
                    // If channelID is omitted from the route, this default supplies an empty
                    // string.
                    defaultValue = ""
                    // nullable lets a caller pass null explicitly. The elvis below turns that into
                    // "" as well, so both cases reach LiveViewModel as the same value.
                    nullable = true
                },
            ),
        ) { backStackEntry ->
            val isAudio = backStackEntry.arguments?.getBoolean("isRadio") ?: false
            // arguments may itself be null, hence the safe call. getString returns null for an
            // explicit null value, and the elvis turns it into "". Example: a route without
            // channelID gives "" from the default, and a route with channelID set to null also
            // gives "". The isRadio read above uses getBoolean, which returns false for a missing
            // key, so its elvis matters only when the whole bundle is null.
            val channelID = backStackEntry.arguments?.getString("channelID") ?: ""
            // LiveViewModel is built with positional arguments, unlike most calls in this graph.
            // Order is therefore the contract: the analytics use case first, then isAudio and
            // channelID, then the remaining use cases. Moving any line here changes which
            // parameter it binds to.
            val vm: LiveViewModel = viewModel(
                factory = viewModelFactory {
                    // isAudio and channelID are captured when the factory runs. Because that
                    // happens only when the owner holds no LiveViewModel yet, an existing view
                    // model keeps the values it was created with.
                    LiveViewModel(
                        MangoApplication.appModule.provideMangoAnalyticsUseCase(),
                        isAudio,
                        channelID,
                        MangoApplication.appModule.provideLiveChannelUseCase(),
                        MangoApplication.appModule.provideLiveChannelDetailUseCase(),
                        MangoApplication.appModule.provideLiveChannelEpgUseCase(),
                        MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                        MangoApplication.appModule.provideCheckDigitalRightsUseCase(),
                        MangoApplication.appModule.provideShareUseCase(),
                        MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        MangoApplication.appModule.provideGetUserDataUseCase(),
                        MangoApplication.appModule.provideAddLiveEventReminderUseCase(),
                        MangoApplication.appModule.provideRemoveLiveEventReminderUseCase(),
                        MangoApplication.appModule.provideGetWatermarkImageUseCase(),
                        MangoApplication.appModule.provideGetWatermarkPositionUseCase(),
                        MangoApplication.appModule.provideMatchChannelDetailUseCase(),
                        MangoApplication.appModule.provideGetContinueAsGuestUseCase(),
                        MangoApplication.appModule.provideHandleIAPUseCase(),
                        MangoApplication.appModule.provideClearAllLocallySavedDataUseCase()
                    )
                }
            )
            // This view model exposes its state as livePageState rather than pageState. Its
            // current value is what LiveScreen renders.
            val pageState = vm.livePageState.value
            // The callback is keyed on vm, so it stays stable between recompositions of the live
            // destination.
            val dispatcher = remember(vm) { vm::onEvent }
            // The live screen receives the controller, the live state and the dispatcher in the
            // same order as the other screens.
            LiveScreen(navController, pageState, dispatcher)
        }

        /** Series List screen */
        customComposer(route = Route.SeriesScreen.route) {
            // The construction is the same as the home destination except for genreID. viewModel
            // keys by class name by default, so this is a separate instance from the home one only
            // if this destination has its own ViewModelStoreOwner.
            val vm: HomeViewModel = viewModel(
                factory = viewModelFactory {
                    // genreID comes from Constants.SERIES_GENRE_ID instead of a route argument.
                    // The use-case list below matches the home and dynamic genre destinations one
                    // for one.
                    HomeViewModel(
                        genreID = Constants.SERIES_GENRE_ID,

                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        homeBannerUseCase = MangoApplication.appModule.provideHomeBannerUseCase(),

                        blockListUseCase = MangoApplication.appModule.provideBlockListUseCase(),
                        dynamicApiUseCase = MangoApplication.appModule.provideDynamicApiUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),

                        homepageDialogUseCase = MangoApplication.appModule.provideHomepageDialogUseCase(),
                        homeAnnouncementDialogStatusUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogStatusUseCase(),
                        homeAnnouncementDialogItemAddRemoveUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogItemAddRemoveUseCase(),
                        hideResumeWatchingUseCase = MangoApplication.appModule.provideHideResumeWatchingUseCase(),
                        genreDetailUseCase = MangoApplication.appModule.provideGenreDetailUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase(),
                        announcementClickUseCase = MangoApplication.appModule.provideAnnouncementClickUseCase()
                    )
                }
            )
            // Same state hand-off as the home destination, read from the series instance of
            // HomeViewModel.
            val pageState = vm.pageState.value
            // The dispatcher is bound to this destination's own HomeViewModel, so events from the
            // series list reach the instance created with the series genre ID.
            val dispatcher = remember(vm) { vm::onEvent }
            // HomeScreen is reused for the series list. Any difference in content comes from the
            // view model built with the series genreID.
            HomeScreen(navController, pageState, dispatcher)
        }

        /** radio screen */
        customComposer(route = Route.RadioScreen.route) {
            // The radio destination takes no route arguments, so the view model depends only on a
            // single use case.
            val vm: RadioViewModel = viewModel(
                factory = viewModelFactory {
                    // The genre use case is passed by name as the sole dependency.
                    RadioViewModel(
                        genreUseCase = MangoApplication.appModule.provideGenreUseCase()
                    )
                }
            )
            // The radio screen renders from this snapshot of pageState.
            val pageState = vm.pageState.value
            // Keyed on vm like the other dispatchers, so the callback is recreated only if a
            // different view model is returned.
            val dispatcher = remember(vm) { vm::onEvent }
            // The radio screen uses the common controller, state and dispatcher signature.
            RadioScreen(navController, pageState, dispatcher)
        }

        /** show screen */
        customComposer(route = Route.ShowScreen.route) {
            val showTvViewModel: ShowTVPageViewModel = viewModel(
                factory = viewModelFactory {
                    ShowTVPageViewModel(
                        MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        MangoApplication.appModule.provideLiveChannelUseCase(),
                        MangoApplication.appModule.provideCategoriesUseCase(),
                        MangoApplication.appModule.provideShowByGenreUseCase()
                    )
                }
            )
            val showRadioViewModel: ShowRadioPageViewModel = viewModel(
                factory = viewModelFactory {
                    ShowRadioPageViewModel(
                        MangoApplication.appModule.provideMangoAnalyticsUseCase(),
                        MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        MangoApplication.appModule.provideLiveChannelUseCase(),
                        MangoApplication.appModule.provideLiveChannelDetailUseCase(),
                        MangoApplication.appModule.provideBlockListUseCase(),
                        MangoApplication.appModule.provideDynamicApiUseCase(),
                        MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                        MangoApplication.appModule.provideCheckDigitalRightsUseCase()
                    )
                }
            )
        }

        /** my profile screen */
        customComposer(route = Route.MyProfileScreen.route) {
            // The profile destination has no route arguments. Its view model is built from user,
            // sub-profile, token, logout and rental visibility use cases.
            val vm: ProfileScreenViewModel = viewModel(
                factory = viewModelFactory {
                    // Arguments are named, so they bind by name rather than position.
                    ProfileScreenViewModel(
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getTokenForProfileUseCase = MangoApplication.appModule.provideGetTokenForProfileUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase(),
                        getRentalVisibilityUseCase = MangoApplication.appModule.provideGetRentalVisibilityUseCase()
                    )
                }
            )
            // The profile screen reads its data from this state value only.
            val pageState = vm.pageState.value
            // Events from the profile screen, including any that lead to logout, go through this
            // onEvent reference.
            val dispatcher = remember(vm) { vm::onEvent }
            // ProfileScreen follows the shared three-argument signature.
            ProfileScreen(navController, pageState, dispatcher)
        }

        /** my account screen */
        customComposer(route = Route.MyAccountScreen.route) {
            // This destination holds two view models side by side. They are different classes, so
            // viewModel's default class-based key stores them separately in the same owner, and
            // neither replaces the other.
            val personalInfoViewModel: PersonalInfoViewModel = viewModel(
                factory = viewModelFactory {
                    // Provider and parameter names do not always match: validateEmailUseCase comes
                    // from provideEmailUseCase, and getUserDetailUseCase from
                    // provideGetProfileDetailUseCase. Named arguments keep each one bound to the
                    // intended parameter.
                    PersonalInfoViewModel(
                        validateNameUseCase = MangoApplication.appModule.provideValidateNameUseCase(),
                        validateLastnameUseCase = MangoApplication.appModule.provideValidateLastnameUseCase(),
                        validateBirthDateUseCase = MangoApplication.appModule.provideValidateBirthDateUseCase(),
                        validateGenderUseCase = MangoApplication.appModule.provideValidateGenderUseCase(),
                        validateCountryUseCase = MangoApplication.appModule.provideValidateCountryUseCase(),
                        validateProvinceUseCase = MangoApplication.appModule.provideValidateProvinceUseCase(),
                        validateEmailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        validateMobileNumberUseCase = MangoApplication.appModule.provideValidateMobileNumberUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getUserDetailUseCase = MangoApplication.appModule.provideGetProfileDetailUseCase(),
                        getProvinceListUseCase = MangoApplication.appModule.provideGetProvinceListUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        updateMainAccountUseCase = MangoApplication.appModule.provideUpdateMainAccountUseCase(),
                        sendOTPUseCase = MangoApplication.appModule.provideSendOTPUseCase(),
                        sendOTPEmailUseCase = MangoApplication.appModule.provideSendOTPEmailUseCase(),
                        checkOoredooNumberUseCase = MangoApplication.appModule.provideCheckOoredooNumberUseCase()
                    )
                }
            )

            // The change-password view model is built on its own. Its validators come from
            // providePasswordUseCase and provideConfirmPasswordUseCase.
            val changePasswordViewModel: ChangePasswordViewModel = viewModel(
                factory = viewModelFactory {
                    // getUserDataUseCase is given to both account view models, each through its
                    // own provider call.
                    ChangePasswordViewModel(
                        validatePasswordUseCase = MangoApplication.appModule.providePasswordUseCase(),
                        validateConfirmPasswordUseCase = MangoApplication.appModule.provideConfirmPasswordUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        changePasswordUseCase = MangoApplication.appModule.provideChangePasswordUseCase()
                    )
                }
            )
            // Each state value is read from the view model it belongs to, so the personal-info and
            // change-password sections do not share state.
            val personalInfoState = personalInfoViewModel.pageState.value
            // Each dispatcher is keyed on its own view model, so replacing one view model leaves
            // the other's callback untouched.
            val onPersonalInfoEvent = remember(personalInfoViewModel) { personalInfoViewModel::onEvent }
            // The change-password state is read separately from the personal-info state above.
            val changePasswordState = changePasswordViewModel.pageState.value
            // Same remember pattern, bound to changePasswordViewModel.onEvent.
            val onChangePasswordEvent = remember(changePasswordViewModel) { changePasswordViewModel::onEvent }
            // The positional order matters here: personal-info state and handler first, then
            // change-password state and handler. Swapping the pairs would send events to the wrong
            // view model.
            MyAccountScreen(navController,personalInfoState,onPersonalInfoEvent,changePasswordState,onChangePasswordEvent)
        }

        /** settings screen */
        customComposer(route = Route.SettingsScreen.route) {
            // The settings view model gets use cases that set and read download preferences, plus
            // the download list and cancel use cases.
            val vm:SettingViewModel = viewModel ( factory = viewModelFactory {
                // All arguments are named, so each provider is bound to its parameter by name.
                SettingViewModel(
                    setDownloadWifiOnlyUseCase = MangoApplication.appModule.provideSetDownloadWifiOnlyUseCase(),
                    setDownloadQualityUseCase = MangoApplication.appModule.provideSetDownloadQualityUseCase(),
                    getDownloadHighQualityUseCase = MangoApplication.appModule.provideGetDownloadHighQualityUseCase(),
                    getDownloadWifiOnlyUseCase = MangoApplication.appModule.provideGetDownloadWifiOnlyUseCase(),
                    getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                    getAllDownloadVideoUseCase = MangoApplication.appModule.provideGetAllDownloadVideoUseCase(),
                    downloadCancelUseCase = MangoApplication.appModule.provideDownloadCancelUseCase()
                )
            } )
            // The settings screen renders from this snapshot of pageState.
            val pageState = vm.pageState.value
            // Preference changes from the screen come back through this callback to
            // SettingViewModel.onEvent.
            val dispatcher = remember(vm) { vm::onEvent }
            // SettingScreen uses the shared controller, state and dispatcher signature.
            SettingScreen(navController, pageState, dispatcher)
        }

        /** delete account screen */
        customComposer(route = Route.DeleteAccountScreen.route) {
            // remember with no key creates the client once while this destination stays in
            // composition. The factory below runs only when no DeleteAccountViewModel exists yet,
            // so the view model keeps whichever client existed when it was created, even if a
            // later composition remembers a new one.
            val googleAuthUiClient = remember { GoogleAuthUiClient() }
            // The remembered googleAuthUiClient is captured by the factory lambda along with the
            // two use cases.
            val vm:DeleteAccountViewModel = viewModel ( factory = viewModelFactory {
                // googleClient is the only argument that comes from composition rather than from
                // appModule.
                DeleteAccountViewModel(
                    googleClient = googleAuthUiClient ,
                    getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                    deleteMainAccountUseCase = MangoApplication.appModule.provideDeleteMainAccountUseCase()
                )
            } )
            // The delete-account screen reads its state from this value.
            val pageState = vm.pageState.value
            // The callback is keyed on vm, so it is stable across recompositions.
            val dispatcher = remember(vm) { vm::onEvent }
            // DeleteAccountScreen follows the common three-argument signature.
            DeleteAccountScreen(navController, pageState, dispatcher)
        }

        /** my download videos screen */
        customComposer(
            route = Route.MyDownloadVideoScreen().route,
            arguments = listOf(
                navArgument("showID") {
                    // showID is read with getString, matching its string type.
                    type = NavType.StringType
                    // If showID is omitted, this default supplies an empty string.
                    defaultValue = ""
                    // nullable allows an explicit null. The elvis below turns it into "", so
                    // MyDownloadVideosViewModel never receives null.
                    nullable = true
                }
            )
        ) { backStackEntry ->
            val showID = backStackEntry.arguments?.getString("showID") ?: ""
            // showID is fixed into the view model at creation. Example: navigating without showID
            // passes "" here, and that value stays for the lifetime of the view model.
            val vm: MyDownloadVideosViewModel = viewModel(
                factory = viewModelFactory {
                    // showID is the only plain value. The rest are download, work-manager,
                    // sub-profile and rental-visibility use cases, all passed by name.
                    MyDownloadVideosViewModel(
                        showID = showID,
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getDownloadVideoListByShowIDUseCase = MangoApplication.appModule.provideGetDownloadVideoListByShowIDUseCase(),
                        startWorkManagerUseCase = MangoApplication.appModule.provideStartWorkManagerUseCase(),
                        getDownloadModelByStatusUseCase = MangoApplication.appModule.provideGetDownloadModelByStatusUseCase(),
                        downloadCancelUseCase = MangoApplication.appModule.provideDownloadCancelUseCase(),
                        getRentalVisibilityUseCase = MangoApplication.appModule.provideGetRentalVisibilityUseCase()
                    )
                }
            )
            // The download-videos screen renders from this snapshot.
            val pageState = vm.pageState.value
            // The dispatcher is keyed on vm to keep the same callback across recompositions.
            val dispatcher = remember(vm) { vm::onEvent }

            // MyDownloadVideoScreen uses the shared three-argument signature.
            MyDownloadVideoScreen(navController, pageState, dispatcher)
        }

        /** my download show screen */
        customComposer(route = Route.MyDownloadShowScreen.route) {
            // The downloaded-shows destination takes no arguments. Its view model gets the
            // sub-profile, download list, quota and active-download use cases.
            val vm: MyDownloadShowViewModel = viewModel(
                factory = viewModelFactory {
                    // The trailing comma after the last argument is allowed by Kotlin and has no
                    // effect.
                    MyDownloadShowViewModel(
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getAllDownloadVideoUseCase = MangoApplication.appModule.provideGetAllDownloadVideoUseCase(),
                        getDownloadQuotaUseCase = MangoApplication.appModule.provideGetDownloadQuotaUseCase(),
                        activeDownloadUseCase = MangoApplication.appModule.provideActiveDownloadUseCase(),
                    )
                }
            )
            // The downloaded-shows screen renders from this state value.
            val pageState = vm.pageState.value
            // Keyed on vm like the others.
            val dispatcher = remember(vm) { vm::onEvent }

            // MyDownloadShowScreen uses the shared signature.
            MyDownloadShowScreen(navController, pageState, dispatcher)
        }

        /** full screen Downloaded screen */
        customComposer(
            route = Route.FullDownloadedVideoScreen().route,
            arguments = listOf(
                navArgument("downloadID") {
                    // downloadID is declared as a string argument.
                    type = NavType.StringType
                    // If downloadID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // nullable allows an explicit null, which the elvis below also maps to "".
                    nullable = true
                },
            ),
        ) { backStackEntry ->
            val args = backStackEntry.arguments
            // args is read once into a local, so a null bundle and a null value both fall back to
            // "" through a single chain.
            val downloadID = args?.getString("downloadID") ?: ""
            // The factory captures downloadID, which is then fixed for this view model's lifetime.
            val vm:FullDownloadedVideoScreenViewModel = viewModel ( factory = viewModelFactory {
                // Only one use case is needed: the lookup of a download model by ID.
                FullDownloadedVideoScreenViewModel(
                    downloadID = downloadID,
                    getDownloadModelByIDUseCase = MangoApplication.appModule.provideGetDownloadModelByIDUseCase()
                )
            } )
            // The full downloaded-video screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Playback events from the screen return through this callback.
            val dispatcher = remember(vm) { vm::onEvent }
            // FullDownloadedVideoScreen uses the shared signature.
            FullDownloadedVideoScreen(navController, pageState, dispatcher)
        }

        /** my favorites screen */
        customComposer(route = Route.MyFavoritesScreen.route) {
            // The favorites destination has no route arguments.
            val vm: MyFavoriteViewModel = viewModel(
                factory = viewModelFactory {
                    // The favorites view model receives the use case that loads favorite shows and
                    // the add/remove favorite use case. The add/remove use case is also given to
                    // the home, show detail, radio detail and rental view models.
                    MyFavoriteViewModel(
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        favoriteShowsUseCase = MangoApplication.appModule.provideFavoriteShowsUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase()
                    )
                }
            )
            // The favorites screen renders from this state value.
            val pageState = vm.pageState.value
            // Keyed on vm, so the callback is stable.
            val dispatcher = remember(vm) { vm::onEvent }
            // MyFavoriteScreen uses the shared signature.
            MyFavoriteScreen(navController, pageState, dispatcher)
        }

        /** my history screen */
        customComposer(route = Route.MyHistoryScreen.route) {
            val vm: MyHistoryViewModel = viewModel(
                factory = viewModelFactory {
                    MyHistoryViewModel(
                        MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        MangoApplication.appModule.provideWatchHistoryUseCase(),
                        MangoApplication.appModule.provideRemoveWatchHistoryUseCase()
                    )
                }
            )
        }

        /** my playlist screen */
        customComposer(route = Route.MyPlaylistScreen.route) {
            // The playlist destination takes no arguments. Its view model gets fetch, delete, edit
            // and share use cases.
            val vm: MyPlaylistViewModel = viewModel(
                factory = viewModelFactory {
                    // Arguments are named, so each provider binds by name.
                    MyPlaylistViewModel(
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        fetchAllPlaylistUseCase = MangoApplication.appModule.provideFetchAllPlaylistUseCase(),
                        deletePlaylistUseCase = MangoApplication.appModule.provideDeletePlaylistUseCase(),
                        editPlaylistUseCase = MangoApplication.appModule.provideEditPlaylistUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase()
                    )
                }
                )
                // Although more deeply indented, these three lines are still inside the
                // destination's lambda, after viewModel returns.
                val pageState = vm.pageState.value
                // Keyed on vm like the other dispatchers.
                val dispatcher = remember(vm) { vm::onEvent }
                // MyPlaylistScreen uses the shared signature.
                MyPlaylistScreen(navController, pageState, dispatcher)
        }

        /** my playlist video screen */
        customComposer(
            route = Route.MyPlaylistVideoScreen().route,
            arguments = listOf(
                navArgument("playlistID") {
                    // playlistID is read with getString, so it is declared as a string.
                    type = NavType.StringType
                    // If playlistID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null playlistID is permitted and becomes "" through the elvis
                    // below.
                    nullable = true
                },
                navArgument("uuid") {
                    // uuid is declared the same way as playlistID.
                    type = NavType.StringType
                    // If uuid is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null uuid is permitted and becomes "" as well.
                    nullable = true
                }
            ),
        ) { backStackEntry ->
            val playlistID = backStackEntry.arguments?.getString("playlistID") ?: ""
            // Both IDs are read independently, so either one can be "" while the other holds a
            // value. Example: a route with only playlistID set gives playlistID as given and uuid
            // as "".
            val uuid = backStackEntry.arguments?.getString("uuid") ?: ""
            // playlistID and uuid are captured when the factory runs and stay fixed for this view
            // model.
            val vm: MyPlaylistVideoViewModel = viewModel(
                factory = viewModelFactory {
                    // Both plain values are passed by name ahead of the use cases.
                    MyPlaylistVideoViewModel(
                        playlistID = playlistID,
                        uuid = uuid,
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        playlistDetailUseCase = MangoApplication.appModule.providePlaylistDetailUseCase(),
                        removeItemFromPlaylistUseCase = MangoApplication.appModule.provideRemoveItemFromPlaylistUseCase(),
                        fullAudioUseCase = MangoApplication.appModule.provideFullAudioUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        getContinueAsGuestUseCase = MangoApplication.appModule.provideGetContinueAsGuestUseCase(),
                        checkGeoBlockUseCase = MangoApplication.appModule.provideCheckGeoBlockUseCase()

                    )
                }
            )
            // The playlist-videos screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // MyPlaylistVideoScreen uses the shared signature.
            MyPlaylistVideoScreen(navController, pageState, dispatcher)
        }

        /** help and support screen */
        customComposer(route = Route.HelpScreen.route) {
        }

        /** search screen */
        customComposer(route = Route.SearchScreen.route) {
            // The search destination has no route arguments. Its view model gets general, per-type
            // and audio search use cases, plus user, sub-profile and country-code data.
            val vm: SearchViewModel = viewModel(
                factory = viewModelFactory {
                    // Arguments are named, so the unusual indentation of the closing parenthesis
                    // has no effect.
                    SearchViewModel(
                        searchUseCase = MangoApplication.appModule.provideSearchUseCase(),
                        searchShowVideoAudioSeasonUseCase = MangoApplication.appModule.provideSearchShowVideoAudioSeasonUseCase(),
                        audioSearchUseCase = MangoApplication.appModule.provideAudioSearchUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase()
                        )
                }
            )
            // The search screen renders from this state value.
            val pageState = vm.pageState.value
            // Search input and selections return through this callback.
            val dispatcher = remember(vm) { vm::onEvent }
            // SearchScreen uses the shared signature.
            SearchScreen(navController, pageState, dispatcher)
        }

        /** show detail screen */
        customComposer(
            route = Route.ShowDetailScreen().route,
            arguments = listOf(
                navArgument("showID") {
                    // showID is declared as a string argument.
                    type = NavType.StringType
                    // Unlike seasonID, showID is not marked nullable. Its default of "" covers the
                    // case where it is left out of the route.
                    defaultValue = ""
                },
                navArgument("seasonID") {
                    // seasonID is declared as a string argument.
                    type = NavType.StringType
                    // If seasonID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // seasonID may be passed as null explicitly, and the elvis below maps that to
                    // "".
                    nullable = true
                },
            )
        ) { backStackEntry ->
            val showID = backStackEntry.arguments?.getString("showID") ?: ""
            // seasonID is read the same way as showID above. Example: a route with a showID and no
            // seasonID passes that showID and "" into the view model.
            val seasonID = backStackEntry.arguments?.getString("seasonID") ?: ""
            // The show detail view model is the largest construction in this graph. Only showId
            // and seasonId are plain values, captured once when the factory runs.
            val vm: ShowDetailViewModel = viewModel(
                factory = viewModelFactory {
                    // The parameter names showId and seasonId differ in case from the local showID
                    // and seasonID. Named arguments bind them correctly all the same.
                    ShowDetailViewModel(
                        showId = showID,
                        seasonId = seasonID,
                        analyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        showDetailUseCase = MangoApplication.appModule.provideShowDetailUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        getDownloadWifiOnlyUseCase = MangoApplication.appModule.provideGetDownloadWifiOnlyUseCase(),
                        checkNetworkConnectionUseCase = MangoApplication.appModule.provideCheckNetworkConnectionUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        downloadRequestUseCase = MangoApplication.appModule.provideDownloadRequestUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        checkGeoBlockUseCase = MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                        startDownloadUseCase = MangoApplication.appModule.provideStartDownloadUseCase(),
                        getDownloadHighQualityUseCase = MangoApplication.appModule.provideGetDownloadHighQualityUseCase(),
                        getDownloadModelByMediaIdUseCase = MangoApplication.appModule.provideGetDownloadModelByMediaIdUseCase(),
                        getDownloadVideoListByShowIDUseCase = MangoApplication.appModule.provideGetDownloadVideoListByShowIDUseCase(),
                        startWorkManagerUseCase = MangoApplication.appModule.provideStartWorkManagerUseCase(),
                        getDownloadModelByStatusUseCase = MangoApplication.appModule.provideGetDownloadModelByStatusUseCase(),
                        downloadCancelUseCase = MangoApplication.appModule.provideDownloadCancelUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),
                        createPlaylistUseCase = MangoApplication.appModule.provideCreatePlaylistUseCase(),
                        fetchAllPlaylistUseCase = MangoApplication.appModule.provideFetchAllPlaylistUseCase(),
                        addItemToPlaylistUseCase = MangoApplication.appModule.provideAddItemToPlaylistUseCase(),
                        removeItemFromPlaylistUseCase = MangoApplication.appModule.provideRemoveItemFromPlaylistUseCase(),
                        addReactionUseCase = MangoApplication.appModule.provideAddReactionUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase()
                    )
                }
            )
            // The show detail screen renders from this snapshot of pageState.
            val pageState = vm.pageState.value
            // Keyed on vm, so download, playlist and reaction events all go to the same view model
            // instance.
            val dispatcher = remember(vm) { vm::onEvent }
            // ShowDetailScreen uses the shared signature.
            ShowDetailScreen(navController, pageState, dispatcher)
        }

        /** full video screen */
        customComposer(
            route = Route.FullVideoScreen().route,
            arguments = listOf(
                navArgument("videoID") {
                    // videoID is declared as a string argument.
                    type = NavType.StringType
                    // If videoID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null videoID is permitted and mapped to "" below.
                    nullable = true
                },
                navArgument("playlistUUID") {
                    // playlistUUID is declared as a string argument.
                    type = NavType.StringType
                    // If playlistUUID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null playlistUUID is permitted and mapped to "" below.
                    nullable = true
                }
            )
        ) { backStackEntry ->
            val videoID = backStackEntry.arguments?.getString("videoID") ?: ""
            // Both IDs go through the same null-to-empty fallback, so the view model always
            // receives two non-null strings.
            val playlistUUID = backStackEntry.arguments?.getString("playlistUUID") ?: ""
            // videoID and playlistUUID are fixed into FullVideoScreenViewModel when it is first
            // created in this owner.
            val vm: FullVideoScreenViewModel = viewModel(
                factory = viewModelFactory {
                    // The call mixes two plain values with a long list of playback, playlist,
                    // watermark, purchase and account use cases, all bound by name.
                    FullVideoScreenViewModel(
                        videoID = videoID,
                        playlistUUID = playlistUUID,
                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        getFullVideoUseCase = MangoApplication.appModule.provideFullVideoUseCase(),
                        getShowDetailUseCase = MangoApplication.appModule.provideShowDetailUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        checkGeoBlockUseCase = MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),
                        createPlaylistUseCase = MangoApplication.appModule.provideCreatePlaylistUseCase(),
                        fetchAllPlaylistUseCase = MangoApplication.appModule.provideFetchAllPlaylistUseCase(),
                        addItemToPlaylistUseCase = MangoApplication.appModule.provideAddItemToPlaylistUseCase(),
                        removeItemFromPlaylistUseCase = MangoApplication.appModule.provideRemoveItemFromPlaylistUseCase(),
                        getWatermarkImageUseCase = MangoApplication.appModule.provideGetWatermarkImageUseCase(),
                        getWatermarkPositionUseCase = MangoApplication.appModule.provideGetWatermarkPositionUseCase(),
                        getNextEpisodePercentageUseCase = MangoApplication.appModule.provideGetNextEpisodePercentageUseCase(),
                        getSkipIntroAfterUseCase = MangoApplication.appModule.provideGetSkipIntroAfterUseCase(),
                        addReactionUseCase = MangoApplication.appModule.provideAddReactionUseCase(),
                        getContinueAsGuestUseCase = MangoApplication.appModule.provideGetContinueAsGuestUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase(),
                        clearAllLocallySavedDataUseCase = MangoApplication.appModule.provideClearAllLocallySavedDataUseCase()
                    )
                }
            )
            // The full video screen renders from this state value.
            val pageState = vm.pageState.value
            // Keyed on vm, so player events keep going to the same view model across
            // recompositions.
            val dispatcher = remember(vm) { vm::onEvent }
            // FullVideoScreen uses the shared signature.
            FullVideoScreen(navController, pageState, dispatcher)
        }

        /** radio detail screen */
        customComposer(
            route = Route.RadioDetailScreen().route,
            arguments = listOf(
                navArgument("showID") {
                    // showID is declared as a string argument.
                    type = NavType.StringType
                    // As on the show detail route, showID has a default but is not marked
                    // nullable.
                    defaultValue = ""
                },
                navArgument("seasonID") {
                    // seasonID is declared as a string argument.
                    type = NavType.StringType
                    // If seasonID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null seasonID is permitted and mapped to "" below.
                    nullable = true
                },
                navArgument("audioID") {
                    // audioID is declared as a string argument.
                    type = NavType.StringType
                    // If audioID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null audioID is permitted and mapped to "" below.
                    nullable = true
                },
            )
        ) { backStackEntry ->
            val showID = backStackEntry.arguments?.getString("showID") ?: ""
            // seasonID gets the same fallback as showID, so a missing season reaches the view
            // model as "".
            val seasonID = backStackEntry.arguments?.getString("seasonID") ?: ""
            // audioID is read independently. Example: a route with showID only gives showID as
            // given and both seasonID and audioID as "".
            val audioID = backStackEntry.arguments?.getString("audioID") ?: ""
            // All three IDs are captured when the factory runs and stay fixed for this view model.
            val vm: RadioDetailViewModel = viewModel(
                factory = viewModelFactory {
                    // The three plain values come first and are passed by name. The trailing comma
                    // after the last argument has no effect.
                    RadioDetailViewModel(
                        showID = showID,
                        seasonID = seasonID,
                        audioID = audioID,
                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        getRadioShowDetailUseCase = MangoApplication.appModule.provideRadioShowDetailUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        fullAudioUseCase = MangoApplication.appModule.provideFullAudioUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        checkGeoBlockUseCase = MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),
                        addReactionUseCase = MangoApplication.appModule.provideAddReactionUseCase(),
                        getContinueAsGuestUseCase = MangoApplication.appModule.provideGetContinueAsGuestUseCase(),
                        createPlaylistUseCase = MangoApplication.appModule.provideCreatePlaylistUseCase(),
                        fetchAllPlaylistUseCase = MangoApplication.appModule.provideFetchAllPlaylistUseCase(),
                        addItemToPlaylistUseCase = MangoApplication.appModule.provideAddItemToPlaylistUseCase(),
                        removeItemFromPlaylistUseCase = MangoApplication.appModule.provideRemoveItemFromPlaylistUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        )
                }
            )
            // The radio detail screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Keyed on vm like the other dispatchers.
            val dispatcher = remember(vm) { vm::onEvent }
            // RadioDetailScreen uses the shared signature.
            RadioDetailScreen(navController, pageState, dispatcher)
        }

        /** cast detail screen */
        customComposer(
            route = Route.CastDetailScreen().route,
            arguments = listOf(
                navArgument("castID") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                }
            )
        ) { backStackEntry ->
            val castID = backStackEntry.arguments?.getString("castID") ?: ""
            val vm: CastDetailViewModel = viewModel(
                factory = viewModelFactory {
                    CastDetailViewModel(
                        castID,
                        MangoApplication.appModule.provideCastDetailUseCase(),
                        MangoApplication.appModule.provideGetSubProfileDataUseCase()
                    )
                }
            )
        }

        /** load more screen */
        customComposer(
            route = Route.LoadMoreScreen().route,
            arguments = listOf(
                navArgument("blockID") {
                    // All five load-more arguments share the same shape: a string with a default
                    // of "" that may also be null, so any subset can be left out of the route.
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("api") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("title") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("carouselType") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("imageRatio") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
            ),

            ) { backStackEntry ->
            val blockID = backStackEntry.arguments?.getString("blockID") ?: ""
            // Each argument is read separately and falls back to "" on its own.
            val api = backStackEntry.arguments?.getString("api") ?: ""
            // title is read the same way. A missing or null title reaches the view model as "".
            val title = backStackEntry.arguments?.getString("title") ?: ""
            // carouselType falls back to "" if it is missing or null.
            val carouselType = backStackEntry.arguments?.getString("carouselType") ?: ""
            // imageRatio is read as a string, not a number. Any parsing is left to the view model.
            val imageRatio = backStackEntry.arguments?.getString("imageRatio") ?: ""
            // All five strings are captured when the factory runs and stay fixed for this view
            // model.
            val vm: LoadMoreViewModel = viewModel(
                factory = viewModelFactory {
                    // The five plain values are passed by name ahead of the three use cases.
                    LoadMoreViewModel(
                        blockID = blockID,
                        api = api,
                        title = title,
                        carouselType = carouselType,
                        imageRatio = imageRatio,
                        dynamicApiForLoadMoreUseCase = MangoApplication.appModule.provideDynamicApiForLoadMoreUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        hideResumeWatchingUseCase = MangoApplication.appModule.provideHideResumeWatchingUseCase()
                    )
                }
            )
            // The load-more screen renders from this state value.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // LoadMoreScreen uses the shared signature.
            LoadMoreScreen(navController, pageState, dispatcher)
        }

        /** web view screen */
        customComposer(
            route = Route.WebViewScreen().route,
            arguments = listOf(
                navArgument("url") {
                    // url is declared as a string argument.
                    type = NavType.StringType
                    // If url is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null url is permitted and mapped to "" below.
                    nullable = true
                },
            )
        ) { backStackEntry ->
            val url = backStackEntry.arguments?.getString("url") ?: ""
            // The web view model is built from the url alone and takes no use cases.
            val vm: WebViewViewModel = viewModel(
                factory = viewModelFactory {
                    // The url is fixed when the view model is created.
                    WebViewViewModel(
                        url = url
                    )
                }
            )
            // The screen receives only this state value. No dispatcher is created for this
            // destination.
            val pageState = vm.pageState.value
            // Named arguments are used here, and the call passes the controller and the state
            // only.
            WebViewScreen(
                navController = navController,
                state = pageState
            )
        }

        /** more screen */
        customComposer(route = Route.MoreScreen.route) {
            // The more destination has no route arguments. Its view model gets the genre and
            // rental visibility use cases.
            val vm: MoreViewModel = viewModel(
                factory = viewModelFactory {
                    // The genre use case is also provided to the radio view model, and the rental
                    // visibility use case to the profile and download-videos view models.
                    MoreViewModel(
                        genreUseCase = MangoApplication.appModule.provideGenreUseCase(),
                        getRentalVisibilityUseCase = MangoApplication.appModule.provideGetRentalVisibilityUseCase()
                    )
                }
            )
            // The more screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // MoreScreen uses the shared signature.
            MoreScreen(navController, pageState, dispatcher)
        }

        // This destination reuses HomeViewModel and HomeScreen for a genre given at navigation
        // time. The genreID route argument is the only input that differs from the home
        // destination. Example: an omitted or null genreID reaches the view model as "", the same
        // value the home destination passes.
        customComposer(
            route = Route.DynamicGenreScreen().route,
            arguments = listOf(
                navArgument("genreID") {
                    // genreID is declared as a string argument.
                    type = NavType.StringType
                    // If genreID is omitted, it falls back to an empty string.
                    defaultValue = ""
                    // An explicit null genreID is permitted and mapped to "" below.
                    nullable = true
                },
            )
        ) { backStackEntry ->
            val genreID = backStackEntry.arguments?.getString("genreID") ?: ""
            // genreID is captured by the factory and stays fixed for this HomeViewModel instance.
            val vm: HomeViewModel = viewModel(
                factory = viewModelFactory {
                    // The use-case list is the same as in the home and series destinations. Only
                    // genreID comes from the route.
                    HomeViewModel(
                        genreID = genreID,

                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        homeBannerUseCase = MangoApplication.appModule.provideHomeBannerUseCase(),

                        blockListUseCase = MangoApplication.appModule.provideBlockListUseCase(),
                        dynamicApiUseCase = MangoApplication.appModule.provideDynamicApiUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),

                        homepageDialogUseCase = MangoApplication.appModule.provideHomepageDialogUseCase(),
                        homeAnnouncementDialogStatusUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogStatusUseCase(),
                        homeAnnouncementDialogItemAddRemoveUseCase = MangoApplication.appModule.provideHomeAnnouncementDialogItemAddRemoveUseCase(),
                        hideResumeWatchingUseCase = MangoApplication.appModule.provideHideResumeWatchingUseCase(),
                        genreDetailUseCase = MangoApplication.appModule.provideGenreDetailUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase(),
                        announcementClickUseCase = MangoApplication.appModule.provideAnnouncementClickUseCase()
                    )
                }
            )
            // The dynamic genre page renders from this instance's state.
            val pageState = vm.pageState.value
            // Keyed on vm, so events go to the view model created with this genreID.
            val dispatcher = remember(vm) { vm::onEvent }
            // HomeScreen is used a third time, here for a genre chosen by the route.
            HomeScreen(navController, pageState, dispatcher)
        }

        // The rental destination takes no route arguments. Its view model is built from use cases
        // alone.
        customComposer(route = Route.RentalScreen.route) { backStackEntry ->
            val vm: RentalPageViewModel = viewModel(
                factory = viewModelFactory {
                    // Arguments are named. This view model gets the banner, rental list, live
                    // channel detail, share, user and purchase use cases.
                    RentalPageViewModel(
                        mangoAnalyticsUseCase = MangoApplication.appModule.provideMangoAnalyticsUseCase(),

                        homeBannerUseCase = MangoApplication.appModule.provideHomeBannerUseCase(),
                        rentalListUseCase = MangoApplication.appModule.provideRentalListUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        addRemoveFavoriteUseCase = MangoApplication.appModule.provideAddRemoveFavoriteUseCase(),
                        liveChannelDetailUseCase = MangoApplication.appModule.provideLiveChannelDetailUseCase(),
                        shareUseCase = MangoApplication.appModule.provideShareUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        handleIAPUseCase = MangoApplication.appModule.provideHandleIAPUseCase()
                    )
                }
            )
            // The rental screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // RentalScreen uses the shared signature.
            RentalScreen(navController, pageState, dispatcher)
        }

        /** my rental history screen */
        customComposer(route = Route.MyRentalHistoryScreen.route) { backStackEntry ->
            val vm: MyRentalHistoryViewModel = viewModel(
                factory = viewModelFactory {
                    // The rental history view model gets both the rental history and subscription
                    // history use cases, so one screen can show both.
                    MyRentalHistoryViewModel(
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        rentalHistoryUseCase = MangoApplication.appModule.provideRentalHistoryUseCase(),
                        subscriptionHistoryUseCase = MangoApplication.appModule.provideSubscriptionHistoryUseCase()

                    )
                }
            )
            // The rental history screen renders from this state value.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // MyRentalHistoryScreen uses the shared signature.
            MyRentalHistoryScreen(navController, pageState, dispatcher)
        }

        // The subscription plans destination has no route arguments.
        customComposer(route = Route.SubscriptionScreen.route) {
            // viewModel creates SubscriptionPlanViewModel only when the owner has none. Plan list,
            // purchase, coupon, claim and logout use cases are supplied once, at that point.
            val vm: SubscriptionPlanViewModel = viewModel(
                factory = viewModelFactory {
                    // Arguments are named, so each use case binds by name.
                    SubscriptionPlanViewModel(
                        subscriptionPlanListUseCase = MangoApplication.appModule.provideSubscriptionPlanListUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        subscriptionPurchaseUseCase = MangoApplication.appModule.provideSubscriptionPurchaseUseCase(),
                        activateCouponUseCase = MangoApplication.appModule.provideActivateCouponUseCase(),
                        getProfileDetailUseCase = MangoApplication.appModule.provideGetProfileDetailUseCase(),
                        claimSubscriptionPurchaseUseCase = MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase()
                    )
                }
            )

            // The subscription plan screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Purchase and coupon events return through this callback.
            val dispatcher = remember(vm) { vm::onEvent }
            // SubscriptionPlanScreen uses the shared signature.
            SubscriptionPlanScreen(navController, pageState, dispatcher)
        }

        // The active subscription destination has no route arguments.
        customComposer(route = Route.ActiveSubscriptionScreen.route) {
            // The view model is created once per owner with user, sub-profile, country-code,
            // active plan and subscription history use cases.
            val vm: ActiveSubscriptionPlanViewModel = viewModel(
                factory = viewModelFactory {
                    // subscriptionHistoryUseCase is also supplied to the rental history view
                    // model, each time through its own provider call.
                    ActiveSubscriptionPlanViewModel(
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        activeSubscriptionPlanUseCase = MangoApplication.appModule.provideActiveSubscriptionPlanUseCase(),
                        subscriptionHistoryUseCase = MangoApplication.appModule.provideSubscriptionHistoryUseCase()
                    )
                }
            )

            // The active subscription screen renders from this snapshot.
            val pageState = vm.pageState.value
            // Keyed on vm.
            val dispatcher = remember(vm) { vm::onEvent }
            // ActiveSubscriptionScreen uses the shared signature.
            ActiveSubscriptionScreen(navController, pageState, dispatcher)

        }
    }
}
