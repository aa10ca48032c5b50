// Stand-in for ML Kit's InputImage: holds the media image for the barcode scanner stand-in.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(internal val mediaImage: Image) {
    companion object {
        // QR decoding does not depend on the rotation.
        fun fromMediaImage(image: Image, rotationDegrees: Int) = InputImage(image)
    }
}
