/*
 * Gives typed access to the voice_memo layout, including a nested voice_memo_controls section
 * bound with its own binding class. bind finds the widget, the discard button, the duration text
 * and the controls root by id. It then binds the controls root through
 * VoiceMemoControlsBinding.bind, and throws a NullPointerException naming the first missing id.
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
import com.dravenex.secureline.ui.view.dravenex.component.VoiceMemoWidget;
import com.dravenex.sl2.R;

/** View binding of layout voice_memo: one field per view with an id. */
public final class VoiceMemoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as the app's own VoiceMemoWidget, so the view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final VoiceMemoWidget voiceMemoWidget;

  @NonNull
  public final Button discardButton;

  @NonNull
  public final TextView durationText;

  /**
   * A nested binding rather than a View; its buttons are reached through controls.
   */
  @NonNull
  public final VoiceMemoControlsBinding controls;

  private VoiceMemoBinding(@NonNull LinearLayout root, @NonNull VoiceMemoWidget voiceMemoWidget, @NonNull Button discardButton, @NonNull TextView durationText, @NonNull VoiceMemoControlsBinding controls) {
    this.root = root;
    this.voiceMemoWidget = voiceMemoWidget;
    this.discardButton = discardButton;
    this.durationText = durationText;
    this.controls = controls;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_memo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMemoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.voiceMemoWidget;
      VoiceMemoWidget voiceMemoWidget = ViewBindings.findChildViewById(rootView, id);
      if (voiceMemoWidget == null) {
        break missingId;
      }

      id = R.id.discardButton;
      Button discardButton = ViewBindings.findChildViewById(rootView, id);
      if (discardButton == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.controls;
      // Looked up as a plain View because only its presence is checked here; the nested bind
      // checks its type and children.
      View controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      // If the controls root lacks cancelButton or sendButton, the exception comes from this call
      // and names that inner id rather than controls. The call also throws ClassCastException when
      // the controls root is not a LinearLayout.
      VoiceMemoControlsBinding binding_controls = VoiceMemoControlsBinding.bind(controls);

      return new VoiceMemoBinding((LinearLayout) rootView, voiceMemoWidget, discardButton, durationText, binding_controls);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
