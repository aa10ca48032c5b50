/*
 * Wraps the private SharedPreferences file AppPreferences behind one shared instance. getInstance
 * builds it from the application context on the first call, so it never holds an activity, and
 * returns that same instance afterwards. Setters use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.app.authenticator.Managers

import android.content.Context

class SharedPreferencesManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    // A missing value with a null default comes back as the text "null", which callers test for.
    fun getString(key: String, defaultValue: String?): String = prefs.getString(key, defaultValue) ?: "null"

    fun setString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    companion object {
        private var instance: SharedPreferencesManager? = null

        fun getInstance(context: Context): SharedPreferencesManager =
            instance ?: SharedPreferencesManager(context.applicationContext).also { instance = it }
    }
}
