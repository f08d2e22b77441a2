/*
 * Acts on a pending sub-navigation route from the main activity view model's page state, then
 * requests a reset of it whether or not a route was handled. Login and device management routes
 * first read the stored user once: with a user they trigger TV login authorization or open device
 * management, and without one they open the login screen. Any other route except home goes to the
 * main nav controller.
 */
package com.view.presentation.screens.main

import androidx.navigation.NavHostController
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.view.presentation.navigation.Route
import com.view.presentation.screens.mainActivity.MainActivityEvents
import com.view.presentation.screens.mainActivity.MainActivityViewModel
import kotlinx.coroutines.flow.first

suspend fun handleSubNavigation(
    mainActivityViewModel: MainActivityViewModel?,
    onEvent: ((MainScreenEvents) -> Unit)?,
    navController: NavHostController?,
    mainNavController: NavHostController
) {
     mainActivityViewModel?.pageState?.value?.subNavigationRoute?.let { subNavigationRoute ->
                        logMethod("MainActivity123_", subNavigationRoute)
                        // Matching uses contains, so the marker may sit anywhere in the route.
                        if (subNavigationRoute.contains("LoginParentScreen/")) {
                            val userModel =
                                MangoApplication.appModule.provideGetUserDataUseCase().invoke()
                                    .first()
                            logMethod("MainActivity123_userModel", userModel)
                            val splitStr = subNavigationRoute.split("/")
                            logMethod("MainActivity123_splitStr", splitStr)
                            // For "LoginParentScreen/1234" the second split segment gives pin
                            // "1234"; with no such segment the pin is empty.
                            var pin = splitStr.getOrNull(1) ?: ""
                            logMethod("MainActivity123_pin123", pin)
                            if(userModel != null) {
                                onEvent?.invoke(
                                    MainScreenEvents.DoTVLoginAuthorization(pin = pin)
                                )
                            }
                            else{
                                // Without a stored user the pin is passed as a route argument to
                                // the login screen.
                                navController?.navigate(route = Route.LoginParentScreen().withArgs(pin))
                            }

                        }
                        else if (subNavigationRoute.contains("DeviceManagementScreen/")) {
                            val userModel =
                                MangoApplication.appModule.provideGetUserDataUseCase().invoke()
                                    .first()
                            if(userModel != null) {
                                // Device management is nested under the login-start route and
                                // receives the user's token, or an empty string.
                                navController?.navigate(route =  Route.NavigationStartFromLogin.route+"/"+Route.DeviceManagementScreen().withArgs(
                                    userModel?.token?:"",
                                    null,
                                     isFromSideMenu = true
                                ))
                            }
                            else{
                                navController?.navigate(route = Route.LoginParentScreen().withArgs())
                            }

                        }
                        else if (subNavigationRoute != Route.HomeScreen.route) {
                            // Uses the main controller, not the optional navController used in the
                            // branches above.
                            mainNavController.navigate(subNavigationRoute)
                        }
                    }
                    mainActivityViewModel?.onEvent(MainActivityEvents.ResetSubNav)
}
