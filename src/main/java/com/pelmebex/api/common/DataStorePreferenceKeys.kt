package com.pelmebex.api.common

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * The quoted names are what DataStore persists, so renaming one orphans existing stored values.
 * Names are case-sensitive, so "enable_Mobile_Login" must stay exact. Each key is also typed;
 * reusing a name with another type conflicts. DOWNLOAD_QUALITY is boolean, and HOME_PAGE_DIALOG
 * stores a string set.
 */
object DataStorePreferenceKeys {
  val USER_DATA = stringPreferencesKey("userData")
  val PROFILE_DATA = stringPreferencesKey("profileData")
  val REMEMBER_ME_CREDENTIALS = stringPreferencesKey("remember_me_credentials")
  val COUNTRY_CODE = stringPreferencesKey("country_code")
  val COUNTRY_NAME = stringPreferencesKey("country_name")
  val COUNTRY_IP = stringPreferencesKey("country_ip")
  val COUNTRY_LIST = stringPreferencesKey("country_list")
  val PROVINCE_LIST = stringPreferencesKey("province_list")
  val DOWNLOAD_WIFI_ONLY = booleanPreferencesKey("download_wifi_only")
  val DOWNLOAD_QUALITY = booleanPreferencesKey("download_quality")
  val FIREBASE_TOKEN = stringPreferencesKey("firebase_token")
  val HOME_PAGE_DIALOG = stringSetPreferencesKey("home_page_dialog_id")
  val APP_LANGUAGE = stringPreferencesKey("app_language")
  val WATERMARK_POSITION = stringPreferencesKey("watermark_position")
  val WATERMARK_LOGO = stringPreferencesKey("watermark_logo")
  val ENABLE_MOBILE_LOGIN = booleanPreferencesKey("enable_Mobile_Login")
  val NEXT_EPISODE_PERCENTAGE = stringPreferencesKey("next_episode_percentage")
  val SKIP_INTRO_AFTER = stringPreferencesKey("skip_intro_after")
  val CONTINUE_AS_GUEST = booleanPreferencesKey("continue_as_guest")
  val CONTINUE_AS_GUEST_VISIBILITY = booleanPreferencesKey("continue_as_guest_visibility")
  val RENTAL_VISIBILITY = booleanPreferencesKey("rental_visibility")
}
