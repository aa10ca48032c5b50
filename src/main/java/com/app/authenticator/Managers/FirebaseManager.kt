/*
 * Gives the app one shared Firebase Remote Config instance, created lazily on first use, plus
 * Crashlytics switches. initialize sets a zero minimum fetch interval, so each fetchRemoteConfig
 * asks the server rather than reusing a cached fetch; values are then read through the typed
 * getters, and fetch failures are recorded in Crashlytics.
 */
package com.app.authenticator.Managers

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object FirebaseManager {

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    private const val REMOTE_CONFIG_CACHE_EXPIRATION_SECONDS: Long = 0

    fun initialize() {
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(REMOTE_CONFIG_CACHE_EXPIRATION_SECONDS)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    /**
     * onComplete runs only after a successful fetch and activate; on failure the exception is
     * recorded and onComplete is not called.
     */
    fun fetchRemoteConfig(onComplete: () -> Unit) {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    onComplete()
                } else {
                    task.exception?.let { logException(it) }
                }
            }
    }

    fun initializeCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    fun logException(e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
