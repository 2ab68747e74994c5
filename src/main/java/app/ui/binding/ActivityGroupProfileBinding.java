/*
 * Gives an activity typed handles to eighteen views under the activity_group_profile root. They
 * are six Buttons, four TextViews, an AppBarLayout, the members RecyclerView, a Spinner, a
 * ProgressBar, an ImageView, two inner LinearLayouts and a header child. Both inflate overloads
 * end in bind, which walks the ids in a fixed order and stops at the first one it cannot find. It
 * calls the private constructor only when every lookup succeeds, so no field is null. The header
 * child is not stored as a plain view: it is handed to HeaderBinding.bind, and that result is
 * kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/** View binding of layout activity_group_profile: one field per view with an id. */
public final class ActivityGroupProfileBinding implements ViewBinding {
  /**
   * The view that bind received, after the cast to LinearLayout; getRoot hands back this same
   * object.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final Button chatButton;

  @NonNull
  public final Button dispatchButton;

  @NonNull
  public final Button leaveButton;

  @NonNull
  public final Button addMembersButton;

  @NonNull
  public final LinearLayout mbnSection;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final ProgressBar progressOverlay;

  @NonNull
  public final Spinner inviteSpinner;

  @NonNull
  public final TextView createdText;

  @NonNull
  public final TextView memberCountText;

  @NonNull
  public final ImageView mbnLogo;

  @NonNull
  public final TextView mbnName;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final Button nameButton;

  /**
   * Holds the result of HeaderBinding.bind applied to the child found under id header, not the raw
   * View.
   */
  @NonNull
  public final HeaderBinding header;

  /**
   * Private, so instances come only from bind, after all eighteen lookups have returned non-null
   * views.
   */
  private ActivityGroupProfileBinding(@NonNull LinearLayout root, @NonNull AppBarLayout appBar, @NonNull Button inviteButton, @NonNull Button chatButton, @NonNull Button dispatchButton, @NonNull Button leaveButton, @NonNull Button addMembersButton, @NonNull LinearLayout mbnSection, @NonNull RecyclerView membersList, @NonNull ProgressBar progressOverlay, @NonNull Spinner inviteSpinner, @NonNull TextView createdText, @NonNull TextView memberCountText, @NonNull ImageView mbnLogo, @NonNull TextView mbnName, @NonNull TextView nameText, @NonNull LinearLayout nameLayout, @NonNull Button nameButton, @NonNull HeaderBinding header) {
    this.root = root;
    this.appBar = appBar;
    this.inviteButton = inviteButton;
    this.chatButton = chatButton;
    this.dispatchButton = dispatchButton;
    this.leaveButton = leaveButton;
    this.addMembersButton = addMembersButton;
    this.mbnSection = mbnSection;
    this.membersList = membersList;
    this.progressOverlay = progressOverlay;
    this.inviteSpinner = inviteSpinner;
    this.createdText = createdText;
    this.memberCountText = memberCountText;
    this.mbnLogo = mbnLogo;
    this.mbnName = mbnName;
    this.nameText = nameText;
    this.nameLayout = nameLayout;
    this.nameButton = nameButton;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGroupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would otherwise return parent
    // rather than the new root, and bind needs the root. parent is still passed so the root's
    // layout params are generated for it.
    View root = inflater.inflate(R.layout.activity_group_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupProfileBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks out to the throw below, and id still holds the id
    // that failed.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Lookups run in this order. If both inviteButton and chatButton are absent, only
      // inviteButton is reported, because the first break ends the search.
      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.chatButton;
      Button chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.dispatchButton;
      Button dispatchButton = ViewBindings.findChildViewById(rootView, id);
      if (dispatchButton == null) {
        break missingId;
      }

      id = R.id.leaveButton;
      Button leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.addMembersButton;
      Button addMembersButton = ViewBindings.findChildViewById(rootView, id);
      if (addMembersButton == null) {
        break missingId;
      }

      id = R.id.mbnSection;
      LinearLayout mbnSection = ViewBindings.findChildViewById(rootView, id);
      if (mbnSection == null) {
        break missingId;
      }

      id = R.id.membersList;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.inviteSpinner;
      Spinner inviteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (inviteSpinner == null) {
        break missingId;
      }

      id = R.id.createdText;
      TextView createdText = ViewBindings.findChildViewById(rootView, id);
      if (createdText == null) {
        break missingId;
      }

      id = R.id.memberCountText;
      TextView memberCountText = ViewBindings.findChildViewById(rootView, id);
      if (memberCountText == null) {
        break missingId;
      }

      id = R.id.mbnLogo;
      ImageView mbnLogo = ViewBindings.findChildViewById(rootView, id);
      if (mbnLogo == null) {
        break missingId;
      }

      id = R.id.mbnName;
      TextView mbnName = ViewBindings.findChildViewById(rootView, id);
      if (mbnName == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameButton;
      Button nameButton = ViewBindings.findChildViewById(rootView, id);
      if (nameButton == null) {
        break missingId;
      }

      // Looked up as a plain View because its children are bound by HeaderBinding, not here.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs only after header was found, so HeaderBinding.bind is never handed null from this
      // path.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      // The cast requires the layout's root to be a LinearLayout. Any other root type fails with
      // ClassCastException instead of the missing-view error.
      return new ActivityGroupProfileBinding((LinearLayout) rootView, appBar, inviteButton, chatButton, dispatchButton, leaveButton, addMembersButton, mbnSection, membersList, progressOverlay, inviteSpinner, createdText, memberCountText, mbnLogo, mbnName, nameText, nameLayout, nameButton, binding_header);
    }
    // getResourceName gives the package:type/entry form, so a missing header yields a message
    // ending in :id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
