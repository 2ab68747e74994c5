/*
 * Maps the preferences_popup layout to typed fields: a LinearLayout root and three FrameLayout
 * options. inflate builds the tree from the resource and hands it to bind, which looks up the
 * three ids in order and only then constructs an instance. If any is missing, bind throws an
 * exception that names the first absent id instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout preferences_popup: one field per view with an id. */
public final class PreferencesPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout homeOption;

  @NonNull
  public final FrameLayout messagesOption;

  @NonNull
  public final FrameLayout callsOption;

  /**
   * Private constructor; bind is the only caller, and it calls this only after all three options
   * are found.
   */
  private PreferencesPopupBinding(@NonNull LinearLayout root, @NonNull FrameLayout homeOption, @NonNull FrameLayout messagesOption, @NonNull FrameLayout callsOption) {
    this.root = root;
    this.homeOption = homeOption;
    this.messagesOption = messagesOption;
    this.callsOption = callsOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreferencesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root. The parent contributes
    // only layout params, and attaching is done by addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.preferences_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesPopupBinding bind(@NonNull View rootView) {
    // Last id tried; after a failed lookup it identifies the missing view for the message.
    int id;
    missingId: {
      id = R.id.homeOption;
      // The found view is cast to FrameLayout on assignment, so a view of another type with this
      // id throws ClassCastException.
      FrameLayout homeOption = ViewBindings.findChildViewById(rootView, id);
      if (homeOption == null) {
        break missingId;
      }

      id = R.id.messagesOption;
      FrameLayout messagesOption = ViewBindings.findChildViewById(rootView, id);
      if (messagesOption == null) {
        break missingId;
      }

      id = R.id.callsOption;
      FrameLayout callsOption = ViewBindings.findChildViewById(rootView, id);
      if (callsOption == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new PreferencesPopupBinding((LinearLayout) rootView, homeOption, messagesOption, callsOption);
    }
    // Only reached through a break; turns the failing id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
