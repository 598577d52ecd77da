// Stand-in for Play services' result status.
package com.google.android.gms.common.api

class Status(val statusMessage: String?)
