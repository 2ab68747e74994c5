/*
 * Wraps the forgot_password layout: two TextInputLayouts, two EditTexts, submit and cancel
 * Buttons, a ProgressBar and the LinearLayout root. rootContainer is not looked up: bind uses the
 * root view itself, so root and rootContainer always hold the same LinearLayout. inflate builds
 * the tree detached, attaches it on request and then calls bind. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout forgot_password: one field per view with an id. */
public final class ForgotPasswordBinding implements ViewBinding {
  /**
   * The object given to bind; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Same object as root, so changes made through either field are seen through the other.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextInputLayout domainLayout;

  @NonNull
  public final EditText domainInput;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar progressView;

  /**
   * Private; bind passes rootView twice, once as root and once as rootContainer.
   */
  private ForgotPasswordBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootContainer, @NonNull TextInputLayout emailLayout, @NonNull EditText emailInput, @NonNull TextInputLayout domainLayout, @NonNull EditText domainInput, @NonNull Button submitButton, @NonNull Button cancelButton, @NonNull ProgressBar progressView) {
    this.root = root;
    this.rootContainer = rootContainer;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.domainLayout = domainLayout;
    this.domainInput = domainInput;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching, while a non-null parent still shapes the root's
    // layout params; addView below attaches when requested.
    View root = inflater.inflate(R.layout.forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // The first assignment comes after the cast, and each break follows an assignment, so id
    // always holds the failing lookup when the block is left.
    int id;
    missingId: {
      // Taken from rootView instead of looked up, since findChildViewById searches only
      // descendants and would never match the root. This cast runs first, so a root that is not a
      // LinearLayout throws ClassCastException before any lookup.
      LinearLayout rootContainer_ = (LinearLayout) rootView;

      // emailLayout and emailInput are looked up separately, so each must carry its own id
      // somewhere under the root; the same holds for the domain pair.
      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.domainLayout;
      TextInputLayout domainLayout = ViewBindings.findChildViewById(rootView, id);
      if (domainLayout == null) {
        break missingId;
      }

      id = R.id.domainInput;
      EditText domainInput = ViewBindings.findChildViewById(rootView, id);
      if (domainInput == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // rootView is cast again for root, giving the same object as rootContainer_.
      return new ForgotPasswordBinding((LinearLayout) rootView, rootContainer_, emailLayout, emailInput, domainLayout, domainInput, submitButton, cancelButton, progressView);
    }
    // For example, if domainLayout is absent, the message ends in ":id/domainLayout" and the
    // lookups from domainInput on are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
