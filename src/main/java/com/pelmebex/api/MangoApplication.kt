/*
 * Holds process-wide state that onCreate fills in: the context, config, dependency module, Android
 * ID and a manufacturer-model device name; reading any of the lateinit fields before onCreate runs
 * throws.
 */
package com.pelmebex.api

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.di.AppModule
import com.pelmebex.api.domain.models.ConfigFiles
import com.pelmebex.api.utils.UtilMethods

object MangoApplication {
    lateinit var configFiles: ConfigFiles
    lateinit var deviceID: String
    lateinit var appModule : AppModule
    lateinit var deviceName : String
    lateinit var instance: Context

    val deviceType: String
        get() = if (UtilMethods.isTablet()) "tablet" else "mobile"

    /**
     * Lets callers check whether onCreate has run without touching appModule, since reading an
     * unset lateinit property throws.
     */
    val isAppModuleInitialized: Boolean
        get() = ::appModule.isInitialized

    fun onCreate(mContext: Context, dataStore: DataStore<Preferences>, configFiles: ConfigFiles) {
        instance = mContext
        this.configFiles = configFiles
        appModule = AppModule(mContext, dataStore)
        deviceID = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        deviceName = "${Build.MANUFACTURER}-${Build.MODEL}"
        UtilMethods.logMethod("deviceName123_","${Build.MANUFACTURER}-${Build.MODEL}")
    }

    fun updateParamFromConfig( key: String, salt: String) {
        // copy keeps every other ConfigFiles field and replaces only urlKey and salt, so
        // configFiles must already be set.
        configFiles = configFiles.copy(urlKey = key, salt = salt)
    }
}
