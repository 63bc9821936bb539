/*
 * Sends named analytics events through one Firebase Analytics instance, created lazily on the
 * first call; each event carries an empty parameter bundle.
 */
package com.soltarex.utils

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseEvent
{

    private val firebaseAnalytics : FirebaseAnalytics by lazy {   Firebase.analytics }

    fun logEvent(event:String)
    {
        firebaseAnalytics.logEvent(event,ParametersBuilder().bundle)
    }

}
