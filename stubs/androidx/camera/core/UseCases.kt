// Stand-in for CameraX core (CameraSelector, Preview, ImageAnalysis, ImageProxy): no camera here; frames come
// from androidx.camera.lifecycle.ProcessCameraProvider when the camera.picture setting names a picture.
package androidx.camera.core

import android.media.Image
import java.util.concurrent.Executor

class CameraSelector private constructor() {
    companion object {
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

abstract class UseCase

// The preview shows nothing: the stand-in camera only feeds ImageAnalysis.
class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    class Builder {
        fun build() = Preview()
    }

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {}
}

class ImageAnalysis private constructor() : UseCase() {
    interface Analyzer {
        fun analyze(imageProxy: ImageProxy)
    }

    class Builder {
        fun build() = ImageAnalysis()
    }

    internal var executor: Executor? = null
    internal var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }
}

class ImageInfo internal constructor(val rotationDegrees: Int)

class ImageProxy internal constructor(val image: Image?, val imageInfo: ImageInfo) {
    internal var isClosed = false

    fun close() {
        isClosed = true
        image?.close()
    }
}
