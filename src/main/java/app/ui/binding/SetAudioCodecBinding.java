/*
 * Binds the set_audio_codec layout: a LinearLayout root, a RecyclerView and a back button. The
 * one-argument inflate forwards to the three-argument form with no parent; that form inflates and
 * calls bind, which validates both children and builds the holder with final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_audio_codec: one field per view with an id. */
public final class SetAudioCodecBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Only the view reference is held here; this class sets no adapter or layout manager, so the
   * caller must supply them before the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton backButton;

  private SetAudioCodecBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView, @NonNull ImageButton backButton) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetAudioCodecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAudioCodecBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_audio_codec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetAudioCodecBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups share one exit: a null from either breaks out with id set to that lookup, so
    // the exception names recyclerView or backButton accordingly.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new SetAudioCodecBinding((LinearLayout) rootView, recyclerView, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
