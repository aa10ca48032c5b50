/*
 * Maps each route name to the Activity class it opens. PageManager builds an explicit Intent from
 * activityClass, so a new screen needs a constant here.
 */
package com.app.authenticator.Router

import android.app.Activity
import com.app.authenticator.Activities.*

enum class ActivityRouter(val activityClass: Class<out Activity>) {
    onboarding(OnboardingActivity::class.java),
    pincodeonboarding(OnboardingPinCodeActivity::class.java),
    pincode(PinCodeActivity::class.java),
    reopen(ReOpenAppScreen::class.java),
    initialPaywall(InitialPaywallActivity::class.java),
    main(MainActivity::class.java),
    paywall(PaywallActivity::class.java),
    camera(ActivityScanQrCamera::class.java),
    manual(ManualQrAddActivity::class.java)
}
