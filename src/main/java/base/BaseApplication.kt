package base

import android.app.Application
import android.content.Intent
import com.app.tgtg.AppLifecycleListener
import com.app.tgtg.MainApplication
import com.app.tgtg.activities.login.LoginActivity
import repositories.AppStartRepository
import userdata.UserDataManager

/** Sets the application's injected fields from the app's single instances before its onCreate runs. */
abstract class BaseApplication : Application() {
    override fun onCreate() {
        val app = this as MainApplication
        app.workerFactory = g4.a_2()
        app.userDataManager = UserDataManager
        app.tooGoodToGoApi = AppInstances.api
        app.appLifecycleListener =
            AppLifecycleListener(this, AppStartRepository(this, AppInstances.api), AppInstances.eventRepository)
        // A session that the backend ends (401) returns to sign-in.
        UserDataManager.onLogout = {
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra("FIRST_RUN", false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        super.onCreate()
    }
}
