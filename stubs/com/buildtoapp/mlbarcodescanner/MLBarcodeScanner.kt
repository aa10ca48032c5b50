// Stand-in for the JitPack mlbarcodescanner library: the app only constructs MLBarcodeScanner in an unused
// function (it scans with its own CameraX analyzer), and lays out GraphicOverlay as an empty view.
package com.buildtoapp.mlbarcodescanner

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner

fun interface MLBarcodeCallback {
    fun onNewBarcodeScanned(displayValue: String, rawValue: String)
}

class MLBarcodeScanner(
    callback: MLBarcodeCallback,
    activity: AppCompatActivity,
    lifecycleOwner: LifecycleOwner,
    dp: Int,
    graphicOverlay: GraphicOverlay,
    previewView: PreviewView,
    autoFocusEnabled: Boolean,
    showGallery: Boolean,
    cameraPreviewResolution: Size
)

class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
