/*
 * Gives typed access to the two buttons of the voice_memo_controls layout, either inflated on its
 * own or bound to an existing root, as VoiceMemoBinding does for its controls view. bind requires
 * both buttons and a LinearLayout root, and throws a NullPointerException naming any missing id.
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

/** View binding of layout voice_memo_controls: one field per view with an id. */
public final class VoiceMemoControlsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button sendButton;

  private VoiceMemoControlsBinding(@NonNull LinearLayout root, @NonNull Button cancelButton, @NonNull Button sendButton) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMemoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with addView after
   * inflating.
   */
  @NonNull
  public static VoiceMemoControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_memo_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMemoControlsBinding bind(@NonNull View rootView) {
    int id;
    // cancelButton is checked before sendButton, so when both are missing the message names
    // cancelButton.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      return new VoiceMemoControlsBinding((LinearLayout) rootView, cancelButton, sendButton);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
