/*
 * Holds typed references to the views of the select_sim_number layout so callers avoid repeated id
 * lookups. Either inflate overload creates the view tree and hands it to bind, which looks up
 * three required children by id and builds the instance. bind can also be called directly on a
 * tree inflated elsewhere. The fields are final and set once in the private constructor, so a
 * binding always refers to one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout select_sim_number: one field per view with an id. */
public final class SelectSimNumberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout numbersContainer;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private SelectSimNumberBinding(@NonNull LinearLayout root, @NonNull Button settingsButton, @NonNull ImageButton backButton, @NonNull LinearLayout numbersContainer) {
    this.root = root;
    this.settingsButton = settingsButton;
    this.backButton = backButton;
    this.numbersContainer = numbersContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectSimNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSimNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from parent without attaching it; attaching is done separately below, and when
    // attachToParent is true parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.select_sim_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSimNumberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.numbersContainer;
      LinearLayout numbersContainer = ViewBindings.findChildViewById(rootView, id);
      if (numbersContainer == null) {
        break missingId;
      }

      return new SelectSimNumberBinding((LinearLayout) rootView, settingsButton, backButton, numbersContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
