/*
 * Binds the help_popup layout to three text views under a LinearLayout root. inflate builds the
 * tree and bind checks that every one exists before the private constructor stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout help_popup: one field per view with an id. */
public final class HelpPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final TextView message;

  private HelpPopupBinding(@NonNull LinearLayout root, @NonNull TextView description, @NonNull TextView helpText, @NonNull TextView message) {
    this.root = root;
    this.description = description;
    this.helpText = helpText;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HelpPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false, so the parent only informs layout params; attaching is the separate step
    // below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.help_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpPopupBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after it can still read the last id
    // tried.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Casting rootView means the layout's root must be a LinearLayout, or this throws
      // ClassCastException.
      return new HelpPopupBinding((LinearLayout) rootView, description, helpText, message);
    }
    // Example: description found but helpText missing leaves id at R.id.helpText, the message
    // lookup never runs, and that resource name ends the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
