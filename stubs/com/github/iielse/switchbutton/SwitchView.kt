// Stand-in for SwitchView (com.github.iielse.switchbutton, JitPack only): a switch whose tap asks
// the listener, which sets the state through toggleSwitch. Without a listener a tap toggles.
package com.github.iielse.switchbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class SwitchView(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {
    interface OnStateChangedListener {
        fun toggleToOn(view: SwitchView)
        fun toggleToOff(view: SwitchView)
    }

    private var listener: OnStateChangedListener? = null
    private var byCode = false

    fun setOnStateChangedListener(listener: OnStateChangedListener) {
        this.listener = listener
    }

    fun toggleSwitch(on: Boolean) {
        byCode = true
        isChecked = on
        byCode = false
    }

    // A tap or drag lands here: hand the change to the listener instead of making it.
    override fun setChecked(checked: Boolean) {
        val l = listener
        if (byCode || l == null || checked == isChecked) super.setChecked(checked)
        else if (checked) l.toggleToOn(this) else l.toggleToOff(this)
    }
}
