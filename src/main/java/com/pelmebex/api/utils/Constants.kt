/*
 * Collects the app's shared constants in one Kotlin object: server error codes and messages,
 * content block type identifiers, genre IDs, web and social links, layout ratios and request keys.
 * All but one are const val, so their values are inlined at each use site. HAS_ANNOUNCEMENT_SHOWN
 * is the only mutable field, and every caller in the process shares it.
 */
package com.pelmebex.api.utils

object Constants {
    const val DEFAULT_AVATAR_IMAGE = "https://cdn.example/analytics/uploads/195/662fa1ed15.png"
    const val STR_ALL_CHANNELS = "All channels"
    const val STR_ALL_CATEGORIES = "All categories"
    /**
     * Evaluates to 0.5625 at compile time; it is kept as a Float so ratio math does not fall back
     * to integer division.
     */
    const val HORIZONTAL_CAROUSAL_ITEM_RATIO: Float = (9f / 16f)
    const val VERTICAL_CAROUSAL_ITEM_RATIO: Float = 1.7766991f
    const val ERROR_NO_SUCH_PROFILE = "There is no such profile."
    /**
     * This is in #RRGGBB form with no alpha byte.
     */
    const val DEFAULT_CATEGORY_THEME_COLOR = "#3E1BCC"
    const val API_CATCH_TIME = 0L
    const val ALL = "ALL"
    /**
     * Requires at least one digit, one lowercase and one uppercase letter, no whitespace and 8 or
     * more characters. For example, "Abcdefg1" passes and "abcdefg1" fails for lack of an
     * uppercase letter. The lookaheads are unanchored at the start, so the whitespace rule holds
     * only when the whole input is matched, as Regex.matches does. A partial find can skip past
     * the spaces.
     */
    const val PASSWORD_PATTERN = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}"
    /**
     * The two channel access values are lowercase snake_case and are compared case-sensitively.
     */
    const val CHANNEL_NOT_ALLOWED: String = "not_allowed"
    const val CHANNEL_ALLOWED: String = "allowed"
    const val ERROR_DEVICE_DELETED: String = "DEVICE_DELETED"
    const val ERROR_DEVICE_LOGGED_OUT: String = "DEVICE_LOGGED_OUT"
    const val ERROR_EMAIL_EXIST: String = "EMAIL_EXIST"
    const val ERROR_MOBILE_EXIST: String = "MOBILE_EXIST"
    /**
     * This holds the same string as ERROR_REGISTERED_DEVICE_REACH_LIMIT, so one response code
     * equals both constants.
     */
    const val ERROR_DEVICE_NOT_REGISTERED: String = "REGISTERED_DEVICE_REACH_LIMIT"
    const val ERROR_AUTH_NOT_VALID: String = "AUTH_NOT_VALID"
    const val ERROR_NOT_VALID_PIN: String = "NOT_VALID_PIN"
    const val ERROR_USER_EXIST: String = "USER_EXISTS"
    const val ERROR_PROFILE_NOT_FOUND: String = "PROFILE_NOT_FOUND"
    const val ERROR_MAX_PROFILES_COUNT_REACHED: String = "MAX_PROFILES_COUNT_REACHED"
    const val ERROR_TOKEN_NOT_MATCH: String = "TOKEN_NOT_MATCH"
    const val ERROR_PLAYLIST_NOT_FOUND: String = "PLAYLIST_NOT_FOUND"
    const val ERROR_PLAYLIST_ITEM_NOT_FOUND: String = "ITEM_NOT_FOUND"
    const val ERROR_MAX_PLAYLIST_REACHED: String = "MAX_PLAYLIST_REACHED"
    const val ERROR_PLAYLIST_ITEM_ADDED: String = "ITEM_ADDED"
    const val ERROR_PLAYLIST_ITEM_DELETED: String = "ITEM_DELETED"
    const val ERROR_PLAYLIST_ITEM_ALREADY_EXIST: String = "ITEM_ALREADY_EXIST"
    const val ERROR_NOT_VALID_SOCIAL_TOKEN: String = "NOT_VALID_SOCIAL_TOKEN"
    const val ERROR_NOT_VALID_PASSWORD: String = "NOT_VALID_PASSWORD"
    const val ERROR_CANNOT_DELETE_DEVICE: String = "CANNOT_DELETE_DEVICE"
    const val ERROR_USER_NOT_FOUND: String = "USER_NOT_FOUND"
    const val ERROR_INVALID_MOBILE_NUMBER: String = "INVALID_MOBILE_NUMBER"
    const val ERROR_INVALID_TOKEN: String = "INVALID_TOKEN"
    const val ERROR_REGISTERED_DEVICE_REACH_LIMIT: String = "REGISTERED_DEVICE_REACH_LIMIT"
    const val ERROR_LOGGED_IN_REACH_LIMIT: String = "LOGGED_IN_REACH_LIMIT"
    const val ERROR_USER_EMAIL_EXISTS: String = "USER_EMAIL_EXISTS"
    /**
     * Unlike the uppercase codes above, this and the two wait messages are full sentences, so
     * matching depends on the exact wording and punctuation.
     */
    const val ERROR_USER_EMAIL_EXISTS_2: String = "This Email is used before, please use another one."
    const val ERROR_UNKNOWN: String = "Unknown"
    /**
     * The two wait messages differ only in "minutes" versus "minute"; each spelling is a separate
     * constant.
     */
    const val ERROR_WAIT_FOR_MINUTE: String = "Please wait 1 minutes to send another code."
    const val ERROR_WAIT_FOR_MINUTE_2: String = "Please wait 1 minute to send another code."
    /**
     * "Banner" is capitalized, unlike the snake_case block types that follow. String equality is
     * case-sensitive, so this value must be compared exactly as written.
     */
    const val BLOCK_TYPE_BANNER = "Banner"
    const val BLOCK_TYPE_LATEST_AUDIOS = "latest_audios"
    const val BLOCK_TYPE_RESUME_LISTENING_AUDIO = "resume_listening_audio"
    const val BLOCK_TYPE_LATEST_EPISODE = "latest_episode"
    const val BLOCK_TYPE_LATEST_AUDIOS_IN_SHOW = "latest_audios_in_show"
    const val BLOCK_TYPE_LATEST_VIDEO_IN_SHOW = "latest_videos_in_show"
    const val BLOCK_TYPE_PLAYS = "plays"
    const val BLOCK_TYPE_SHOW_BY_CAST = "shows_by_cast"
    const val BLOCK_TYPE_SHOW_BY_CATEGORY = "shows_by_category"
    const val BLOCK_TYPE_LIVE_CHANNELS = "live_channels"
    const val BLOCK_TYPE_CUSTOM_VIDEOS = "custom_videos"
    const val BLOCK_TYPE_CUSTOM_AUDIOS = "custom_audios"
    const val BLOCK_TYPE_RESUME_WATCHING = "resume_watching"
    const val BLOCK_TYPE_SHOW_BANNER = "show_banner"
    const val BLOCK_TYPE_CATEGORY = "categories"
    const val BLOCK_TYPE_FAVORITE = "favorite_carousel"
    const val BLOCK_TYPE_MOST_WATCHED = "most_watched"
    const val BLOCK_TYPE_MOST_IN_COUNTRY = "most_in_country"
    const val BLOCK_TYPE_CATCHUP = "catchup"
    const val BLOCK_TYPE_ALL_CHANNELS = "all_channels"
    const val BLOCK_TYPE_CUSTOM_CATEGORIES = "custom_categories"
    const val BLOCK_TYPE_CUSTOM_LIVE_CHANNELS = "custom_live_channels"
    const val BLOCK_TYPE_RECOMMENDATION = "recommendation_module"
    const val BLOCK_TYPE_CUSTOM_KIDS_SHOW = "custom_kids_shows"
    const val BLOCK_TYPE_CUSTOM_CAROUSEL = "custom_carousel"
    const val BLOCK_TYPE_CUSTOM_CAROUSEL_RADIO = "custom_carousel_radio"
    const val BLOCK_TYPE_CUSTOM_CAST_CAROUSEL = "custom_cast_carousel"
    const val BLOCK_TYPE_VIDEO_BANNER = "video_banner"
    const val BLOCK_TYPE_MOST_FAVORITE_SHOWS = "most_favorite_shows"
    const val BLOCK_TYPE_MOST_SEARCHED = "most_searched"
    const val BLOCK_TYPE_MOST_SEARCHED_IN_COUNTRY = "most_searched_in_country"
    const val BLOCK_TYPE_EXTERNAL_LINK_BANNER = "external_link_banner"
    const val BLOCK_TYPE_ORIGINAL_CONTENT = "original_content"
    const val BLOCK_TYPE_FILMS = "films"
    const val ENABLE_TEST_ADS = false

    /**
     * The show key's value is "category_id", not a show-named field.
     */
    const val FAVORITE_SHOW_KEY = "category_id"
    const val FAVORITE_VIDEO_KEY = "video_id"
    /**
     * Genre IDs are strings, so they equal only string IDs with the same digits, never numeric
     * values.
     */
    const val PLAYS_GENRE_ID = "329"
    const val SERIES_GENRE_ID = "327"
    const val MOVIE_GENRE_ID = "328"
    const val RADIO_SERIES_GENRE_ID = "333"
    const val RADIO_PROGRAM_GENRE_ID = "332"
    const val SPORTS_GENRE_ID = "337"
    const val CONCERT_GENRE_ID = "335"
    const val KIDS_GENRE_ID = "334"
    /**
     * This is a lowercase two-letter country code, so an uppercase "ZA" is not equal to it.
     */
    const val SOUTH_AFRICA_COUNTRY_CODE = "za"
    const val SUBSCRIPTION_HISTORY = "https://app.example/rentals-history"

    const val BLOCK_TYPE_RADIO_ON_AIR = "radio_on_air"
    const val BLOCK_TYPE_TV_ON_AIR = "tv_on_air"

    const val SOCIAL_TWITTER = "https://twitter.com/exampleapp/"
    const val SOCIAL_SNAPCHAT = "https://www.snapchat.com/add/exampleapp"
    const val SOCIAL_FACEBOOK = "https://www.facebook.com/profile.php?id=000000000000000"
    const val SOCIAL_INSTAGRAM = "https://www.instagram.com/exampleapp/"
    const val SOCIAL_TIKTOK = "https://www.tiktok.com/@exampleapp"
    const val SOCIAL_YOUTUBE = "https://www.youtube.com/@exampleapp"
    const val SOCIAL_CONTACT_NUMBER = ""

    const val SOCIAL_EMAIL = ""

    const val APP_PRIVACY = "https://app.example/privacy-policy/no_layout"
    const val APP_CONTACT_US = "https://app.example/contact-us/no_layout"
    const val APP_FAQ = "https://app.example/faq/no_layout"
    const val APP_ABOUT_US = "https://app.example/about-us/no_layout"

    const val APP_TERMS = ""

    const val MANAGE_TV_LICENCE = ""

    /**
     * ANDROID_MOBILE is a prefix of ANDROID_TABLET, so a startsWith or contains check for the
     * mobile value also matches the tablet value.
     */
    const val ANDROID_TABLET = "android tablet"

    const val ANDROID_MOBILE = "android"

    const val DEFAULT_LOGGED_IN_REACH_LIMIT_URL = "https://app.example/device-management"

    const val ACTION_START_ACTIVITY_AGAIN = "ACTION_START_ACTIVITY_AGAIN"

    /**
     * This is the only var in the object. It starts as false each time the process loads the
     * object, and it is never persisted.
     */
    var HAS_ANNOUNCEMENT_SHOWN = false

    /**
     * The code is stored as digits only, with no leading "+".
     */
    const val DEFAULT_PHONE_CODE = "961"

    const val OMNY_ANALYTICS_TYPE_START = "Start"
    const val OMNY_ANALYTICS_TYPE_STOP = "Stop"

    /**
     * "Loading" is capitalized like "Banner", so it does not equal any of the snake_case block
     * types.
     */
    const val BLOCK_TYPE_LOADING = "Loading"

    const val DEFAULT_STRING_FOR_NAVIGATION = "default"
    const val ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN"

    const val ADJUST_REGISTRATION = "YOUR_ADJUST_REGISTRATION_EVENT_TOKEN"
    const val ADJUST_LOGIN = "YOUR_ADJUST_LOGIN_EVENT_TOKEN"
    const val ADJUST_SUBSCRIPTION = "YOUR_ADJUST_SUBSCRIPTION_EVENT_TOKEN"

    const val ADD_PROFILE_ID = "ADD"

}
