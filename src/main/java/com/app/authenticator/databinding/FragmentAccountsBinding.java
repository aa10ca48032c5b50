// Written by hand in the form of a generated view binding (no Gradle generates it here).
package com.app.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.app.authenticator.R;
import com.github.iielse.switchbutton.SwitchView;

/**
 * Binds fragment_accounts: two ViewStubs for the data and no-data states, the protection switch,
 * the premium button and the protection image and texts.
 */
public final class FragmentAccountsBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * These fields hold the stubs themselves; once a stub is inflated it is replaced in the layout,
   * so its content is reached through the view inflate returns or by that content's own ids.
   */
  @NonNull public final ViewStub viewStubForData;
  @NonNull public final ViewStub viewStubForNoData;
  /**
   * SwitchView from the iielse switchbutton library; the same id switch_button names a different
   * switch class in fragment_settings.
   */
  @NonNull public final SwitchView switchButton;
  @NonNull public final ImageButton goPremium;
  @NonNull public final ImageView protectedImage;
  @NonNull public final TextView protectedDesc;
  @NonNull public final TextView protectedText;

  /**
   * All seven lookups run against the root, one findViewById each.
   */
  private FragmentAccountsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    viewStubForData = rootView.findViewById(R.id.viewStubForData);
    viewStubForNoData = rootView.findViewById(R.id.viewStubForNoData);
    switchButton = rootView.findViewById(R.id.switch_button);
    goPremium = rootView.findViewById(R.id.goPremium);
    protectedImage = rootView.findViewById(R.id.protectedImage);
    protectedDesc = rootView.findViewById(R.id.protectedDesc);
    protectedText = rootView.findViewById(R.id.protectedText);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params here.
    View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountsBinding bind(@NonNull View rootView) {
    // Any root other than a ConstraintLayout fails the cast.
    return new FragmentAccountsBinding((ConstraintLayout) rootView);
  }
}
