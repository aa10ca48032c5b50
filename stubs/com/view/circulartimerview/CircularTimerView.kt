// Stand-in for CircularTimerView (com.view.circulartimerview, JitPack only): a progress ring with a
// text in the middle, and a countdown that moves the ring and reports each tick.
package com.view.circulartimerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class CircularTimerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = Color.BLUE }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; isFakeBoldText = true }
    private val box = RectF()
    private var maxValue = 100f
    private var current = 0f
    private var text = ""

    private val ticker = Handler(Looper.getMainLooper())
    private var listener: CircularTimerListener? = null
    private var totalMs = 0L
    private var intervalMs = 0L
    private var endAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            val l = listener ?: return
            val left = maxOf(0L, endAt - SystemClock.uptimeMillis())
            current = maxValue * (totalMs - left) / totalMs
            if (left == 0L) {
                l.onTimerFinished()
            } else {
                // The listener's text is shown; an empty one shows the seconds left.
                text = l.updateDataOnTick(left).ifEmpty { ((left + 999) / 1000).toString() }
                ticker.postDelayed(this, intervalMs)
            }
            invalidate()
        }
    }

    fun setProgressBackgroundColor(color: Int) {
        arc.color = color
        invalidate()
    }

    fun setMaxValue(value: Float) {
        maxValue = value
        invalidate()
    }

    fun setProgress(value: Int) {
        current = value.toFloat()
        invalidate()
    }

    fun getProgress(): Float = current

    fun setText(value: String) {
        text = value
        invalidate()
    }

    // time counts in format's unit, interval in milliseconds.
    fun setCircularTimerListener(listener: CircularTimerListener, time: Int, format: TimeFormatEnum, interval: Int) {
        this.listener = listener
        totalMs = time * format.millis
        intervalMs = interval.toLong()
    }

    fun startTimer() {
        ticker.removeCallbacks(tick)
        endAt = SystemClock.uptimeMillis() + totalMs
        ticker.post(tick)
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        val stroke = size / 10
        track.strokeWidth = stroke
        arc.strokeWidth = stroke
        box.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2)
        box.offset((width - size) / 2, (height - size) / 2)
        canvas.drawOval(box, track)
        if (maxValue > 0) canvas.drawArc(box, -90f, 360f * current.coerceIn(0f, maxValue) / maxValue, false, arc)
        label.color = arc.color
        label.textSize = size * 0.35f
        canvas.drawText(text, width / 2f, height / 2f - (label.descent() + label.ascent()) / 2, label)
    }
}
