package com.view.testing

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.audioplayer.data.services.AudioService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import stub.api.ApiStub
import stub.keystore.SoftwareAndroidKeyStore

/**
 * What the host gives the app before it starts: the API stand-in on a free port of this machine (the
 * app's `api.root` setting points at it), the device's key store, and a phone's device profile.
 */
object TestHost {
    /** Starts a fresh API stand-in and points the app at it; call before the Application is created (@BeforeClass). */
    fun startApi(): ApiStub {
        val api = ApiStub.start(0)
        System.setProperty("api.root", api.baseUrl())
        SoftwareAndroidKeyStore.install()
        return api
    }

    /** A phone's Build values (Robolectric's defaults describe no real device). */
    fun phoneProfile() {
        ShadowBuild.setBrand("google")
        ShadowBuild.setDevice("shiba")
        ShadowBuild.setProduct("shiba")
        ShadowBuild.setModel("Pixel 8")
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setHardware("shiba")
        ShadowBuild.setTags("release-keys")
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A.250205.002/12821496:user/release-keys")
    }

    /** What the system does when the app binds its manifest-declared media session service: creates it and hands over its binder. */
    fun bindServices() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        )
    }
}
