/*
 * Binds the message_info screen: a root LinearLayout exposed twice, as root and rootView, plus
 * fourteen child views including two RecyclerViews, a SwipeRefreshLayout, an AppBarLayout, two
 * ImageButtons and several TextViews and containers. inflate creates the tree, and bind casts the
 * root, then resolves each child by id and calls the private constructor only if none is missing.
 * Because both root fields come from the same passed view, they always refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/** View binding of layout message_info: one field per view with an id. */
public final class MessageInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Same object as root; bind passes the one view for both, so either name reaches the layout's
   * top LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recipientsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusDescription;

  @NonNull
  public final RecyclerView messageList;

  /**
   * Declared as an AppBarLayout; the view carrying the toolbar id must be of that type or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final AppBarLayout toolbar;

  @NonNull
  public final TextView dispatchedText;

  @NonNull
  public final TextView broadcastInfo;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final LinearLayout subtitleContainer;

  @NonNull
  public final TextView subtitleText;

  /**
   * Sixteen parameters with repeated types (five LinearLayouts, two RecyclerViews, two
   * ImageButtons, four TextViews), so the positional call in bind must keep this exact order.
   */
  private MessageInfoBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull RecyclerView recipientsList, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageButton backButton, @NonNull ImageButton refreshButton, @NonNull LinearLayout loadingView, @NonNull ImageView statusIcon, @NonNull TextView statusDescription, @NonNull RecyclerView messageList, @NonNull AppBarLayout toolbar, @NonNull TextView dispatchedText, @NonNull TextView broadcastInfo, @NonNull LinearLayout statusContainer, @NonNull LinearLayout subtitleContainer, @NonNull TextView subtitleText) {
    this.root = root;
    this.rootView = rootView;
    this.recipientsList = recipientsList;
    this.swipeRefresh = swipeRefresh;
    this.backButton = backButton;
    this.refreshButton = refreshButton;
    this.loadingView = loadingView;
    this.statusIcon = statusIcon;
    this.statusDescription = statusDescription;
    this.messageList = messageList;
    this.toolbar = toolbar;
    this.dispatchedText = dispatchedText;
    this.broadcastInfo = broadcastInfo;
    this.statusContainer = statusContainer;
    this.subtitleContainer = subtitleContainer;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MessageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params during inflation; whether the root is attached depends on
    // attachToParent alone.
    View root = inflater.inflate(R.layout.message_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when every child id is present.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // Lookups proceed in field order. For a layout lacking statusIcon and subtitleText, the
      // block breaks at statusIcon with id set to R.id.statusIcon, so that name appears in the
      // exception.
      id = R.id.recipientsList;
      RecyclerView recipientsList = ViewBindings.findChildViewById(rootView, id);
      if (recipientsList == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.statusDescription;
      TextView statusDescription = ViewBindings.findChildViewById(rootView, id);
      if (statusDescription == null) {
        break missingId;
      }

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById infers AppBarLayout from this local. A view of another class with the
      // toolbar id gives ClassCastException instead of a null that would break to the message.
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.dispatchedText;
      TextView dispatchedText = ViewBindings.findChildViewById(rootView, id);
      if (dispatchedText == null) {
        break missingId;
      }

      id = R.id.broadcastInfo;
      TextView broadcastInfo = ViewBindings.findChildViewById(rootView, id);
      if (broadcastInfo == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.subtitleContainer;
      LinearLayout subtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleContainer == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // rootView is cast a second time here for root, while rootView_ fills the rootView field;
      // both casts yield the same object.
      return new MessageInfoBinding((LinearLayout) rootView, rootView_, recipientsList, swipeRefresh, backButton, refreshButton, loadingView, statusIcon, statusDescription, messageList, toolbar, dispatchedText, broadcastInfo, statusContainer, subtitleContainer, subtitleText);
    }
    // Resources.getResourceName gives the full package:type/entry name for id, which concat
    // appends to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
