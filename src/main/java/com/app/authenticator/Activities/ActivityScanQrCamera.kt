package com.app.authenticator.Activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.app.authenticator.Interfaces.TokenInfoListener
import com.app.authenticator.Models.TokenInfo
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.app.authenticator.databinding.ActivityScanQrCameraBinding
import com.buildtoapp.mlbarcodescanner.MLBarcodeCallback
import com.buildtoapp.mlbarcodescanner.MLBarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.TimeUnit
import unnamed.QRCodeDataManager

class ActivityScanQrCamera : AppCompatActivity(), TokenInfoListener {

    private lateinit var previewView: PreviewView
    private lateinit var imageAnalysis: ImageAnalysis
    /**
     * Set on the first onTokenInfoReceived call so later tokens are neither saved nor navigated.
     * The analyzer only gets this value once, when it is built, and does not see later changes.
     */
    private var isQRCodeProcessed = false
    private var tokenInfoListener: TokenInfoListener? = null
    private lateinit var backButton: ImageButton
    private lateinit var manualButton: Button
    private lateinit var binding: ActivityScanQrCameraBinding
    private lateinit var barcodeScanner: MLBarcodeScanner
    /**
     * Stays null until the analyzer reads an otpauth URI. Because the analyzer callback runs
     * before onTokenInfoReceived, the value is already set when that method reads it.
     */
    var qrCodeData: String? = null
    companion object {
        const val CAMERA_PERMISSION_REQUEST_CODE = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanQrCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        previewView = binding.previewView
        backButton = binding.backButton
        manualButton = binding.manuallyButton
        // previewView must be assigned before this call, because the provider listener reads its
        // surfaceProvider.
        startCamera( )
        backButton.setOnClickListener { onBackPressed()
        }
        manualButton.setOnClickListener {
            manualPage()
        }


    }

    fun setTokenInfoListener(listener: TokenInfoListener?) {
        tokenInfoListener = listener
    }
    fun manualPage(){
        PageManager.navigateToActivity(this, ActivityRouter.manual)
    }
    /**
     * Called by the analyzer on the main thread after a token has been built. It saves through
     * QRCodeDataManager and then opens the main screen, passing the scanned URI.
     */
    override fun onTokenInfoReceived(tokenInfo: TokenInfo) {
        if (!isQRCodeProcessed) { // Ensures the code runs only once
            isQRCodeProcessed = true

            QRCodeDataManager.addOrUpdateTokenInfo( tokenInfo,this )
            println("QR URI in onTokenInfoReceived: ${qrCodeData?.substringBefore("?")}")

            // If qrCodeData is null, nothing is navigated and only a log line is printed. finish
            // still runs in that case.
            qrCodeData?.let { PageManager.navigateToActivityAndShowAdded(this, targetActivity = ActivityRouter.main,
                it
            ) }
                ?: println("qrCodeData is null")


            finish()
        }
    }


    private fun initBarcodeScanner() {
        val callback = MLBarcodeCallback { displayValue, rawValue ->

        }

        barcodeScanner = MLBarcodeScanner(
            callback = callback,
            activity = this,
            lifecycleOwner = this,
            dp = dpToPx(this,30),
            graphicOverlay = binding.graphicOverlay,
            previewView = binding.previewView,
            autoFocusEnabled = true,
            showGallery = true,
            cameraPreviewResolution = Size(1024, 768)
        )

    }
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding happens on the UI thread after the
        // provider future completes.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Frames are analyzed on the main executor. With the default ImageAnalysis settings,
            // frames that arrive while one is being processed are dropped, and only the latest one
            // is kept.
            imageAnalysis = ImageAnalysis.Builder().build().apply {
                setAnalyzer(ContextCompat.getMainExecutor(this@ActivityScanQrCamera),
                    QrCodeImageAnalyzer(this@ActivityScanQrCamera, isQRCodeProcessed) { url ->
                        // URL'yi burada qrCodeData değişkenine atıyoruz
                        qrCodeData = url
                        println("QR Code Received in Activity: ${url.substringBefore("?")}")
                    }
                )
            }

            // Clears any use cases this provider bound earlier, so that only this preview and
            // analysis are bound to the activity's lifecycle.
            cameraProvider.unbindAll()

            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
        }, ContextCompat.getMainExecutor(this))
    }


    /**
     * Decodes QR codes in camera frames. It keeps a private copy of the processed flag, which it
     * sets after a paywall redirect or a successful otpauth parse. Once set, every later frame is
     * closed without being scanned.
     */
    class QrCodeImageAnalyzer(
        private val context: AppCompatActivity,
        private var isQRCodeProcessed: Boolean,
        private val onQRCodeDetected: (String) -> Unit
    ) : ImageAnalysis.Analyzer {

        private val scanner = com.google.mlkit.vision.barcode.BarcodeScanning.getClient(
            com.google.mlkit.vision.barcode.BarcodeScannerOptions.Builder()
            .setBarcodeFormats(com.google.mlkit.vision.barcode.Barcode.FORMAT_QR_CODE)
            .build()
        )

        /**
         * Each frame handed to ML Kit is closed in the complete listener, whatever the result.
         * CameraX delivers no new frames until the current ImageProxy is closed.
         */
        override fun analyze(imageProxy: ImageProxy) {
            if (isQRCodeProcessed) {
                imageProxy.close()
                return
            }

            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

                scanner.process(image)
                    .addOnSuccessListener { barcodes ->
                        for (barcode in barcodes) {
                            val url = barcode.rawValue
                            // The query holds the shared secret, so only the label is printed.
                            println("URL: ${url?.substringBefore("?")}")

                            // QR kod analizi için izin verilip verilmediğini kontrol et
                            if (!QRCodeDataManager.canScanQR(context)) {
                                // When the quota check fails, the flag stops further frames and
                                // the paywall opens. continue moves on to any other barcode found
                                // in the same frame.
                                isQRCodeProcessed = true
                                println("Limitiniz yok, paywall'a yönlendiriliyorsunuz.")
                                PageManager.navigateToActivity(context, ActivityRouter.paywall)
                                context.finish() // ActivityScanQrCamera'yı bitir
                                continue
                            }

                            // A scan is recorded for every barcode that passes the quota check,
                            // before its scheme is checked. Codes that are not otpauth codes are
                            // counted too.
                            QRCodeDataManager.recordQRScan(context)
                            url?.let {
                               // Only otpauth URIs lead to a token. Any other content is dropped
                               // without a message.
                               if (it.startsWith("otpauth://")) {
                                    val params = parseUriParams(it)
                                    val accountName = params["account"] ?: ""
                                    // A missing account, secret or issuer becomes an empty string.
                                    // The secret is uppercased before it is used for OTP
                                    // generation and storage.
                                    val secret = params["secret"]?.uppercase() ?: ""
                                    val issuer = params["issuer"] ?: ""

                                    val otp = com.app.authenticator.Helpers.OtpGenerator.generateOtp(secret)
                                    val nowMillis = System.currentTimeMillis()
                                    // The expiry is a fixed 30 seconds after the scan. For
                                    // example, nowMillis 1000 gives an expirationTime of 31000.
                                    val validityMillis = TimeUnit.SECONDS.toMillis(30)

                                    val tokenInfo = TokenInfo(
                                        accountName = accountName,
                                        issuer = issuer,
                                        secret = secret,
                                        otp = otp,
                                        expirationTime = nowMillis + validityMillis,
                                        addedTime = nowMillis
                                    )

                                    // The callback has to run before onTokenInfoReceived, because
                                    // that method reads qrCodeData to navigate.
                                    onQRCodeDetected(it)
                                    (context as? TokenInfoListener)?.onTokenInfoReceived(tokenInfo)
                                    (context as? ActivityScanQrCamera)?.qrCodeData = it
                                    isQRCodeProcessed = true
                                }
                            }
                        }
                    }
                    .addOnCompleteListener { imageProxy.close() }
            }
        }

        // Yardımcı Fonksiyonlar
        private fun parseUriParams(uri: String): Map<String, String> {
            val params = mutableMapOf<String, String>()
            val uriParts = uri.split("/", "?")
            // A URI with no label segment leaves both issuer and account unset. The label is
            // decoded only after splitting, so an encoded "/" inside it stays intact.
            if (uriParts.size > 3) {
                // A label without ":" is the account alone.
                val serviceParts = Uri.decode(uriParts[3]).split(":")
                if (serviceParts.size > 1) {
                    params["issuer"] = serviceParts[0]
                    params["account"] = serviceParts[1]
                } else {
                    params["account"] = serviceParts[0]
                }
            }
            // The query is read after the label, so an issuer in the query replaces the one taken
            // from the label.
            if (uri.contains("?")) {
                val query = uri.substringAfter("?")
                query.split("&").forEach {
                    // A pair without "=" gets an empty value. Anything after a second "=" is
                    // dropped. Values are percent-decoded.
                    val (key, value) = it.split("=") + ""
                    params[key] = Uri.decode(value)
                }
            }
            return params
        }

        private fun showInvalidQRCodeDialog() {
            context.runOnUiThread {
                AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setMessage("QR Code could not be understood. Please try again.")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        if (context is Activity) {
                            context.finish()
                        }
                    }
                    .show()
            }
        }
    }
    /**
     * The result is cut down to a whole number, not rounded. For example, 30 dp at density 2.75
     * gives 82.5, which becomes 82 px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
