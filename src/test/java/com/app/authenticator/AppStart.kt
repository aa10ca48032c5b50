/*
 * Starts whatever activity the manifest marks as the launcher, then moves the paused main looper's
 * clock two seconds so its delayed start fires. It then builds the next activity that start
 * recorded and reports its visible texts and a PNG rendering of it. Each step reads what the step
 * before it left on the looper or on the shadow activity.
 */
package com.app.authenticator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's part of starting the app, as a phone does it: Robolectric creates MyApplication from the
 * manifest, this launches the manifest's launcher activity, runs the main looper through the splash
 * delay, follows the activity it starts, prints that screen's texts and writes a screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws NoSuchElementException when the package declares no launcher activity;
        // when it declares several, the first one queryIntentActivities returns is used.
        val launcher = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        val splash = Robolectric.buildActivity(Class.forName(launcher.name) as Class<out Activity>, launch).setup().get()
        // idleFor moves the clock forward and runs every task due by then. A splash delay over two
        // seconds leaves no started intent, and the next two lines then fail with a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Reading nextStartedActivity consumes the recorded intent, so a second read would give
        // the one after it, or null.
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next)
            .setup().get()
        // Runs what the new screen posted during setup, without moving the clock, so texts set by
        // posted callbacks appear in the listing and the screenshot.
        shadowOf(Looper.getMainLooper()).idle()

        println("Screen: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target/ must already exist, because
        // outputStream does not create parent folders.
        val file = File("target/${screen.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the tree depth-first in child order. A view that is INVISIBLE or GONE drops its whole
     * subtree, and a blank text is dropped by the filter.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
