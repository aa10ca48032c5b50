// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the root ConstraintLayout of activity_initial_paywall and direct references to its
 * restore, close and buy buttons and its promoteYearly text, so callers read these views as fields
 * instead of searching by id.
 */
public final class ActivityInitialPaywallBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final Button restoreButton;
  @NonNull public final ImageButton closeButton;
  @NonNull public final MaterialButton buyButton;
  @NonNull public final TextView promoteYearly;

  /**
   * Each field is looked up once here with findViewById on the root, which searches the root and
   * its descendants.
   */
  private ActivityInitialPaywallBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    restoreButton = rootView.findViewById(R.id.restoreButton);
    closeButton = rootView.findViewById(R.id.closeButton);
    buyButton = rootView.findViewById(R.id.buyButton);
    promoteYearly = rootView.findViewById(R.id.promoteYearly);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitialPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitialPaywallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it only supplies layout params; the view is
    // added afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_initial_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitialPaywallBinding bind(@NonNull View rootView) {
    // The cast needs a ConstraintLayout root and throws ClassCastException for any other view.
    return new ActivityInitialPaywallBinding((ConstraintLayout) rootView);
  }
}
