package userdata

import android.app.Application
import androidx.work.Configuration

/** Until the app's own Application is in the build: WorkManager starts on demand, as the app's does. */
class TestApplication : Application(), Configuration.Provider {
    override fun getWorkManagerConfiguration() = Configuration.Builder().build()
}
