/*
 * Builds the app's root navigation host with three parts: a splash destination, a nested graph
 * whose first screen is the main screen, and the routes added by authNavGraph. Every destination
 * shares one NavHostController, so screens move between these parts by calling navigate on the
 * controller they receive. Each destination gets its view model from viewModel, which calls the
 * factory only when the current store has no instance of that class yet. The appModule use cases
 * are therefore only requested when that happens.
 */
package com.view.presentation.navigation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.viewModelFactory
import com.pelmebex.api.utils.UtilMethods
import com.view.presentation.screens.main.MainScreen
import com.view.presentation.screens.main.MainViewModel
import com.view.presentation.screens.mainActivity.MainActivityViewModel
import com.view.presentation.screens.splash.SplashScreen
import com.view.presentation.screens.splash.SplashViewModel

/**
 * startDestination must name a route registered below: the splash route, the nested graph route,
 * or one from authNavGraph. model may be null and only reaches MainScreen; a caller can pass its
 * own controller to drive navigation from outside.
 */
@Composable
fun RootNavGraph(
    startDestination: String,
    model: MainActivityViewModel? = null,
    controller: NavHostController = rememberNavController(),
) {
    // Padding for the system bars here applies to every destination, so screens should not add it
    // again.
    NavHost(
        navController = controller,
        startDestination = startDestination,
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)
    ) {
        customComposer(Route.SplashScreen.route) {
            val splashViewModel =
                viewModel<SplashViewModel>(factory = viewModelFactory {
                    SplashViewModel(
                        MangoApplication.appModule.provideSettingsUseCase(),
                        MangoApplication.appModule.provideCountryListUseCase(),
                        MangoApplication.appModule.provideProvinceListUseCase(),
                        MangoApplication.appModule.provideGetUserDataUseCase(),
                        MangoApplication.appModule.provideGetProfileDetailUseCase(),
                        MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                    )
                })
            // Reads the page state's current value during composition and passes it down, so
            // SplashScreen itself holds no view model.
            val state = splashViewModel.splashPageState.value
            SplashScreen(controller = controller, state = state, onEvent = splashViewModel::onEvent)
        }
        // Navigating to this graph's route opens MainScreen; popping up to the same route removes
        // the whole nested graph from the back stack.
        navigation(
            startDestination = Route.MainScreen.route, route = Route.NavigationStartFromMain.route
        ) {
            customComposer(Route.MainScreen.route) {
                val mainViewModel =
                    viewModel<MainViewModel>(factory = viewModelFactory {
                        MainViewModel(
                            MangoApplication.appModule.provideGetUserDataUseCase(),
                            MangoApplication.appModule.provideAuthorizedPinUseCase(),
                            MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                            MangoApplication.appModule.provideCreatePlaylistUseCase(),
                            MangoApplication.appModule.provideFetchAllPlaylistUseCase(),
                            MangoApplication.appModule.provideAddItemToPlaylistUseCase(),
                            MangoApplication.appModule.provideRemoveItemFromPlaylistUseCase(),
                            MangoApplication.appModule.provideFullAudioUseCase(),
                            MangoApplication.appModule.provideGetCountryCodeUseCase(),
                            MangoApplication.appModule.provideCheckGeoBlockUseCase(),
                            MangoApplication.appModule.provideGetContinueAsGuestUseCase(),
                            MangoApplication.appModule.provideGetNextEpisodePercentageUseCase(),
                            MangoApplication.appModule.provideGetSkipIntroAfterUseCase(),
                            MangoApplication.appModule.provideGetProfileDetailUseCase(),
                            MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                        )
                    })
                // This log call is in the composable body, so it runs on every recomposition of
                // this destination, not once.
                UtilMethods.logMethod("selectedItem123_","MainScreen")
                MainScreen(controller, mainViewModel.pageState.value, mainViewModel::onEvent,
                    mainActivityViewModel = model)
            }
        }
        // Registers the auth routes on the same controller, after the splash and main entries.
        authNavGraph(controller)
    }
}
