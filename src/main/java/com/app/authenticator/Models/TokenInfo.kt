package com.app.authenticator.Models

/**
 * One stored account. Kept as a plain class: the list is matched and removed by object identity,
 * and Gson stores the properties below by name.
 */
class TokenInfo(
    accountName: String,
    var issuer: String,
    secret: String,
    var otp: String,
    expirationTime: Long,
    addedTime: Long
) {
    var account: String = accountName
    var secretKey: String = secret
    var nextOtpTime: Long = expirationTime
    var lastUpdatedTime: Long = addedTime
}
