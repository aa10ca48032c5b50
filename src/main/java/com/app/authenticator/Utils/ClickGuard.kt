package com.app.authenticator.Utils

import android.os.SystemClock
import android.view.View

/** Runs action on a click, ignoring further clicks that come within interval ms of the last accepted one. */
fun View.onClickWithGuard(interval: Long = 1000L, action: () -> Unit) {
    var lastClick = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval) {
            lastClick = now
            action()
        }
    }
}
