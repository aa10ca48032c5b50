// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds activity_main_paywall, exposing the two plan containers with their price texts, the
 * subscribe, close and restore buttons, the header image and the promote text.
 */
public final class ActivityMainPaywallBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * The yearly and monthly containers are themselves ConstraintLayouts inside the root layout.
   */
  @NonNull public final ConstraintLayout yearlyContainer;
  @NonNull public final ConstraintLayout monthlyContainer;
  /**
   * Price texts are separate fields from their containers; all are found from the root, not from a
   * container.
   */
  @NonNull public final TextView yearlyPrice;
  @NonNull public final TextView monthlyPrice;
  @NonNull public final MaterialButton buySubButton;
  @NonNull public final ImageButton closeButton;
  @NonNull public final Button restoreButton;
  @NonNull public final ImageView headerImage;
  @NonNull public final TextView promoteText;

  /**
   * One lookup per public field, all against the root; order does not matter since none depends on
   * another.
   */
  private ActivityMainPaywallBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    yearlyContainer = rootView.findViewById(R.id.yearlyContainer);
    monthlyContainer = rootView.findViewById(R.id.monthlyContainer);
    yearlyPrice = rootView.findViewById(R.id.yearlyPrice);
    monthlyPrice = rootView.findViewById(R.id.monthlyPrice);
    buySubButton = rootView.findViewById(R.id.buySubButton);
    closeButton = rootView.findViewById(R.id.closeButton);
    restoreButton = rootView.findViewById(R.id.restoreButton);
    headerImage = rootView.findViewById(R.id.headerImage);
    promoteText = rootView.findViewById(R.id.promoteText);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    // Defaults to no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainPaywallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes the parent for layout params only; attaching happens through addView when
    // asked.
    View root = inflater.inflate(R.layout.activity_main_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainPaywallBinding bind(@NonNull View rootView) {
    // bind also serves views inflated elsewhere, as long as the root is a ConstraintLayout;
    // otherwise the cast throws.
    return new ActivityMainPaywallBinding((ConstraintLayout) rootView);
  }
}
