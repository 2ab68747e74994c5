/*
 * Gives typed access to the views of the sms_verification layout. Both inflate methods inflate the
 * layout and pass its root to bind, which is the only way to reach the private constructor. bind
 * looks up each required view in a fixed order. It either stores them all in final fields or
 * throws a NullPointerException naming the first id it could not find, so a returned binding never
 * holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout sms_verification: one field per view with an id. */
public final class SmsVerificationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button resendButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView resendCountdown;

  @NonNull
  public final ProgressBar verifyCodeProgress;

  @NonNull
  public final ProgressBar resendCodeProgress;

  @NonNull
  public final EditText codeInput;

  /**
   * Only stores the views; bind does the presence and type checks before calling it.
   */
  private SmsVerificationBinding(@NonNull LinearLayout root, @NonNull Button resendButton, @NonNull Button submitButton, @NonNull TextView errorText, @NonNull TextView descriptionText, @NonNull TextView resendCountdown, @NonNull ProgressBar verifyCodeProgress, @NonNull ProgressBar resendCodeProgress, @NonNull EditText codeInput) {
    this.root = root;
    this.resendButton = resendButton;
    this.submitButton = submitButton;
    this.errorText = errorText;
    this.descriptionText = descriptionText;
    this.resendCountdown = resendCountdown;
    this.verifyCodeProgress = verifyCodeProgress;
    this.resendCodeProgress = resendCodeProgress;
    this.codeInput = codeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a
   * container until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static SmsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to build layout params, and attaching is always done here
   * with addView. When attachToParent is true, parent must therefore be non-null or the call
   * throws NullPointerException.
   */
  @NonNull
  public static SmsVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sms_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsVerificationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the missing view.
    int id;
    // A break out of this labeled block means a required view is absent, and only the first
    // missing one is reported. If both errorText and codeInput are missing, the message names
    // errorText because it is checked first.
    missingId: {
      id = R.id.resendButton;
      Button resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.resendCountdown;
      TextView resendCountdown = ViewBindings.findChildViewById(rootView, id);
      if (resendCountdown == null) {
        break missingId;
      }

      id = R.id.verifyCodeProgress;
      ProgressBar verifyCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeProgress == null) {
        break missingId;
      }

      id = R.id.resendCodeProgress;
      ProgressBar resendCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeProgress == null) {
        break missingId;
      }

      id = R.id.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new SmsVerificationBinding((LinearLayout) rootView, resendButton, submitButton, errorText, descriptionText, resendCountdown, verifyCodeProgress, resendCodeProgress, codeInput);
    }
    // Reached only through a break; the full resource name, ending in id/ and the entry, makes the
    // error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
