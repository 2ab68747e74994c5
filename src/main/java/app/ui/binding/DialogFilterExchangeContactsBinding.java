/*
 * Wraps the dialog_filter_exchange_contacts layout's LinearLayout root and five typed children: a
 * LinearLayout, a TextView, two Buttons and a ProgressBar. inflate creates the tree detached, adds
 * it to the parent only on request and hands it to bind. bind resolves the children in a fixed
 * order and returns only when all of them exist; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dialog_filter_exchange_contacts: one field per view with an id. */
public final class DialogFilterExchangeContactsBinding implements ViewBinding {
  /**
   * The object passed to bind, cast to LinearLayout. getRoot returns this same object.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Found by id among the root's descendants, so it is never the root view itself, even if the
   * root carries the same id.
   */
  @NonNull
  public final LinearLayout categoryContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar savingChangesProgress;

  /**
   * Private; bind calls it only after all five lookups have succeeded.
   */
  private DialogFilterExchangeContactsBinding(@NonNull LinearLayout root, @NonNull LinearLayout categoryContainer, @NonNull TextView titleText, @NonNull Button applyButton, @NonNull Button cancelButton, @NonNull ProgressBar savingChangesProgress) {
    this.root = root;
    this.categoryContainer = categoryContainer;
    this.titleText = titleText;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.savingChangesProgress = savingChangesProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogFilterExchangeContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterExchangeContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with false so it only supplies layout params for the root. The addView
    // below does the attaching, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.dialog_filter_exchange_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterExchangeContactsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a failed lookup that breaks out can still be
    // named.
    int id;
    missingId: {
      id = R.id.categoryContainer;
      LinearLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.applyButton;
      // A view with this id that is not a Button makes the assignment throw ClassCastException
      // instead of reporting a missing id.
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.savingChangesProgress;
      ProgressBar savingChangesProgress = ViewBindings.findChildViewById(rootView, id);
      if (savingChangesProgress == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogFilterExchangeContactsBinding((LinearLayout) rootView, categoryContainer, titleText, applyButton, cancelButton, savingChangesProgress);
    }
    // For example, if the first four views are found and savingChangesProgress is not, id is
    // R.id.savingChangesProgress here and the message ends in ":id/savingChangesProgress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
