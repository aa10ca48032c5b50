// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.suke.widget.SwitchButton;

/**
 * Binds fragment_settings: the RecyclerView, a switch, and two ConstraintLayout containers named
 * premium and goPremium.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * The RecyclerView shows items only once its user sets an adapter and a layout manager.
   */
  @NonNull public final RecyclerView recyclerView;
  /**
   * A SwitchButton from the suke widget library, under the same switch_button id as the accounts
   * screen's SwitchView.
   */
  @NonNull public final SwitchButton switchButton;
  @NonNull public final ConstraintLayout premiumContainerView;
  @NonNull public final ConstraintLayout goPremiumContainerView;

  /**
   * Each view is resolved once from the root and kept for the binding's life.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    recyclerView = rootView.findViewById(R.id.recyclerView);
    switchButton = rootView.findViewById(R.id.switch_button);
    premiumContainerView = rootView.findViewById(R.id.premiumContainerView);
    goPremiumContainerView = rootView.findViewById(R.id.goPremiumContainerView);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, while attachment waits for the check below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout or the cast throws.
    return new FragmentSettingsBinding((ConstraintLayout) rootView);
  }
}
