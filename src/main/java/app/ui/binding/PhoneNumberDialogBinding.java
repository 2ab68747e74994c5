/*
 * Holds typed references to the phone_number_dialog layout: its LinearLayout root, which is
 * exposed twice, an input field, two buttons and an error text. inflate builds the tree from the
 * layout and passes it to bind. bind looks up the four child ids in order and makes an instance
 * only when all of them are found; otherwise it throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout phone_number_dialog: one field per view with an id. */
public final class PhoneNumberDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Refers to the same object as root, since bind passes the cast root view for both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText phoneNumberInput;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView errorMessage;

  private PhoneNumberDialogBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull EditText phoneNumberInput, @NonNull Button confirmButton, @NonNull Button cancelButton, @NonNull TextView errorMessage) {
    this.root = root;
    this.rootView = rootView;
    this.phoneNumberInput = phoneNumberInput;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by addView so that bind
    // gets the layout root rather than the parent. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.phone_number_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneNumberDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when every child view is present.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // Each id is stored before its lookup so the error path below can report which view was
      // missing.
      id = R.id.phoneNumberInput;
      EditText phoneNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberInput == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both fields end up holding the same
      // view.
      return new PhoneNumberDialogBinding((LinearLayout) rootView, rootView_, phoneNumberInput, confirmButton, cancelButton, errorMessage);
    }
    // Reached only through a break; id still holds the failing lookup's id, and its resource name
    // goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
