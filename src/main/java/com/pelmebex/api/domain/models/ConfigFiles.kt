/*
 * Immutable holder for app identity, version, endpoint URLs, analytics identifiers, notification
 * icon, salt and launcher Intent; only appName and launcherActivity have defaults, so every other
 * field must be passed when it is built.
 */
package com.pelmebex.api.domain.models

import android.content.Intent

data class ConfigFiles(
    val applicationID: String,
    val versionCode: Int,
    val baseUrl: String,
    val loginUrl: String,
    val analyticsUrl: String,
    val imageCdnUrl: String,
    val shareUrl: String,
    val urlKey: String,
    val urlUserID: String,
    val appID: String,
    val mangoAnalyticsDeviceID: String,
    val mangoAnalyticsPlatform: String,
    val os: String,
    val notificationIcon: Int,
    val appName: String = "",
    val salt: String,
    val launcherActivity: Intent = Intent()
)
