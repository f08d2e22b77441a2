package com.view.common

import com.pelmebex.api.domain.models.ConfigFiles
import com.view.R

/**
 * The app's environment, read from system properties each time it is called, so runs and tests can
 * point it elsewhere before MyApplication.onCreate. "api.root" (default "http://127.0.0.1:8089/",
 * the local API stand-in) is the one address: MangoApi is served under "<root>api/", MangoAuthApi
 * under "<root>auth/", AnalyticsApi under "<root>analytics/" and images and media under
 * "<root>media/". The request key, user id, app id and signature salt are settings too
 * ("api.key", "api.userId", "api.appId", "api.salt"); their defaults are plain test values.
 */
fun getConfigs(): ConfigFiles {
    val root = System.getProperty("api.root", "http://127.0.0.1:8089/").let { if (it.endsWith("/")) it else "$it/" }
    return ConfigFiles(
        applicationID = "com.view",
        versionCode = 1,
        baseUrl = root + "api/",
        loginUrl = root + "auth/",
        analyticsUrl = root + "analytics/",
        imageCdnUrl = root + "media/",
        shareUrl = root,
        urlKey = System.getProperty("api.key", "stub-key"),
        urlUserID = System.getProperty("api.userId", "stub-user"),
        appID = System.getProperty("api.appId", "stub-app"),
        mangoAnalyticsDeviceID = "android",
        mangoAnalyticsPlatform = "android",
        os = "android",
        notificationIcon = R.drawable.notification_icon,
        salt = System.getProperty("api.salt", "stub-salt"),
    )
}
