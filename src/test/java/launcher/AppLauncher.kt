/*
 * Drives the app from the command line as one JUnit test. It starts the backend, runs the startup
 * provider, launches the activity from the manifest's launcher intent, then applies each step of
 * the steps system property to the current activity. After the start and after each step, show
 * follows any activities that were started, prints the visible view tree and writes a PNG. Native
 * graphics mode makes drawing onto the Canvas produce real pixels. The activity field is shared
 * state: steps act on it and show replaces it.
 */
package launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testing.TestHost

/**
 * The start command (see README): starts the backend stand-in, launches the app's launcher activity, runs the
 * steps of -Dsteps ("tap:id;type:id=text;back"), and after each prints the screen and writes target/screens/N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * This holds the activity on top, which show reassigns whenever a step starts another one.
     */
    private lateinit var activity: Activity

    @Test
    fun run() {
        val server = TestHost.startServer()
        val app = RuntimeEnvironment.getApplication()
        // the manifest's startup provider, which Robolectric does not run: it starts the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The !! fails at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        show(0, "start")
        System.getProperty("steps").orEmpty().split(';').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val (action, target) = (step.trim() + ":").split(':', limit = 2).map { it.trimEnd(':') }
            when (action) {
                "tap" -> view(target).let { if (it.isEnabled) it.performClick() else println("$target is disabled") }
                "type" -> (view(target.substringBefore('=')) as EditText).setText(target.substringAfter('='))
                "back" -> activity.onBackPressed()
                else -> error("Unknown step: $step")
            }
            // Steps are numbered from 1 because 0 is the start screen.
            show(i + 1, step)
        }
        server.stop()
    }

    private fun view(idName: String): View {
        // getIdentifier gives 0 for an unknown name, and a name with no view on the current
        // activity ends the run with the error below.
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        return activity.findViewById(id) ?: error("No view $idName on ${activity.javaClass.simpleName}")
    }

    /** Follows the activities the step started, then prints the visible views and writes a PNG. */
    private fun show(n: Int, step: String) {
        // Without a condition, settle runs all 50 rounds, about five seconds.
        TestHost.settle()
        // Each started activity is built in turn and becomes current, so after a chain of launches
        // the last one is shown.
        while (true) activity = TestHost.nextActivity()?.also { TestHost.settle() } ?: break
        val root = activity.window.decorView
        println("== $n $step -> ${activity.javaClass.simpleName}")
        print(root, "")
        // Bitmap.createBitmap rejects a zero width or height, which an unmeasured decor view would
        // have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        val file = File("target/screens/$n.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View, indent: String) {
        // Invisible and gone views are skipped together with their whole subtrees.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and an id with no resource entry makes
        // getResourceEntryName throw, which runCatching turns into null.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.let {
            "\"${it.text}\"" + (if (it.isEnabled) "" else " (disabled)") + (if ((it as? CompoundButton)?.isChecked == true) " (checked)" else "")
        }
        // The && binds tighter than ||. A view prints if it has an id name, or if its quoted text
        // is more than "". An empty disabled field ("" (disabled)) still prints.
        if (id != null || !text.isNullOrEmpty() && text != "\"\"") println("$indent${id ?: view.javaClass.simpleName} ${text.orEmpty()}")
        // Each level of children is indented two more spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
