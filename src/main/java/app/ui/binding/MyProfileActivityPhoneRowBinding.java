/*
 * Binds a my_profile_activity_phone_row view tree to final fields: a LinearLayout root holding a
 * title text, a value text and a copy button. inflate creates the tree and passes it to bind. bind
 * finds the three children in the order title, copyButton, value and throws, naming the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout my_profile_activity_phone_row: one field per view with an id. */
public final class MyProfileActivityPhoneRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final TextView value;

  /**
   * Private, so only bind creates instances, and only after every child has been checked for null.
   */
  private MyProfileActivityPhoneRowBinding(@NonNull LinearLayout root, @NonNull TextView title, @NonNull Button copyButton, @NonNull TextView value) {
    this.root = root;
    this.title = title;
    this.copyButton = copyButton;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyProfileActivityPhoneRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyProfileActivityPhoneRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_profile_activity_phone_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyProfileActivityPhoneRowBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. For example, if title is found but copyButton is
    // not, the break leaves id at copyButton's id and value is never searched for.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.copyButton;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the row's root view to be a LinearLayout.
      return new MyProfileActivityPhoneRowBinding((LinearLayout) rootView, title, copyButton, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
