// Stand-in for Firebase's FirebaseApp: Firebase's servers can't be had here, so there is nothing to set up.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    fun initializeApp(context: Context) {}
}
