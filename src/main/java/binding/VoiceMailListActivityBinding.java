/*
 * Binds the layout voice_mail_list_activity, whose LinearLayout root holds a RecyclerView,
 * buttons, a search field, a SwipeRefreshLayout, an empty-list placeholder, a badge and a progress
 * bar, each kept in a typed final field. The inflate overloads only create the tree and hand it to
 * bind. bind resolves all twelve ids in order and returns a binding only when every one is
 * present; otherwise it throws, naming the first absent id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout voice_mail_list_activity: one field per view with an id. */
public final class VoiceMailListActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final ImageButton clearSearchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout emptyListContainer;

  @NonNull
  public final TextView emptyListText;

  @NonNull
  public final ImageView callLegacyVoiceMailButtonBadge;

  @NonNull
  public final ProgressBar progressToolBar;

  private VoiceMailListActivityBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView, @NonNull ImageButton backButton, @NonNull Button cancelButton, @NonNull Button selectButton, @NonNull Button deleteButton, @NonNull ImageButton clearSearchButton, @NonNull EditText searchEditText, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout emptyListContainer, @NonNull TextView emptyListText, @NonNull ImageView callLegacyVoiceMailButtonBadge, @NonNull ProgressBar progressToolBar) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.selectButton = selectButton;
    this.deleteButton = deleteButton;
    this.clearSearchButton = clearSearchButton;
    this.searchEditText = searchEditText;
    this.swipeRefresh = swipeRefresh;
    this.emptyListContainer = emptyListContainer;
    this.emptyListText = emptyListText;
    this.callLegacyVoiceMailButtonBadge = callLegacyVoiceMailButtonBadge;
    this.progressToolBar = progressToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMailListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // container until a caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMailListActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps attaching out of the inflater; the addView below does it instead. That call
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.voice_mail_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMailListActivityBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id left at the missing view's id. Success
    // returns from inside, so the code after the block runs only on failure.
    missingId: {
      // The order here matches the fields. If both recyclerView and progressToolBar are absent,
      // the message names recyclerView, because the walk stops at the first gap.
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

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.clearSearchButton;
      ImageButton clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // findChildViewById returns an unchecked generic, so an id that the layout puts on another
      // widget type passes the null check but fails with ClassCastException at this assignment.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.emptyListContainer;
      LinearLayout emptyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyListContainer == null) {
        break missingId;
      }

      id = R.id.emptyListText;
      TextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      id = R.id.callLegacyVoiceMailButtonBadge;
      ImageView callLegacyVoiceMailButtonBadge = ViewBindings.findChildViewById(rootView, id);
      if (callLegacyVoiceMailButtonBadge == null) {
        break missingId;
      }

      id = R.id.progressToolBar;
      ProgressBar progressToolBar = ViewBindings.findChildViewById(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only now; a root of another type throws
      // ClassCastException even when all twelve children exist.
      return new VoiceMailListActivityBinding((LinearLayout) rootView, recyclerView, backButton, cancelButton, selectButton, deleteButton, clearSearchButton, searchEditText, swipeRefresh, emptyListContainer, emptyListText, callLegacyVoiceMailButtonBadge, progressToolBar);
    }
    // getResourceName gives the "package:type/name" form, so the message reads e.g. "Missing
    // required view with ID: …:id/swipeRefresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
