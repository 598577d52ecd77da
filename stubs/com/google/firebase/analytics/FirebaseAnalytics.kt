// Stand-in for the analytics SDK (a service, not rebuilt): only its collection switch; sends nothing.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    var collectionEnabled = false
        private set

    fun a() {
        collectionEnabled = true
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}
