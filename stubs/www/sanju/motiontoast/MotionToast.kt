// Stand-in for MotionToast (www.sanju.motiontoast, JitPack only): shows "title\nmessage" as a plain
// Toast at the given gravity; style and font are not drawn.
package www.sanju.motiontoast

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.widget.Toast

object MotionToast {
    const val GRAVITY_BOTTOM = Gravity.BOTTOM
    const val LONG_DURATION = 5000L

    fun darkToast(activity: Activity, title: String, message: String, style: MotionToastStyle, gravity: Int, duration: Long, font: Typeface?) {
        val length = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(activity, "$title\n$message", length).apply { setGravity(gravity, 0, 0) }.show()
    }
}
