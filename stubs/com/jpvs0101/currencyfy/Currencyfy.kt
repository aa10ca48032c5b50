// Stand-in for Currencyfy (com.jpvs0101.currencyfy, JitPack only): formats an amount in the default locale.
package com.jpvs0101.currencyfy

import java.text.NumberFormat

object Currencyfy {
    // showDecimals: true gives two decimals (29.99 -> "29.99"), false rounds to a whole number ("30").
    // withSymbol: true puts the locale's currency symbol in ("$29.99"), false gives the number alone.
    fun currencyfy(amount: Double, showDecimals: Boolean, withSymbol: Boolean): String {
        val format = if (withSymbol) NumberFormat.getCurrencyInstance() else NumberFormat.getNumberInstance()
        val digits = if (showDecimals) 2 else 0
        format.minimumFractionDigits = digits
        format.maximumFractionDigits = digits
        return format.format(amount)
    }
}
