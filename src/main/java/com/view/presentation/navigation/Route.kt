/*
 * Names every screen destination as a subtype of one sealed class, each carrying a route string
 * that is either a plain name or a pattern of "/"-separated "{name}" placeholders. Screens without
 * arguments are data objects. Screens with arguments are classes whose withArgs builds the
 * matching concrete path. It does so by putting the values in the pattern's segment order through
 * Kotlin string templates. A null argument therefore becomes the literal text "null", and a
 * Boolean becomes "true" or "false".
 */
package com.view.presentation.navigation

import android.net.Uri

/**
 * route is the pattern as written. For placeholder routes it is not a usable path itself, and
 * withArgs must produce a string with the same segment count.
 */
sealed class Route( val route: String)
{
    data object SplashScreen : Route(route = "SplashScreen")
    data object MainScreen : Route(route = "MainScreen")
    data object HomeScreen : Route(route = "HomeScreen")
    data object ShowScreen : Route(route = "ShowScreen")
    data object SeriesScreen : Route(route = "SeriesScreen")
    data object RadioScreen : Route(route = "RadioScreen")
    data object CatchupScreen : Route(route = "CatchupScreen")
    data object SearchScreen : Route(route = "SearchScreen")
    data object MyPlaylistScreen : Route(route = "MyPlaylistScreen")
    data object MyDownloadShowScreen : Route(route = "MyDownloadShowScreen")
    data object MyFavoritesScreen : Route(route = "MyFavoritesScreen")
    data object MyHistoryScreen : Route(route = "MyHistoryScreen")
    data object MyRentalHistoryScreen : Route(route = "MyRentalHistoryScreen")
    data object MoreScreen : Route(route = "MoreScreen")
    data object NavigationStartFromMain : Route(route = "NavigationStartFromMain")
    data object NavigationStartFromLogin : Route(route = "NavigationStartFromLogin")
    /**
     * LoginScreen is a class rather than an object, so reading its pattern or calling withArgs
     * needs an instance such as LoginScreen(). Every instance carries the same pattern.
     */
    class LoginScreen : Route(route = "LoginScreen/{pin}/{mobileNumber}/{phoneCode}/{email}/{isLoginWithMobileSelected}")
    {
        /**
         * With all defaults the result is "LoginScreen/null/null/null/null/false". Each absent
         * value fills its segment with the text "null", so the segment count still matches the
         * five placeholders.
         */
        fun withArgs(pin: String? = null, mobileNumber: String? = null, phoneCode: String? = null, email: String? = null, isLoginWithMobileSelected: Boolean = false): String {
            // Only WebViewScreen and LoadMoreScreen escape their arguments. A value containing "/" here would add
            // segments and stop matching the pattern.
            return "LoginScreen/${pin}/${mobileNumber}/${phoneCode}/${email}/${isLoginWithMobileSelected}"
        }
    }
    class LoginParentScreen : Route(route = "LoginParentScreen/{pin}") {
        fun withArgs(pin: String? = null): String {
            return "LoginParentScreen/${pin}"
        }
    }
    class WebViewScreen : Route(route = "WebViewScreen/{url}")
    {
        // "%", "/" and "?" are escaped so the whole url fits in a single route segment
        fun withArgs(url: String): String {
            // "%" is replaced first so the "%" in the later "%2F" and "%3F" is not escaped again.
            // For example "a/b?c%" becomes "a/b?c%25", then "a%2Fb?c%25", then "a%2Fb%3Fc%25".
            return "WebViewScreen/" + url.replace("%", "%25").replace("/", "%2F").replace("?", "%3F")
        }
    }
    data object RegistrationWithMobileScreen : Route(route = "RegistrationWithMobileScreen")
    class RegistrationCaptureOTPScreen : Route(route = "RegistrationCaptureOTPScreen/{mobileNumber}/{phoneCode}/{email}/{isLoginWithMobileSelected}/{methodType}") {
        /**
         * The parameter order puts methodType before isLoginWithMobileSelected, while the path
         * puts isLoginWithMobileSelected fourth and methodType fifth. Positional callers must
         * follow this parameter list, not the pattern.
         */
        fun withArgs(mobileNumber: String? = null, phoneCode: String? = null, email: String? = null, methodType: String? = null, isLoginWithMobileSelected: Boolean = false): String {
            return "RegistrationCaptureOTPScreen/${mobileNumber}/${phoneCode}/${email}/${isLoginWithMobileSelected}/${methodType}"
        }
    }
    class RegistrationWithFormScreen : Route(route = "RegistrationWithFormScreen/{mobileNumber}/{phoneCode}/{otp}/{email}/{isLoginWithMobileSelected}") {
        fun withArgs(mobileNumber: String? = null, phoneCode: String? = null, otp: String? = null, email: String? = null, isLoginWithMobileSelected: Boolean = false): String {
            return "RegistrationWithFormScreen/${mobileNumber}/${phoneCode}/${otp}/${email}/${isLoginWithMobileSelected}"
        }
    }

    class ResetPasswordScreen : Route(route = "ResetPasswordScreen/{isLoginWithMobileSelected}") {
        /**
         * Defaults to false, giving "ResetPasswordScreen/false".
         */
        fun withArgs(isLoginWithMobileSelected: Boolean = false): String {
            return "ResetPasswordScreen/${isLoginWithMobileSelected}"
        }
    }
    class ResetPasswordOTPScreen : Route(route = "ResetPasswordOTPScreen/{mobileNumber}/{phoneCode}/{email}/{isLoginWithMobileSelected}/{methodType}") {
        /**
         * As in RegistrationCaptureOTPScreen, methodType comes before isLoginWithMobileSelected in
         * the parameters but after it in the path.
         */
        fun withArgs(mobileNumber: String? = null, phoneCode: String? = null, email: String? = null, methodType: String? = null, isLoginWithMobileSelected: Boolean = false): String {
            return "ResetPasswordOTPScreen/${mobileNumber}/${phoneCode}/${email}/${isLoginWithMobileSelected}/${methodType}"
        }
    }
    class SelectSubProfile : Route(route = "SelectSubProfile/{isEditModeOn}") {
        fun withArgs(isEditModeOn: Boolean): String {
            return "SelectSubProfile/${isEditModeOn}"
        }
    }
    class CreateSubProfile : Route(route = "CreateSubProfile/{isEditModeOn}/{fromRegistration}/{selectedSubProfileStr}") {
        /**
         * selectedSubProfileStr goes into the last segment as it is, and is "null" when omitted.
         * For example withArgs(true) gives "CreateSubProfile/true/false/null".
         */
        fun withArgs(isEditModeOn: Boolean, fromRegistration: Boolean = false, selectedSubProfileStr: String? = null): String {
            return "CreateSubProfile/${isEditModeOn}/${fromRegistration}/${selectedSubProfileStr}"
        }
    }

    data object ChooseAvatar : Route(route = "ChooseAvatar")
    data object SettingsScreen : Route(route = "SettingsScreen")
    data object DeleteAccountScreen : Route(route = "DeleteAccountScreen")
    data object MyAccountScreen : Route(route = "MyAccountScreen")
    data object MyProfileScreen : Route(route = "MyProfileScreen")
    data object RentalScreen : Route(route = "RentalScreen")
    data object SubscriptionScreen : Route(route = "SubscriptionScreen")
    data object ActiveSubscriptionScreen : Route(route = "ActiveSubscriptionScreen")
    data object HelpScreen : Route(route = "HelpScreen")
    class LoadMoreScreen : Route(route = "LoadMoreScreen/{blockID}/{api}/{title}/{carouselType}/{imageRatio}") {
        fun withArgs(blockID: String? = null, api: String? = null, title: String? = null, carouselType: String? = null, imageRatio: String? = null): String {
            // Only title passes through Uri.encode, which percent-escapes characters such as
            // spaces and "/". blockID, api, carouselType and imageRatio are inserted unchanged.
            return "LoadMoreScreen/${blockID}/${api}/${Uri.encode(title)}/${carouselType}/${imageRatio}"
        }
    }
    class DynamicGenreScreen : Route(route = "DynamicGenreScreen/{genreID}") {
        fun withArgs(genreID: String? = null): String {
            return "DynamicGenreScreen/${genreID}"
        }
    }

    class CastDetailScreen : Route(route = "CastDetailScreen/{castID}") {
        fun withArgs(castID: String? = null): String {
            return "CastDetailScreen/${castID}"
        }
    }
    class FullDownloadedVideoScreen : Route(route = "FullDownloadedVideoScreen/{downloadID}") {
        /**
         * downloadID is non-null, so this path never holds the text "null" unless the caller
         * passes that string.
         */
        fun withArgs(downloadID: String): String {
            return "FullDownloadedVideoScreen/${downloadID}"
        }
    }
    class FullVideoScreen: Route(route = "FullVideoScreen/{videoID}/{playlistUUID}") {
        /**
         * Both arguments are optional, so withArgs() yields "FullVideoScreen/null/null".
         */
        fun withArgs(videoID: String? = null , playlistUUID: String? = null): String {
            return "FullVideoScreen/${videoID}/${playlistUUID}"
        }
    }

    class MyDownloadVideoScreen : Route(route = "MyDownloadVideoScreen/{showID}") {
        fun withArgs(showID: String): String {
            return "MyDownloadVideoScreen/${showID}"
        }
    }

    class MyPlaylistVideoScreen : Route(route = "MyPlaylistVideoScreen/{playlistID}/{uuid}") {
        /**
         * playlistID is required, but an omitted uuid gives a second segment of "null", for
         * example "MyPlaylistVideoScreen/7/null".
         */
        fun withArgs(playlistID: String, uuid: String? = null): String {
            return "MyPlaylistVideoScreen/${playlistID}/${uuid}"
        }
    }

    class ShowDetailScreen : Route(route = "ShowDetailScreen/{showID}/{seasonID}") {
        /**
         * seasonID is optional, so withArgs("42") gives "ShowDetailScreen/42/null".
         */
        fun withArgs(showID: String, seasonID: String? = null): String {
            return "ShowDetailScreen/${showID}/${seasonID}"
        }
    }
    class RadioDetailScreen : Route(route = "RadioDetailScreen/{showID}/{seasonID}/{audioID}") {
        /**
         * showID is required, while seasonID and audioID default to null. For example
         * withArgs("5", audioID = "9") gives "RadioDetailScreen/5/null/9".
         */
        fun withArgs(showID: String, seasonID: String? = null, audioID: String? = null): String {
            return "RadioDetailScreen/${showID}/${seasonID}/${audioID}"
        }
    }

    class LiveScreen: Route(route = "LiveScreen/{isRadio}/{channelID}") {
        /**
         * With no arguments the path is "LiveScreen/false/null", that is, not radio and with no
         * channel.
         */
        fun withArgs(isRadio: Boolean = false, channelID: String? = null): String {
            return "LiveScreen/${isRadio}/${channelID}"
        }
    }

    class DeviceManagementScreen : Route(route = "DeviceManagementScreen/{token}/{error}/{isFromSideMenu}/{tvActivationPin}")
    {
        /**
         * Written as an expression body, but builds the path the same way as the others. Defaults
         * give "DeviceManagementScreen/null/null/false/null".
         */
        fun withArgs(token: String? = null,error: String? = null,isFromSideMenu: Boolean = false,tvActivationPin: String? = null) =
            "DeviceManagementScreen/${token}/${error}/${isFromSideMenu}/${tvActivationPin}"
    }
}
