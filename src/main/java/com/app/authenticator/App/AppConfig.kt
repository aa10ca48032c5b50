/*
 * Mutable app-wide settings (links, contact, free limit, paywall flags), holding defaults until
 * MyApplication overwrites most from remote config.
 */
package com.app.authenticator.App

object AppConfig {
    var termsUrl = "https://www.appmaker.example/app/Universal-Authenticator/Terms/"
    var privacyUrl = "https://www.appmaker.example/app/Universal-Authenticator/Privacy/"
    var email = "hello@appmaker.example"

    var freeLimit = 1

    var showInitialPaywallOnStartup = false

    var bypassPremium = false
}
