/*
 * Gives typed access to the four option views of the voice_mail_options layout, each a
 * FrameLayout. inflate inflates the layout and passes the root to bind. bind finds each view by id
 * and throws a NullPointerException naming the first absent one, so a returned binding holds no
 * null field.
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

/** View binding of layout voice_mail_options: one field per view with an id. */
public final class VoiceMailOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * All four option fields are FrameLayout, so each matching entry in the layout must be a
   * FrameLayout or subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout markAsListened;

  @NonNull
  public final FrameLayout markAsNotListened;

  @NonNull
  public final FrameLayout mDelete;

  @NonNull
  public final FrameLayout mShare;

  private VoiceMailOptionsBinding(@NonNull LinearLayout root, @NonNull FrameLayout markAsListened, @NonNull FrameLayout markAsNotListened, @NonNull FrameLayout mDelete, @NonNull FrameLayout mShare) {
    this.root = root;
    this.markAsListened = markAsListened;
    this.markAsNotListened = markAsNotListened;
    this.mDelete = mDelete;
    this.mShare = mShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMailOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching, when requested, is done with addView after inflating, so parent must be non-null in
   * that case.
   */
  @NonNull
  public static VoiceMailOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_mail_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMailOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Checked in field order: markAsListened, markAsNotListened, mDelete, mShare. The first absent
    // view ends the checks and is the one named.
    missingId: {
      id = R.id.markAsListened;
      FrameLayout markAsListened = ViewBindings.findChildViewById(rootView, id);
      if (markAsListened == null) {
        break missingId;
      }

      id = R.id.markAsNotListened;
      FrameLayout markAsNotListened = ViewBindings.findChildViewById(rootView, id);
      if (markAsNotListened == null) {
        break missingId;
      }

      id = R.id.mDelete;
      FrameLayout mDelete = ViewBindings.findChildViewById(rootView, id);
      if (mDelete == null) {
        break missingId;
      }

      id = R.id.mShare;
      FrameLayout mShare = ViewBindings.findChildViewById(rootView, id);
      if (mShare == null) {
        break missingId;
      }

      return new VoiceMailOptionsBinding((LinearLayout) rootView, markAsListened, markAsNotListened, mDelete, mShare);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
