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
    private var api: ApiStub? = null

    /**
     * The API stand-in on a free port, with the app's `api.root` pointed at it; call before the Application
     * is created (@BeforeClass). One stand-in serves the whole run (the app's Retrofit clients keep the base
     * URL they were first built with), so its state carries over: tests that change an account use their own.
     */
    fun startApi(): ApiStub {
        val started = api ?: ApiStub.start(0).also { api = it }
        System.setProperty("api.root", started.baseUrl())
        SoftwareAndroidKeyStore.install()
        return started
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
    private var service: AudioService? = null

    fun bindServices() {
        check(service == null) { "the previous start was not ended: call TestHost.endStart() in @After" }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(AudioService::class.java).create().get().also { service = it }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        )
    }

    /** Ends the start's media session service while the test still runs (media3 keeps session ids process-wide). */
    fun endStart() {
        service?.onDestroy()
        service = null
    }
}
