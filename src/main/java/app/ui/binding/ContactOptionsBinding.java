/*
 * Binds the contact_options layout: a LinearLayout root with three option Buttons, a text and an
 * icon for the first option, and an ImageButton for closing. Either inflate overload creates the
 * tree and passes it to bind. bind checks all six children in field order and builds the holder
 * only when every one is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout contact_options: one field per view with an id. */
public final class ContactOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button option1Button;

  @NonNull
  public final TextView option1Text;

  @NonNull
  public final ImageView option1Icon;

  @NonNull
  public final Button option2Button;

  @NonNull
  public final Button option3Button;

  @NonNull
  public final ImageButton closeButton;

  private ContactOptionsBinding(@NonNull LinearLayout root, @NonNull Button option1Button, @NonNull TextView option1Text, @NonNull ImageView option1Icon, @NonNull Button option2Button, @NonNull Button option3Button, @NonNull ImageButton closeButton) {
    this.root = root;
    this.option1Button = option1Button;
    this.option1Text = option1Text;
    this.option1Icon = option1Icon;
    this.option2Button = option2Button;
    this.option3Button = option3Button;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContactOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root, not the parent.
    // Attaching is done explicitly afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.option1Button;
      // The variable's type fixes the generic return type of findChildViewById. A view with this
      // id of another class throws ClassCastException instead of reaching the missing-id path.
      Button option1Button = ViewBindings.findChildViewById(rootView, id);
      if (option1Button == null) {
        break missingId;
      }

      id = R.id.option1Text;
      TextView option1Text = ViewBindings.findChildViewById(rootView, id);
      if (option1Text == null) {
        break missingId;
      }

      id = R.id.option1Icon;
      ImageView option1Icon = ViewBindings.findChildViewById(rootView, id);
      if (option1Icon == null) {
        break missingId;
      }

      id = R.id.option2Button;
      Button option2Button = ViewBindings.findChildViewById(rootView, id);
      if (option2Button == null) {
        break missingId;
      }

      id = R.id.option3Button;
      Button option3Button = ViewBindings.findChildViewById(rootView, id);
      if (option3Button == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // closeButton is an ImageButton while the options are Buttons. The declared types here must
      // match the classes used in the layout.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ContactOptionsBinding((LinearLayout) rootView, option1Button, option1Text, option1Icon, option2Button, option3Button, closeButton);
    }
    // Reached only after a break. id then holds the first missing view's id, which is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
