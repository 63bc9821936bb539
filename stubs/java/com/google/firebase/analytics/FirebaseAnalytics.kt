// Stand-in for Firebase Analytics (not served here): logEvent writes the event and its parameters to android.util.Log.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Log.i("FirebaseAnalytics", "event $name {$values}")
    }
}
