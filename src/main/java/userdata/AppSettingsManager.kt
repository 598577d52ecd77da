package userdata

import android.content.Context

/** Owner of the stored app settings; they are written only while it has a context. */
class AppSettingsManager(val context: Context?)
