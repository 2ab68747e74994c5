/*
 * Binds the conversation_fragment layout to typed fields. The inflate overloads build the view
 * tree, optionally add it to a parent, and pass the layout root to bind. bind looks up eleven
 * child views by id and hands them, with the root, to the private constructor. A missing view
 * makes bind throw rather than return a partial binding, so every field of a returned instance is
 * non-null. An instance holds only these final view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout conversation_fragment: one field per view with an id. */
public final class ConversationFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Holds the same view object as root, because bind passes the cast root view for both fields.
   */
  @NonNull
  public final LinearLayout linearRoot;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout attachmentContainer;

  @NonNull
  public final LinearLayout sendMessageAvailableLayout;

  @NonNull
  public final FrameLayout inputBackground;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView attachButton;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final TextView smsLength;

  /**
   * Only bind calls this constructor, so each argument has already passed its null check.
   */
  private ConversationFragmentBinding(@NonNull LinearLayout root, @NonNull LinearLayout linearRoot, @NonNull ConstraintLayout constraintRoot, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull FrameLayout container, @NonNull LinearLayout attachmentContainer, @NonNull LinearLayout sendMessageAvailableLayout, @NonNull FrameLayout inputBackground, @NonNull EditText messageInput, @NonNull ImageView attachButton, @NonNull ImageView sendButton, @NonNull TextView smsLength) {
    this.root = root;
    this.linearRoot = linearRoot;
    this.constraintRoot = constraintRoot;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.container = container;
    this.attachmentContainer = attachmentContainer;
    this.sendMessageAvailableLayout = sendMessageAvailableLayout;
    this.inputBackground = inputBackground;
    this.messageInput = messageInput;
    this.attachButton = attachButton;
    this.sendButton = sendButton;
    this.smsLength = smsLength;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attaching is left
    // to the explicit addView below, so inflate returns the layout root and not the parent, and
    // bind always receives that root.
    View root = inflater.inflate(R.layout.conversation_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationFragmentBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so after a break it names the first view found missing.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the exception below.
    missingId: {
      // A layout whose root is not a LinearLayout fails here with ClassCastException, before any
      // lookup.
      LinearLayout linearRoot_ = (LinearLayout) rootView;

      id = R.id.constraintRoot;
      // The result is cast to the local's type on assignment, so a view with this id but of
      // another class throws ClassCastException instead of breaking.
      ConstraintLayout constraintRoot = ViewBindings.findChildViewById(rootView, id);
      if (constraintRoot == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.attachmentContainer;
      LinearLayout attachmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentContainer == null) {
        break missingId;
      }

      id = R.id.sendMessageAvailableLayout;
      LinearLayout sendMessageAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageAvailableLayout == null) {
        break missingId;
      }

      id = R.id.inputBackground;
      FrameLayout inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.attachButton;
      ImageView attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.smsLength;
      TextView smsLength = ViewBindings.findChildViewById(rootView, id);
      if (smsLength == null) {
        break missingId;
      }

      // rootView is cast again for root, so root and linearRoot hold the same view.
      return new ConversationFragmentBinding((LinearLayout) rootView, linearRoot_, constraintRoot, swipeRefresh, recyclerView, container, attachmentContainer, sendMessageAvailableLayout, inputBackground, messageInput, attachButton, sendButton, smsLength);
    }
    // Example: if only smsLength is absent, the ten earlier lookups succeed and id is
    // R.id.smsLength. The message then ends with that id's resource name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
