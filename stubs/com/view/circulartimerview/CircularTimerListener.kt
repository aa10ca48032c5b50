// Stand-in for CircularTimerView's listener (com.view.circulartimerview, JitPack only).
package com.view.circulartimerview

interface CircularTimerListener {
    // Returns the text to show for this tick.
    fun updateDataOnTick(remainingTimeInMs: Long): String
    fun onTimerFinished()
}
