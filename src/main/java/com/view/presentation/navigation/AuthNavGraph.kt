/*
 * Registers the authentication flow as one nested navigation graph, from the login choice through
 * login, mobile registration, OTP capture, the registration form, password reset and its OTP step,
 * sub-profile selection and editing, a web view and device management. Most destinations read
 * their route arguments from the back-stack entry's bundle and turn nulls into empty strings or
 * false. They then build a view model through a factory that pulls use cases from
 * MangoApplication.appModule. Each screen is drawn with the shared navController, the view model's
 * current page state and, in most cases, a remembered onEvent handler. Data goes from route
 * arguments into view model constructors, and screens move between these destinations through the
 * controller.
 */
package com.view.presentation.navigation

import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.navigation
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.generateInternalDeepLink
import com.pelmebex.api.common.viewModelFactory
import com.view.presentation.screens.captureOTP.CaptureOTP
import com.view.presentation.screens.captureOTP.CaptureOTPViewModel
import com.view.presentation.screens.createSubProfile.CreateSubProfileScreen
import com.view.presentation.screens.createSubProfile.CreateSubProfileViewModel
import com.view.presentation.screens.deviceManagement.DeviceManagementScreen
import com.view.presentation.screens.deviceManagement.DeviceManagementViewModel
import com.view.presentation.screens.login.LoginScreen
import com.view.presentation.screens.login.LoginViewModel
import com.view.presentation.screens.loginParent.GoogleAuthUiClient
import com.view.presentation.screens.loginParent.LoginParentScreen
import com.view.presentation.screens.loginParent.LoginParentViewModel
import com.view.presentation.screens.registerForm.RegisterFormScreen
import com.view.presentation.screens.registerForm.RegisterFormViewModel
import com.view.presentation.screens.registerMobile.RegisterMobileViewModel
import com.view.presentation.screens.registerMobile.RegisterScreen
import com.view.presentation.screens.resetPasswordMobile.ResetPasswordMobileNumberScreen
import com.view.presentation.screens.resetPasswordMobile.ResetPasswordViewModel
import com.view.presentation.screens.resetPasswordOTP.ResetPasswordOTPScreen
import com.view.presentation.screens.resetPasswordOTP.ResetPasswordOTPViewModel
import com.view.presentation.screens.selectSubProfile.SelectSubProfile
import com.view.presentation.screens.selectSubProfile.SelectSubProfileViewModel
import com.view.presentation.screens.webview.WebViewScreen
import com.view.presentation.screens.webview.WebViewViewModel

/**
 * AuthNavGraph contains all the auth screen destinations, nested under the login graph route
 *
 * @param navController controller passed to each screen
 */
fun NavGraphBuilder.authNavGraph(navController: NavHostController) {
    // navigation() nests every destination below under the NavigationStartFromLogin route, so
    // navigating to that route lands on the LoginParentScreen route first as the start
    // destination. Both route strings come from Route and must match what callers pass to
    // navController.
    navigation(
        startDestination = Route.LoginParentScreen().route,
        route = Route.NavigationStartFromLogin.route
    ) {
        // This is the login choice entry. It takes an optional pin and can also be opened through
        // an internal deep link. The lambda's it is the back-stack entry whose arguments bundle
        // holds the parsed values.
        customComposer(
            route = Route.LoginParentScreen().route,
            arguments = listOf(
                navArgument("pin") {
                    // A nullable string argument with no default yields null when the caller
                    // leaves the pin out, and the read below turns that null into an empty string.
                    type = NavType.StringType
                    nullable = true
                },
            ),
            deepLinks = listOf(
                navDeepLink {
                    // The deep link pattern is the graph route, a slash and the screen route,
                    // joined before generateInternalDeepLink receives it. With a graph route
                    // "auth" and a screen route "parent", the string passed is "auth/parent".
                    // Every deep-linked destination in this graph repeats the same shape.
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.LoginParentScreen().route)
                },
            )
        ) {
            // arguments may be null, and getString returns null for an absent or explicitly null
            // value. Both cases collapse to "", so navigationPin is never null.
            val pagePin = it.arguments?.getString("pin") ?: ""
            // remember keeps one GoogleAuthUiClient across recompositions of this entry, so
            // recomposing does not build a new client each time.
            val client = remember { GoogleAuthUiClient() }
            // viewModel() returns the instance the current ViewModelStoreOwner already holds, if
            // there is one. The factory lambda and all its appModule provider calls therefore run
            // only when the view model is first created. Route values read above reach the view
            // model only at that moment.
            val singleLoginParentVM: LoginParentViewModel = viewModel(
                factory = viewModelFactory {
                    LoginParentViewModel(
                        navigationPin = pagePin,
                        googleClient = client,
                        validateMobileNumberUseCase = MangoApplication.appModule.provideValidateMobileNumberUseCase(),
                        emailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        checkIdentifierUseCase = MangoApplication.appModule.provideCheckIdentifierUseCase(),
                        registerWithEmailUseCase = MangoApplication.appModule.provideRegisterWithEmailUseCase(),
                        sendOTPUseCase = MangoApplication.appModule.provideSendOTPUseCase(),
                        sendOTPEmailUseCase = MangoApplication.appModule.provideSendOTPEmailUseCase(),
                        checkOoredooNumberUseCase = MangoApplication.appModule.provideCheckOoredooNumberUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        claimSubscriptionPurchaseUseCase = MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                    )
                }
            )
            // The current state is read during composition and passed down as a plain value, so
            // the screen sees whatever the view model last published each time this block
            // recomposes.
            val pageState = singleLoginParentVM.pageState.value
            // Keying remember on the view model creates the bound onEvent reference once per
            // instance. The screen then gets the same callback object across recompositions, and
            // only a different view model yields a new one.
            val loginParentCallback = remember(singleLoginParentVM) { singleLoginParentVM::onEvent }
            // The screen gets the controller so it can move to other routes itself, while user
            // events go back only through the callback.
            LoginParentScreen(navController, pageState, loginParentCallback)
        }

        /**
         * Login Screen
         */
        customComposer(
            route = Route.LoginScreen().route,
            deepLinks = listOf(
                navDeepLink {
                    // The login screen is deep-linkable with the same graph-route and screen-route
                    // join used for the login choice entry.
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.LoginScreen().route)
                },
            ),
            arguments = listOf(
                navArgument("pin") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("mobileNumber") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("phoneCode") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("email") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isLoginWithMobileSelected") {
                    // BoolType cannot be nullable, so the flag relies on a default instead.
                    type = NavType.BoolType
                    // When a caller omits isLoginWithMobileSelected, the bundle holds false rather
                    // than having no entry.
                    this.defaultValue = false
                },
            )
        ) {
            // All four string arguments are nullable and each is normalised to "". An explicit
            // null and an omitted argument therefore look the same to LoginViewModel.
            val pagePin = it.arguments?.getString("pin") ?: ""
            val mobileNumber = it.arguments?.getString("mobileNumber") ?: ""
            val phoneCode = it.arguments?.getString("phoneCode") ?: ""
            val email = it.arguments?.getString("email") ?: ""
            // getBoolean already returns false for a missing key, so the elvis only matters when
            // the arguments bundle itself is null.
            val isLoginWithMobileSelected = it.arguments?.getBoolean("isLoginWithMobileSelected") ?: false
            // The same creation rule applies as for the login choice entry: the factory runs once
            // per owner, so pin, mobileNumber, phoneCode, email and the mode flag are fixed at
            // construction.
            val singleLoginVM: LoginViewModel = viewModel(
                factory = viewModelFactory {
                    LoginViewModel(
                        pin = pagePin,
                        mobileNumber = mobileNumber,
                        phoneCode = phoneCode,
                        email = email,
                        _isLoginWithMobileSelected = isLoginWithMobileSelected,
                        validateMobileNumberUseCase = MangoApplication.appModule.provideValidateMobileNumberUseCase(),
                        emailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        loginUseCase = MangoApplication.appModule.provideLoginUseCase(),
                        loginWithEmailUseCase = MangoApplication.appModule.provideLoginWithEmailUseCase(),
                        loginWithIdentifierUseCase = MangoApplication.appModule.provideLoginWithIdentifierUseCase(),
                        authorizedPinUseCase = MangoApplication.appModule.provideAuthorizedPinUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        claimSubscriptionPurchaseUseCase = MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                    )
                }
            )
            // Only the state property name differs here (loginPageState). Reading the value,
            // remembering onEvent and calling the screen follow the same order as above.
            val pageState = singleLoginVM.loginPageState.value
            val loginCallback = remember(singleLoginVM) { singleLoginVM::onEvent }
            LoginScreen(navController, pageState, loginCallback)
        }

        /**
         * Register Screen With Mobile
         */
        customComposer(
            route = Route.RegistrationWithMobileScreen.route,
            deepLinks = listOf(
                navDeepLink {
                    // Mobile registration declares a deep link but no route arguments, so all of
                    // its inputs come from the injected use cases.
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.RegistrationWithMobileScreen.route)
                },
            )
        ) {
            // The factory depends on appModule alone. It injects send-OTP use cases for both
            // mobile and email, plus a getter and a setter for the mobile login mode.
            val singleRegisterVM: RegisterMobileViewModel = viewModel(
                factory = viewModelFactory {
                    RegisterMobileViewModel(
                        validateNameUseCase = MangoApplication.appModule.provideValidateMobileNumberUseCase(),
                        validateEmailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        setMobileLoginModeUseCase = MangoApplication.appModule.provideSetMobileLoginModeUseCase(),
                        sendOTPUseCase = MangoApplication.appModule.provideSendOTPUseCase(),
                        sendOTPEmailUseCase = MangoApplication.appModule.provideSendOTPEmailUseCase(),
                    )
                }
            )
            // The screen is called with named parameters, but in the same controller, state,
            // callback order as the positional calls elsewhere.
            val pageState = singleRegisterVM.registerMobilePageState.value
            val registerPageCallback = remember(singleRegisterVM) { singleRegisterVM::onEvent }
            RegisterScreen(
                controller = navController,
                state = pageState,
                onEvent = registerPageCallback,
            )
        }

        /**
         * Capture OTP Screen
         */
        customComposer(
            route = Route.RegistrationCaptureOTPScreen().route,
            arguments = listOf(
                navArgument("mobileNumber") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("phoneCode") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("email") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("methodType") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isLoginWithMobileSelected") {
                    // Like the login screen, a caller that omits this flag lands here with false.
                    type = NavType.BoolType
                    this.defaultValue = false
                },
            ),
        ) { notificationBackStackEntry ->
            val mobileNumber = notificationBackStackEntry.arguments?.getString("mobileNumber") ?: ""
            // Phone code, email and method type each fall back to "", so CaptureOTPViewModel gets
            // a blank string rather than null for any value the caller did not pass.
            val phoneCode = notificationBackStackEntry.arguments?.getString("phoneCode") ?: ""
            val email = notificationBackStackEntry.arguments?.getString("email") ?: ""
            val methodType = notificationBackStackEntry.arguments?.getString("methodType") ?: ""
            // The bundle read is split over two lines only because of the long entry name, and it
            // keeps the same false fallback.
            val isLoginWithMobileSelected =
                notificationBackStackEntry.arguments?.getBoolean("isLoginWithMobileSelected") ?: false
            // This view model receives OTP check and resend use cases for both mobile and email.
            // Which pair it uses is left to the view model, which gets methodType and
            // isLoginWithMobileSelected from the route.
            val capturePinVM: CaptureOTPViewModel = viewModel(
                factory = viewModelFactory {
                    CaptureOTPViewModel(
                        mobileNumber = mobileNumber,
                        phoneCode = phoneCode,
                        email = email,
                        methodType = methodType,
                        isLoginWithMobileSelected = isLoginWithMobileSelected,
                        validateOTPUseCase = MangoApplication.appModule.provideValidateOTPUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        checkOTPUseCase = MangoApplication.appModule.provideCheckOTPUseCase(),
                        checkOTPEmailUseCase = MangoApplication.appModule.provideCheckOTPEmailUseCase(),
                        sendOTPUseCase = MangoApplication.appModule.provideSendOTPUseCase(),
                        sendOTPEmailUseCase = MangoApplication.appModule.provideSendOTPEmailUseCase(),
                        setContinueAsGuestUseCase = MangoApplication.appModule.provideSetContinueAsGuestUseCase(),
                        getContinueAsGuestButtonVisibilityUseCase = MangoApplication.appModule.provideGetContinueAsGuestButtonVisibilityUseCase()
                    )
                }
            )
            // No deep link is declared for this OTP entry, unlike the login screens. Its state
            // comes from captureOTPState.
            val pageState = capturePinVM.captureOTPState.value
            val captureOTPCallback = remember(capturePinVM) { capturePinVM::onEvent }
            CaptureOTP(
                navController = navController,
                captureOTPState = pageState,
                onEvent = captureOTPCallback,
            )
        }

        /**
         * Register Screen With Form
         */
        customComposer(
            route = Route.RegistrationWithFormScreen().route,
            arguments = listOf(
                navArgument("mobileNumber") {
                    // The contact fields and the otp are nullable strings, so a caller can pass
                    // any subset of them.
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("phoneCode") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("otp") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("email") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isLoginWithMobileSelected") {
                    type = NavType.BoolType
                    // Here the default is set without the this. prefix used in other entries, with
                    // the same effect.
                    defaultValue = false
                },
            )
        ) {
            val mobileNumber = it.arguments?.getString("mobileNumber") ?: ""
            val phoneCode = it.arguments?.getString("phoneCode") ?: ""
            // The otp arrives through the route like the contact fields and becomes "" when
            // absent. The form view model receives it alongside the register use cases.
            val otp = it.arguments?.getString("otp") ?: ""
            val email = it.arguments?.getString("email") ?: ""
            // The mode flag reaches RegisterFormViewModel as isLoginWithMobileSelected, so the
            // form knows which contact path led here.
            val isLoginWithMobileSelected = it.arguments?.getBoolean("isLoginWithMobileSelected") ?: false
            // Validators for each form field and both the mobile and email register use cases are
            // injected. As elsewhere, all route values are fixed when the factory first runs.
            val registerFormVM: RegisterFormViewModel = viewModel(
                factory = viewModelFactory {
                    RegisterFormViewModel(
                        phoneCode = phoneCode,
                        mobileNumber = mobileNumber,
                        otp = otp,
                        email = email,
                        isLoginWithMobileSelected = isLoginWithMobileSelected,
                        validateNameUseCase = MangoApplication.appModule.provideValidateNameUseCase(),
                        validateLastnameUseCase = MangoApplication.appModule.provideValidateLastnameUseCase(),
                        validateBirthDateUseCase = MangoApplication.appModule.provideValidateBirthDateUseCase(),
                        validateGenderUseCase = MangoApplication.appModule.provideValidateGenderUseCase(),
                        validateCountryUseCase = MangoApplication.appModule.provideValidateCountryUseCase(),
                        validateProvinceUseCase = MangoApplication.appModule.provideValidateProvinceUseCase(),
                        validateEmailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        validatePasswordUseCase = MangoApplication.appModule.providePasswordUseCase(),
                        validateConfirmPasswordUseCase = MangoApplication.appModule.provideConfirmPasswordUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        getProvinceListUseCase = MangoApplication.appModule.provideGetProvinceListUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        registerUseCase = MangoApplication.appModule.provideRegisterUseCase(),
                        registerWithEmailUseCase = MangoApplication.appModule.provideRegisterWithEmailUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        claimSubscriptionPurchaseUseCase = MangoApplication.appModule.provideClaimSubscriptionPurchaseUseCase(),
                    )
                }
            )
            // Wiring the registration form follows the same steps: read state, remember the
            // handler, draw the screen.
            val pageState = registerFormVM.registerFormPageState.value
            val registerFormCallback = remember(registerFormVM) { registerFormVM::onEvent }
            RegisterFormScreen(navController, pageState, registerFormCallback)
        }

        /**
         * Reset Password Screen
         */
        customComposer(
            route = Route.ResetPasswordScreen().route,
            arguments = listOf(
                navArgument("isLoginWithMobileSelected") {
                    // The mode flag is the only argument here, and it defaults to false when left
                    // out.
                    type = NavType.BoolType
                    this.defaultValue = false
                },
            ),
        ) {
            // An absent bundle also gives false, so the reset screen starts in whichever mode
            // false stands for in its view model.
            val isLoginWithMobileSelected = it.arguments?.getBoolean("isLoginWithMobileSelected") ?: false
            // This view model gets forgotPasswordUseCase and forgotPasswordSendCodeUseCase
            // together with both the getter and the setter for mobile login mode. Its only route
            // input is the flag.
            val singleResetPasswordVM: ResetPasswordViewModel = viewModel(
                factory = viewModelFactory {
                    ResetPasswordViewModel(
                        isLoginWithMobileSelected = isLoginWithMobileSelected,
                        validateNameUseCase = MangoApplication.appModule.provideValidateMobileNumberUseCase(),
                        validateEmailUseCase = MangoApplication.appModule.provideEmailUseCase(),
                        getCountryListUseCase = MangoApplication.appModule.provideGetCountryListUseCase(),
                        getCountryCodeUseCase = MangoApplication.appModule.provideGetCountryCodeUseCase(),
                        forgotPasswordUseCase = MangoApplication.appModule.provideForgotPasswordUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        forgotPasswordSendCodeUseCase = MangoApplication.appModule.provideForgotPasswordSendCodeUseCase(),
                        setMobileLoginModeUseCase = MangoApplication.appModule.provideSetMobileLoginModeUseCase(),
                        checkOoredooNumberUseCase = MangoApplication.appModule.provideCheckOoredooNumberUseCase(),
                    )
                }
            )
            // The reset screen reads resetPasswordPageState and receives a callback keyed on its
            // own view model instance.
            val pageState = singleResetPasswordVM.resetPasswordPageState.value
            val resetPasswordCallback = remember(singleResetPasswordVM) { singleResetPasswordVM::onEvent }
            ResetPasswordMobileNumberScreen(navController, pageState, resetPasswordCallback)
        }

        /**
         * Reset Password OTP Screen
         */
        customComposer(
            route = Route.ResetPasswordOTPScreen().route,
            arguments = listOf(
                navArgument("mobileNumber") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("phoneCode") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("email") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("methodType") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isLoginWithMobileSelected") {
                    type = NavType.BoolType
                    defaultValue = false
                },
            )
        ) {
            val mobileNumber = it.arguments?.getString("mobileNumber") ?: ""
            val phoneCode = it.arguments?.getString("phoneCode") ?: ""
            val email = it.arguments?.getString("email") ?: ""
            val methodType = it.arguments?.getString("methodType") ?: ""
            val isLoginWithMobileSelected = it.arguments?.getBoolean("isLoginWithMobileSelected") ?: false
            // The OTP step of the reset reads the same four strings and flag as the registration
            // OTP entry, each defaulting to "" or false. It adds password and confirm-password
            // validators and resetPasswordUseCase.
            val resetPasswordOTPVM: ResetPasswordOTPViewModel = viewModel(
                factory = viewModelFactory {
                    ResetPasswordOTPViewModel(
                        mobileNumber = mobileNumber,
                        phoneCode = phoneCode,
                        email = email,
                        methodType = methodType,
                        isLoginWithMobileSelected = isLoginWithMobileSelected,
                        validateOTPUseCase = MangoApplication.appModule.provideValidateOTPUseCase(),
                        validatePasswordUseCase = MangoApplication.appModule.providePasswordUseCase(),
                        validateConfirmPasswordUseCase = MangoApplication.appModule.provideConfirmPasswordUseCase(),
                        forgotPasswordUseCase = MangoApplication.appModule.provideForgotPasswordUseCase(),
                        resetPasswordUseCase = MangoApplication.appModule.provideResetPasswordUseCase(),
                        getMobileLoginModeUseCase = MangoApplication.appModule.provideGetMobileLoginModeUseCase(),
                        forgotPasswordSendCodeUseCase = MangoApplication.appModule.provideForgotPasswordSendCodeUseCase(),
                    )
                }
            )
            // The view model's state is read as resetPasswordOTPState; the call order matches the
            // other screens.
            val pageState = resetPasswordOTPVM.resetPasswordOTPState.value
            val resetPasswordOTPCallback = remember(resetPasswordOTPVM) { resetPasswordOTPVM::onEvent }
            ResetPasswordOTPScreen(navController, pageState, resetPasswordOTPCallback)
        }

        /**
         * Select User Sub Profile
         */
        customComposer(
            route = Route.SelectSubProfile().route,
            deepLinks = listOf(
                navDeepLink {
                    // Sub-profile selection is deep-linkable under the login graph with the same
                    // route join.
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().route)
                },
            ),
            arguments = listOf(
                navArgument("isEditModeOn") {
                    // Unlike the mode flags above, isEditModeOn is declared with neither a
                    // nullable flag nor a default value.
                    type = NavType.BoolType
                },
            ),
        ) {
            // getBoolean gives false for a missing key, so edit mode is off unless the route sets
            // it.
            val isEditModeOn = it.arguments?.getBoolean("isEditModeOn") ?: false
            val singleSelectSubProfileVM: SelectSubProfileViewModel = viewModel(
                factory = viewModelFactory {
                    SelectSubProfileViewModel(
                        isEditModeOn = isEditModeOn,
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        getProfileDetailUseCase = MangoApplication.appModule.provideGetProfileDetailUseCase(),
                        getTokenForProfileUseCase = MangoApplication.appModule.provideGetTokenForProfileUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase(),
                    )
                }
            )
            // The selection screen gets pageState and a handler keyed on its view model, in the
            // same order as the other screens.
            val pageState = singleSelectSubProfileVM.pageState.value
            val selectSubProfileCallback = remember(singleSelectSubProfileVM) { singleSelectSubProfileVM::onEvent }
            SelectSubProfile(navController, pageState, selectSubProfileCallback)
        }

        /**
         * Create and Edit User Sub Profile
         */
        customComposer(
            route = Route.CreateSubProfile().route,
            arguments = listOf(
                navArgument("selectedSubProfileStr") {
                    // selectedSubProfileStr is carried whole as one route string. It reaches the
                    // view model as "" when none is given.
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isEditModeOn") {
                    // Neither isEditModeOn nor fromRegistration declares a default here, and both
                    // are read below with false as the fallback.
                    type = NavType.BoolType
                },
                navArgument("fromRegistration") {
                    type = NavType.BoolType
                },
            ),
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.CreateSubProfile().route)
                },
            ),
        ) {
            // The three values read here are passed to the constructor, and that is the only way
            // they reach the view model.
            val pageSelectedSubProfile = it.arguments?.getString("selectedSubProfileStr") ?: ""
            val fromRegistration = it.arguments?.getBoolean("fromRegistration") ?: false
            val isEditModeOn = it.arguments?.getBoolean("isEditModeOn") ?: false
            // The factory injects create, update and delete sub-profile use cases together, plus
            // avatar list, per-profile token, sub-profile data and logout use cases. The route
            // flags choose behaviour only through the constructor parameters.
            val singleCreateSubProfileVM: CreateSubProfileViewModel = viewModel(
                factory = viewModelFactory {
                    CreateSubProfileViewModel(
                        fromRegistration = fromRegistration,
                        isEditModeOn = isEditModeOn,
                        selectedSubProfileStr = pageSelectedSubProfile,
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                        createSubProfileUseCase = MangoApplication.appModule.provideCreateSubProfileUseCase(),
                        updateSubProfileUseCase = MangoApplication.appModule.provideUpdateSubProfileUseCase(),
                        deleteSubProfileUseCase = MangoApplication.appModule.provideDeleteSubProfileUseCase(),
                        getAvatarListUseCase = MangoApplication.appModule.provideGetAvatarListUseCase(),
                        validateNameUseCase = MangoApplication.appModule.provideValidateNameUseCase(),
                        getTokenForProfileUseCase = MangoApplication.appModule.provideGetTokenForProfileUseCase(),
                        getSubProfileDataUseCase = MangoApplication.appModule.provideGetSubProfileDataUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase(),
                    )
                }
            )
            // The create and edit screen gets pageState and a remembered handler like the
            // selection screen.
            val pageState = singleCreateSubProfileVM.pageState.value
            val createSubProfileCallback = remember(singleCreateSubProfileVM) { singleCreateSubProfileVM::onEvent }
            CreateSubProfileScreen(navController, pageState, createSubProfileCallback)
        }

        /**
         * Choose Avatar for User Profile
         */
        customComposer(
            route = Route.ChooseAvatar.route,
        ) {
            // Unlike the other entries, this one sets up no arguments, deep link, view model or
            // state. The SelectSubProfile composable is called with the controller alone.
            SelectSubProfile(navController)
        }

        // The web view entry reads a url argument and shows it through WebViewScreen with
        // hasTermsAndCondition set to true.
        customComposer(
            route = Route.WebViewScreen().route,
            arguments = listOf(
                navArgument("url") {
                    // The default "" covers an omitted url. Since the argument is also nullable, a
                    // caller can still pass null explicitly.
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                }
            ),
        ) {
            // That explicit null, or a missing bundle, is turned into "" here, so the view model
            // always gets a non-null url.
            val url = it.arguments?.getString("url") ?: ""
            // The url is handed to the constructor once, when the factory runs.
            val singleWebViewVM: WebViewViewModel = viewModel(
                factory = viewModelFactory {
                    WebViewViewModel(
                        url = url
                    )
                }
            )
            // This screen gets only the state and no event callback, so nothing here sends user
            // actions back into WebViewViewModel.
            WebViewScreen(
                navController = navController,
                state = singleWebViewVM.pageState.value,
                hasTermsAndCondition = true
            )
        }

        /**
         * DeviceManagementScreen
         */
        customComposer(
            route = Route.DeviceManagementScreen().route,
            deepLinks = listOf(
                navDeepLink {
                    // Device management is deep-linkable under the login graph with the same join
                    // of graph route and screen route.
                    uriPattern = generateInternalDeepLink(Route.NavigationStartFromLogin.route + "/" + Route.DeviceManagementScreen().route)
                },
            ),
            arguments = listOf(
                navArgument("token") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("error") {
                    type = NavType.StringType
                    nullable = true
                },
                navArgument("isFromSideMenu") {
                    // isFromSideMenu has no default, while token, error and tvActivationPin around
                    // it are nullable strings.
                    type = NavType.BoolType
                },
                navArgument("tvActivationPin") {
                    type = NavType.StringType
                    nullable = true
                },
            ),
        ) {
            // token is passed on as mainToken. Like error and tvActivationPin, it becomes "" when
            // absent, so a blank error string is what the view model sees when none was sent.
            val token = it.arguments?.getString("token") ?: ""
            val error = it.arguments?.getString("error") ?: ""
            // An unset isFromSideMenu reads as false, the same as an explicit false from the
            // caller.
            val isFromSideMenu = it.arguments?.getBoolean("isFromSideMenu") ?: false
            val tvActivationPin = it.arguments?.getString("tvActivationPin") ?: ""
            // The factory combines device list, device delete and device logout use cases with the
            // continue-login check, logout, clearing locally saved data, pin authorisation and
            // user data. Route values reach it only through the constructor.
            val singleDeviceManagementVM: DeviceManagementViewModel = viewModel(
                factory = viewModelFactory {
                    DeviceManagementViewModel(
                        mainToken = token,
                        error = error,
                        isFromSideMenu = isFromSideMenu,
                        tvActivationPin = tvActivationPin,
                        deviceManagementListUseCase = MangoApplication.appModule.provideDeviceManagementListUseCase(),
                        deleteDeviceManagementUseCase = MangoApplication.appModule.provideDeleteDeviceManagementUseCase(),
                        logoutDeviceManagementUseCase = MangoApplication.appModule.provideLogoutDeviceManagementUseCase(),
                        checkContinueLoginUseCase = MangoApplication.appModule.provideCheckContinueLoginUseCase(),
                        logoutUseCase = MangoApplication.appModule.provideLogoutUseCase(),
                        clearAllLocallySavedDataUseCase = MangoApplication.appModule.provideClearAllLocallySavedDataUseCase(),
                        authorizedPinUseCase = MangoApplication.appModule.provideAuthorizedPinUseCase(),
                        getUserDataUseCase = MangoApplication.appModule.provideGetUserDataUseCase(),
                    )
                }
            )
            // Device management state is read from pageState, and the handler is keyed on this
            // view model instance.
            val pageState = singleDeviceManagementVM.pageState.value
            val callback = remember(singleDeviceManagementVM) { singleDeviceManagementVM::onEvent }
            // This is the last destination of the nested graph, and the screen takes the same
            // controller, state, callback triple.
            DeviceManagementScreen(navController, pageState, callback)
        }
    }
}
