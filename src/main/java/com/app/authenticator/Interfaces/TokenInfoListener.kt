/*
 * Listener notified with a TokenInfo once one has been received.
 */
package com.app.authenticator.Interfaces

import com.app.authenticator.Models.TokenInfo

interface TokenInfoListener {
    fun onTokenInfoReceived(tokenInfo: TokenInfo)
}
