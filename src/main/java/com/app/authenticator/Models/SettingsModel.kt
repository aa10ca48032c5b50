/*
 * Pairs a title with an Int image; equality compares both fields.
 */
package com.app.authenticator.Models

data class SettingsModel(val title: String, val image: Int)
