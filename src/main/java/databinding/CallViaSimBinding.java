/*
 * Binds the call_via_sim layout's progress bar, two image buttons and three containers to typed
 * final fields. The inflate overloads build the layout and pass its top view to bind. bind finds
 * the six required children in order and either returns a filled binding or throws, naming the
 * first id it could not find. The top view is stored in the single field root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout call_via_sim: one field per view with an id. */
public final class CallViaSimBinding implements ViewBinding {
  /**
   * The layout's top view, cast to LinearLayout inside bind and returned by getRoot.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ProgressBar progressToolBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final LinearLayout manageNumbersContainer;

  @NonNull
  public final LinearLayout voiceMbnsContainer;

  @NonNull
  public final LinearLayout emptyListContainer;

  private CallViaSimBinding(@NonNull LinearLayout root, @NonNull ProgressBar progressToolBar, @NonNull ImageButton backButton, @NonNull ImageButton infoButton, @NonNull LinearLayout manageNumbersContainer, @NonNull LinearLayout voiceMbnsContainer, @NonNull LinearLayout emptyListContainer) {
    this.root = root;
    this.progressToolBar = progressToolBar;
    this.backButton = backButton;
    this.infoButton = infoButton;
    this.manageNumbersContainer = manageNumbersContainer;
    this.voiceMbnsContainer = voiceMbnsContainer;
    this.emptyListContainer = emptyListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CallViaSimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is called on it. The top
   * view is always inflated unattached first, so bind receives it rather than parent.
   */
  @NonNull
  public static CallViaSimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_via_sim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallViaSimBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the missing child. For example, with
    // progressToolBar present but backButton absent, the message names backButton.
    int id;
    missingId: {
      id = R.id.progressToolBar;
      // Only views below rootView are searched. A null result means the id is absent from that
      // subtree.
      ProgressBar progressToolBar = ViewBindings.findChildViewById(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.manageNumbersContainer;
      LinearLayout manageNumbersContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageNumbersContainer == null) {
        break missingId;
      }

      id = R.id.voiceMbnsContainer;
      LinearLayout voiceMbnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceMbnsContainer == null) {
        break missingId;
      }

      id = R.id.emptyListContainer;
      LinearLayout emptyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyListContainer == null) {
        break missingId;
      }

      // The cast runs only here, after all six lookups. A top view that is not a LinearLayout
      // therefore passes every id check and then fails with a ClassCastException.
      return new CallViaSimBinding((LinearLayout) rootView, progressToolBar, backButton, infoButton, manageNumbersContainer, voiceMbnsContainer, emptyListContainer);
    }
    // Converts the integer id to its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
