/*
 * Binds the conversation_channel_selector layout: a NumberPicker, OK and cancel buttons and a
 * title text, all found by id under the root. inflate makes the view tree and hands it to bind.
 * bind builds the binding only when all four views are found, and otherwise throws with the name
 * of the first missing id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout conversation_channel_selector: one field per view with an id. */
public final class ConversationChannelSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NumberPicker channelPicker;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private: only bind creates it, after checking each view.
   */
  private ConversationChannelSelectorBinding(@NonNull LinearLayout root, @NonNull NumberPicker channelPicker, @NonNull Button okButton, @NonNull Button cancelButton, @NonNull TextView titleText) {
    this.root = root;
    this.channelPicker = channelPicker;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConversationChannelSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationChannelSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, only supplies layout params, and attaching is done by hand so that
    // bind receives the layout root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.conversation_channel_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationChannelSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw, with id naming that view. The order picker, OK,
    // cancel, title decides which view is reported first.
    missingId: {
      id = R.id.channelPicker;
      NumberPicker channelPicker = ViewBindings.findChildViewById(rootView, id);
      if (channelPicker == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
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

      return new ConversationChannelSelectorBinding((LinearLayout) rootView, channelPicker, okButton, cancelButton, titleText);
    }
    // For example, an absent picker gives a message ending in id/channelPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
