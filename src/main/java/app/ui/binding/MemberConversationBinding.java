/*
 * Binds the member_conversation layout, a root LinearLayout with a cancel Button and a submit
 * Button. inflate builds the tree, and bind fetches both buttons by id, constructing the binding
 * only when each exists and otherwise throwing a NullPointerException that names the absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout member_conversation: one field per view with an id. */
public final class MemberConversationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button submitButton;

  /**
   * Both buttons share the Button type, so only the argument order in bind keeps cancelButton and
   * submitButton from being swapped.
   */
  private MemberConversationBinding(@NonNull LinearLayout root, @NonNull Button cancelButton, @NonNull Button submitButton) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MemberConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.member_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberConversationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cancelButton is checked first, so if both ids are absent the message names cancelButton.
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // rootView is cast rather than searched, so the layout's root element must itself be a
      // LinearLayout.
      return new MemberConversationBinding((LinearLayout) rootView, cancelButton, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
