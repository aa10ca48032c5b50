// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds activity_main: the root ConstraintLayout plus the floating add button and the bottom
 * navigation bar, found by id.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final FloatingActionButton addQrButton;
  @NonNull public final BottomNavigationView bottomNavigationBar;

  /**
   * Both lookups run once at construction, so the fields point into this one inflated tree; a new
   * inflation needs a new binding.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    addQrButton = rootView.findViewById(R.id.addQrButton);
    bottomNavigationBar = rootView.findViewById(R.id.bottom_navigation_bar);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so addView below does the attaching and the
    // returned root is the inflated layout itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    return new ActivityMainBinding((ConstraintLayout) rootView);
  }
}
