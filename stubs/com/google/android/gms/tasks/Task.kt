// Stand-in for Play services' Task: already done, with or without a failure.
package com.google.android.gms.tasks

import android.app.Activity

class Task(private val failure: Exception?) {
    fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task {
        failure?.let { listener.onFailure(it) }
        return this
    }
}
