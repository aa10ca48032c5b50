// Stand-in for CameraX's ProcessCameraProvider: the "camera" is the picture file named by the system property
// camera.picture (none: no frames). While the bound owner is at least STARTED, each bound ImageAnalysis gets that
// picture as a frame every FRAME_MS on the main looper's clock, once the previous frame is closed.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.ImageFormat
import android.media.Image
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

class ProcessCameraProvider private constructor() {
    private val feeds = mutableListOf<Feed>()

    fun unbindAll() {
        feeds.forEach { it.handler.removeCallbacks(it) }
        feeds.clear()
    }

    /**
     * CameraX picks a device by cameraSelector and returns the bound Camera; this stub ignores the
     * selector, returns nothing and feeds only ImageAnalysis use cases.
     */
    fun bindToLifecycle(owner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        val path = System.getProperty("camera.picture") ?: return
        val picture = ImageIO.read(File(path)) ?: error("camera.picture is not a readable picture: $path")
        val w = picture.width
        val h = picture.height
        // Luminance, one byte per pixel, row stride = width.
        val luma = ByteArray(w * h) { i ->
            val rgb = picture.getRGB(i % w, i / w)
            ((299 * (rgb shr 16 and 255) + 587 * (rgb shr 8 and 255) + 114 * (rgb and 255)) / 1000).toByte()
        }
        useCases.filterIsInstance<ImageAnalysis>().forEach { feeds += Feed(owner, it, luma, w, h).also(Feed::post) }
    }

    private inner class Feed(
        val owner: LifecycleOwner, val analysis: ImageAnalysis, val luma: ByteArray, val w: Int, val h: Int
    ) : Runnable {
        var frame: ImageProxy? = null
        val handler = Handler(Looper.getMainLooper())

        fun post() = handler.postDelayed(this, FRAME_MS)

        override fun run() {
            val state = owner.lifecycle.currentState
            if (state == Lifecycle.State.DESTROYED) {
                feeds.remove(this)
                return
            }
            val analyzer = analysis.analyzer
            val executor = analysis.executor
            if (state.isAtLeast(Lifecycle.State.STARTED) && frame?.isClosed != false && analyzer != null && executor != null) {
                val proxy = ImageProxy(LumaImage(luma, w, h), ImageInfo(0))
                frame = proxy
                executor.execute { analyzer.analyze(proxy) }
            }
            post()
        }
    }

    // A one-plane luminance (Y8) frame.
    private class LumaImage(luma: ByteArray, private val w: Int, private val h: Int) : Image() {
        private val time = SystemClock.elapsedRealtimeNanos()
        private val plane = object : Plane() {
            private val buffer = ByteBuffer.wrap(luma).asReadOnlyBuffer()
            override fun getRowStride() = w
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = buffer
        }

        /**
         * Frames are one-plane Y8, while CameraX's ImageAnalysis delivers YUV_420_888 by default.
         */
        override fun getFormat() = ImageFormat.Y8
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = time
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf<Plane>(plane)
        override fun close() {}
    }

    companion object {
        const val FRAME_MS = 100L
        private val instance = ProcessCameraProvider()

        /**
         * This future is already complete, while CameraX's may complete only after the camera has
         * been initialized.
         */
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
