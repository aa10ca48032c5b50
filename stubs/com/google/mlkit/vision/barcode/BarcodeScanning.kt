// Stand-in for ML Kit barcode scanning (BarcodeScanning, BarcodeScannerOptions, BarcodeScanner, Barcode): its
// engine is native Android code; this one decodes QR codes from the image's plane-0 luminance with ZXing.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class Barcode internal constructor(val rawValue: String?) {
    companion object {
        const val FORMAT_QR_CODE = 256
    }
}

// Only QR codes are read (the app asks for FORMAT_QR_CODE).
class BarcodeScannerOptions private constructor() {
    class Builder {
        fun setBarcodeFormats(format: Int) = this
        fun build() = BarcodeScannerOptions()
    }
}

class BarcodeScanner internal constructor() {
    fun process(image: InputImage): Task<List<Barcode>> {
        val media = image.mediaImage
        val plane = media.planes[0]
        val buffer = plane.buffer.duplicate()
        val luma = ByteArray(buffer.remaining()).also { buffer.get(it) }
        val source = PlanarYUVLuminanceSource(
            luma, plane.rowStride, media.height, 0, 0, media.width, media.height, false
        )
        val barcodes = try {
            listOf(Barcode(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text))
        } catch (e: ReaderException) {
            emptyList()
        }
        return Tasks.forResult(barcodes)
    }
}

object BarcodeScanning {
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner()
}
