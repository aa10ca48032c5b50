package com.app.authenticator.Managers

import android.content.Context

class SharedPreferencesManager private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    // A missing value with a null default comes back as the text "null", which callers test for.
    fun getString(key: String, defaultValue: String?): String = prefs.getString(key, defaultValue) ?: "null"

    fun setString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    companion object {
        private var instance: SharedPreferencesManager? = null

        // Bound to the application context; a new application (as in each Robolectric test) gets a new instance.
        fun getInstance(context: Context): SharedPreferencesManager {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: SharedPreferencesManager(app).also { instance = it }
        }
    }
}
