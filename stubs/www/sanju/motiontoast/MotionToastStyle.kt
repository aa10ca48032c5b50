// Stand-in for MotionToast's styles (www.sanju.motiontoast, JitPack only).
package www.sanju.motiontoast

enum class MotionToastStyle {
    SUCCESS, ERROR, INFO
}
