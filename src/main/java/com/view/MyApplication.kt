/*
 * Sets up process-wide state when the app starts. attachBaseContext runs before onCreate and wraps
 * the base context in an Arabic locale, so later resource lookups resolve Arabic strings. onCreate
 * stores the application context and then builds the in-app-purchase helper, the audio module, the
 * player library and the Adjust analytics SDK. The context, the purchase helper and the audio
 * module are exposed through companion lateinit fields. The player library is told whether Google
 * Play services are usable, and onTerminate releases the purchase helper.
 */
package com.view

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.IAPHelper
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.di.AudioModule
import com.pelmebex.player.MangoPlayerApplication
import com.view.common.getConfigs
import com.view.common.setLocale
import com.view.presentation.screens.mainActivity.MainActivity

class MyApplication : Application() {
    /**
     * These fields are assigned in onCreate, and reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var mContext: Context
        lateinit var iapHelper: IAPHelper
        lateinit var audioModule: AudioModule
    }

    /**
     * The delegate gives one preferences DataStore per process under this file name, and onCreate
     * passes it to MangoApplication.onCreate.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "MangoDataStore")

    override fun onCreate() {
        super.onCreate()
        UtilMethods.logMethod("okhttp_IAP123_onCreate", "onCreate")
        // This must come before the IAPHelper construction, because the helper is built from
        // mContext.
        mContext = this
        iapHelper = IAPHelper(mContext)
        MangoApplication.onCreate(
            this, dataStore = dataStore, configFiles = getConfigs().copy(
                appName = getString(R.string.app_name),
                launcherActivity = Intent(this, MainActivity::class.java),
            )
        )
        audioModule = AudioModule(this)
        MangoPlayerApplication.initialize(
            this,
            "KuwaitAndroidFlavour",
            isGooglePlayServiceAvailable = checkGooglePlayServices()
        )
        //.....analytics
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        // The environment is fixed to production, so the SDK reports events as live traffic.
        val config = AdjustConfig(this, appToken, environment)

        config.setLogLevel(LogLevel.VERBOSE)
        Adjust.initSdk(config)
    }

    override fun attachBaseContext(base: Context?) {
        // base may be null, and the safe call then passes null straight to super.
        super.attachBaseContext(base?.setLocale("ar"))
        UtilMethods.logMethod("attachBaseContext123_", base)
    }

    private fun checkGooglePlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Any status other than SUCCESS, including one the user could resolve by updating, is
        // reported as unavailable.
        return resultCode == ConnectionResult.SUCCESS
    }

    override fun onTerminate() {
        super.onTerminate()
        UtilMethods.logMethod("okhttp_IAP123_onTerminate", "onTerminate")
        iapHelper.destroy()
    }
}
