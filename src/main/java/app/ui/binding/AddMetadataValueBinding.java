/*
 * Binds the views of add_metadata_value under a LinearLayout root: submit and cancel Buttons, a
 * title TextView, an EditText for the value, a TextView named length, a ProgressBar and an inner
 * LinearLayout named content. bind looks up the seven ids in order and returns a binding only when
 * each is present. Otherwise it throws a NullPointerException naming the first missing id. Both
 * inflate overloads route through bind.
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

/** View binding of layout add_metadata_value: one field per view with an id. */
public final class AddMetadataValueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText valueInput;

  @NonNull
  public final TextView length;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout content;

  /**
   * Private; reached only from bind, so none of the seven looked-up views passed here is null.
   */
  private AddMetadataValueBinding(@NonNull LinearLayout root, @NonNull Button submitButton, @NonNull Button cancelButton, @NonNull TextView titleText, @NonNull EditText valueInput, @NonNull TextView length, @NonNull ProgressBar progressBar, @NonNull LinearLayout content) {
    this.root = root;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.valueInput = valueInput;
    this.length = length;
    this.progressBar = progressBar;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddMetadataValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMetadataValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root; when attachToParent is true, the
    // root is added to parent right after.
    View root = inflater.inflate(R.layout.add_metadata_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMetadataValueBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break out of this block leaves id pointing at the view that
    // was not found.
    missingId: {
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

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.valueInput;
      EditText valueInput = ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      // The lookup for length runs after valueInput; if both were absent, the message would name
      // only valueInput.
      id = R.id.length;
      TextView length = ViewBindings.findChildViewById(rootView, id);
      if (length == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // content is the last id checked, so a layout missing only content still fails, after six
      // successful lookups.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new AddMetadataValueBinding((LinearLayout) rootView, submitButton, cancelButton, titleText, valueInput, length, progressBar, content);
    }
    // getResourceName turns the int id back into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
