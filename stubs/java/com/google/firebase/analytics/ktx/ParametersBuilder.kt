// Stand-in for Firebase Analytics' Kotlin extensions (not served here): collects event parameters in a Bundle.
package com.google.firebase.analytics.ktx

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()
}
