// Stand-in for Firebase's ktx entry point: Firebase.initialize(context) sets up the stand-in FirebaseApp.
package com.google.firebase.ktx

import android.content.Context
import com.google.firebase.FirebaseApp

object Firebase

fun Firebase.initialize(context: Context) = FirebaseApp.initializeApp(context)
