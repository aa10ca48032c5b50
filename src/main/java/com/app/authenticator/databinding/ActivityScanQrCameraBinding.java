// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.buildtoapp.mlbarcodescanner.GraphicOverlay;

/**
 * Binds activity_scan_qr_camera: the camera preview, the back and manual-entry buttons and the
 * barcode scanner library's graphic overlay, under a ConstraintLayout root.
 */
public final class ActivityScanQrCameraBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * A CameraX PreviewView, the surface a camera Preview use case renders into.
   */
  @NonNull public final PreviewView previewView;
  @NonNull public final ImageButton backButton;
  @NonNull public final Button manuallyButton;
  /**
   * Found by the snake_case id graphic_overlay, unlike the camelCase ids of the other fields.
   */
  @NonNull public final GraphicOverlay graphicOverlay;

  /**
   * Fields are filled from the given root in one pass, and the binding stays tied to that root.
   */
  private ActivityScanQrCameraBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    previewView = rootView.findViewById(R.id.previewView);
    backButton = rootView.findViewById(R.id.backButton);
    manuallyButton = rootView.findViewById(R.id.manuallyButton);
    graphicOverlay = rootView.findViewById(R.id.graphic_overlay);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, then attach if asked, so the binding's root is the layout itself and never
    // the parent.
    View root = inflater.inflate(R.layout.activity_scan_qr_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrCameraBinding bind(@NonNull View rootView) {
    return new ActivityScanQrCameraBinding((ConstraintLayout) rootView);
  }
}
