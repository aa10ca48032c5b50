// Stand-in for FirebaseRemoteConfig and FirebaseRemoteConfigSettings: fetchAndActivate reads the
// Remote Config template JSON ({"parameters": {"key": {"defaultValue": {"value": "..."}}}}) named by
// system property `remoteconfig.template` and activates its values; with no property or an unreadable
// template the Task fails, as a fetch does offline. Absent keys give Firebase's defaults ("", false, 0).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException

class FirebaseRemoteConfig private constructor() {
    private var values: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {}

    fun fetchAndActivate(): Task<Boolean> = try {
        val path = System.getProperty("remoteconfig.template") ?: throw IOException("Remote config fetch failed: offline")
        val parameters = JsonParser.parseString(File(path).readText()).asJsonObject.getAsJsonObject("parameters")
        values = parameters.entrySet().mapNotNull { (key, param) ->
            param.asJsonObject.getAsJsonObject("defaultValue")?.get("value")?.let { key to it.asString }
        }.toMap()
        Tasks.forResult(true)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getString(key: String) = values[key] ?: ""

    fun getBoolean(key: String) = values[key]?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    fun getLong(key: String) = values[key]?.toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()
        fun getInstance() = instance
    }
}

// The template is read at every fetch, so the fetch interval is accepted and not kept.
class FirebaseRemoteConfigSettings {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this
        fun build() = FirebaseRemoteConfigSettings()
    }
}
