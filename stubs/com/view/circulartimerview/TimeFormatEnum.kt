// Stand-in for CircularTimerView's time unit (com.view.circulartimerview, JitPack only).
package com.view.circulartimerview

enum class TimeFormatEnum(val millis: Long) {
    SECONDS(1000)
}
