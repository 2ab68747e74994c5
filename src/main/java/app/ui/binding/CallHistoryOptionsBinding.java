/*
 * Binds the call_history_options layout: a LinearLayout root holding five FrameLayout option areas
 * and the blockText label. inflate builds the view tree and delegates to bind. bind resolves all
 * six children in order and only then calls the private constructor, so every field is set and
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout call_history_options: one field per view with an id. */
public final class CallHistoryOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout call;

  @NonNull
  public final FrameLayout optionTwo;

  @NonNull
  public final FrameLayout optionThree;

  @NonNull
  public final FrameLayout addContact;

  @NonNull
  public final FrameLayout block;

  @NonNull
  public final TextView blockText;

  private CallHistoryOptionsBinding(@NonNull LinearLayout root, @NonNull FrameLayout call, @NonNull FrameLayout optionTwo, @NonNull FrameLayout optionThree, @NonNull FrameLayout addContact, @NonNull FrameLayout block, @NonNull TextView blockText) {
    this.root = root;
    this.call = call;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.addContact = addContact;
    this.block = block;
    this.blockText = blockText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CallHistoryOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallHistoryOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false for attaching. parent, when given, only shapes the root's
    // layout parameters, and the explicit addView below performs the attach.
    View root = inflater.inflate(R.layout.call_history_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallHistoryOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call;
      // findChildViewById's generic return type is inferred from the variable. A view with this id
      // that is not a FrameLayout therefore fails with a ClassCastException here, not with the
      // missing-id message.
      FrameLayout call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.optionTwo;
      FrameLayout optionTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = R.id.optionThree;
      FrameLayout optionThree = ViewBindings.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = R.id.addContact;
      FrameLayout addContact = ViewBindings.findChildViewById(rootView, id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.block;
      FrameLayout block = ViewBindings.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.blockText;
      TextView blockText = ViewBindings.findChildViewById(rootView, id);
      if (blockText == null) {
        break missingId;
      }

      return new CallHistoryOptionsBinding((LinearLayout) rootView, call, optionTwo, optionThree, addContact, block, blockText);
    }
    // This line turns the numeric id left by the failed step into its resource name for the
    // message. Every lookup that returned null lands here, because the successful path returns
    // from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
