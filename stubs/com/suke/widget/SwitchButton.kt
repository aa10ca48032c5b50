// Stand-in for SwitchButton (com.suke.widget, JitPack only): appcompat's SwitchCompat gives
// isChecked and setOnCheckedChangeListener { view, isChecked -> }, fired on every state change.
package com.suke.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class SwitchButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
