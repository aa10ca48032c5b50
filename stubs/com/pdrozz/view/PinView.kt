// Stand-in for the PinView library (com.pdrozz.view, JitPack only): a 4-digit numeric PIN field.
package com.pdrozz.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PinView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(4))
    }

    fun requestFocusToPin(index: Int) {
        setSelection(minOf(index, length()))
    }

    fun clear() {
        setText("")
    }

    // Called after every change with the digits entered so far.
    fun setOnTextChangedListener(listener: (String?) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = listener(s?.toString())
        })
    }
}
