// Stand-in for the Firebase Kotlin entry object com.google.firebase.ktx.Firebase (gone from the served firebase-common 23; the app imports this one).
package com.google.firebase.ktx

object Firebase
