/*
 * Gives typed access to the nine views of the set_account layout: the root plus eight required
 * children looked up by id. inflate creates the tree and delegates to bind, which checks each id
 * in a fixed order and either returns a fully populated binding or throws naming the first id not
 * found. Callers read the public final fields, and nothing is looked up again after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_account: one field per view with an id. */
public final class SetAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final SwitchCompat swBiometricAuth;

  @NonNull
  public final TextView tvFirstNameContent;

  @NonNull
  public final TextView tvLastNameContent;

  @NonNull
  public final TextView tvPhoneNbrContent;

  @NonNull
  public final FrameLayout divider1;

  @NonNull
  public final LinearLayout biometricContainer;

  @NonNull
  public final TextView biometricSubText;

  /**
   * The constructor only stores references; bind is the single place that validates them, which is
   * why it is private.
   */
  private SetAccountBinding(@NonNull LinearLayout root, @NonNull FrameLayout btnClose, @NonNull SwitchCompat swBiometricAuth, @NonNull TextView tvFirstNameContent, @NonNull TextView tvLastNameContent, @NonNull TextView tvPhoneNbrContent, @NonNull FrameLayout divider1, @NonNull LinearLayout biometricContainer, @NonNull TextView biometricSubText) {
    this.root = root;
    this.btnClose = btnClose;
    this.swBiometricAuth = swBiometricAuth;
    this.tvFirstNameContent = tvFirstNameContent;
    this.tvLastNameContent = tvLastNameContent;
    this.tvPhoneNbrContent = tvPhoneNbrContent;
    this.divider1 = divider1;
    this.biometricContainer = biometricContainer;
    this.biometricSubText = biometricSubText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetAccountBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed, so one throw statement serves all eight lookups.
    missingId: {
      // Lookup order decides only what the message reports: if both btnClose and swBiometricAuth
      // are absent, the checks stop at btnClose and only that id is named.
      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.swBiometricAuth;
      SwitchCompat swBiometricAuth = ViewBindings.findChildViewById(rootView, id);
      if (swBiometricAuth == null) {
        break missingId;
      }

      id = R.id.tvFirstNameContent;
      TextView tvFirstNameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameContent == null) {
        break missingId;
      }

      id = R.id.tvLastNameContent;
      TextView tvLastNameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameContent == null) {
        break missingId;
      }

      id = R.id.tvPhoneNbrContent;
      TextView tvPhoneNbrContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNbrContent == null) {
        break missingId;
      }

      id = R.id.divider1;
      FrameLayout divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.biometricContainer;
      LinearLayout biometricContainer = ViewBindings.findChildViewById(rootView, id);
      if (biometricContainer == null) {
        break missingId;
      }

      id = R.id.biometricSubText;
      TextView biometricSubText = ViewBindings.findChildViewById(rootView, id);
      if (biometricSubText == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a different root type fails
      // here with ClassCastException rather than in the null checks above.
      return new SetAccountBinding((LinearLayout) rootView, btnClose, swBiometricAuth, tvFirstNameContent, tvLastNameContent, tvPhoneNbrContent, divider1, biometricContainer, biometricSubText);
    }
    // Example: if tvLastNameContent is absent, id equals R.id.tvLastNameContent at the break,
    // getResourceName yields a name of the form package:id/tvLastNameContent, and the thrown
    // message is "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
