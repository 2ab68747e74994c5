/*
 * Wraps an inflated person_profile_profile_header view tree and exposes its views as final fields.
 * It can be inflated on its own, but PersonProfileBinding.bind also calls bind here on the view it
 * found under R.id.profileHeader. A missing view in this layout therefore surfaces from that outer
 * bind as well. bind checks each required id in a fixed order, stops at the first one not found
 * and throws a NullPointerException naming it; otherwise it builds the instance through the
 * private constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout person_profile_profile_header: one field per view with an id. */
public final class PersonProfileProfileHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout headerBackground;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so the view in the layout
   * must be of the AppCompat class for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout toolbarButtonsContainer;

  @NonNull
  public final Button copyTitleButton;

  @NonNull
  public final TextView title;

  /**
   * An ImageButton while most other actions here are Button, which is the type the cast in bind
   * checks against.
   */
  @NonNull
  public final ImageButton favButton;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView email;

  @NonNull
  public final Button copyEmailButton;

  @NonNull
  public final TextView company;

  @NonNull
  public final Button changeAvatarButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button qrCodeButton;

  @NonNull
  public final Button optionsButton;

  @NonNull
  public final ImageView presenceStatus;

  /**
   * Positional arguments in the same order as the call at the end of bind. Many share a type, so
   * reordering only one side still compiles and fills fields with the wrong views.
   */
  private PersonProfileProfileHeaderBinding(@NonNull LinearLayout root, @NonNull FrameLayout headerBackground, @NonNull Toolbar toolbar, @NonNull Button backButton, @NonNull LinearLayout toolbarButtonsContainer, @NonNull Button copyTitleButton, @NonNull TextView title, @NonNull ImageButton favButton, @NonNull ImageView avatar, @NonNull TextView name, @NonNull TextView email, @NonNull Button copyEmailButton, @NonNull TextView company, @NonNull Button changeAvatarButton, @NonNull Button editButton, @NonNull Button syncButton, @NonNull Button shareButton, @NonNull Button qrCodeButton, @NonNull Button optionsButton, @NonNull ImageView presenceStatus) {
    this.root = root;
    this.headerBackground = headerBackground;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.toolbarButtonsContainer = toolbarButtonsContainer;
    this.copyTitleButton = copyTitleButton;
    this.title = title;
    this.favButton = favButton;
    this.avatar = avatar;
    this.name = name;
    this.email = email;
    this.copyEmailButton = copyEmailButton;
    this.company = company;
    this.changeAvatarButton = changeAvatarButton;
    this.editButton = editButton;
    this.syncButton = syncButton;
    this.shareButton = shareButton;
    this.qrCodeButton = qrCodeButton;
    this.optionsButton = optionsButton;
    this.presenceStatus = presenceStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PersonProfileProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonProfileProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the inflated root itself. parent, if given, only supplies layout
    // params until the root is attached by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.person_profile_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonProfileProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here with id still set to the id searched for, so the throw after
    // the block reports the first missing view in lookup order.
    missingId: {
      id = R.id.headerBackground;
      FrameLayout headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // As with the other lookups, a view with this id but a different class fails with
      // ClassCastException here rather than with the missing-id error.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbarButtonsContainer;
      LinearLayout toolbarButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtonsContainer == null) {
        break missingId;
      }

      id = R.id.copyTitleButton;
      Button copyTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (copyTitleButton == null) {
        break missingId;
      }

      // The search covers only rootView's descendants. When bound from PersonProfileBinding, only
      // views inside the header subtree can match, not views elsewhere in the profile layout.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.favButton;
      ImageButton favButton = ViewBindings.findChildViewById(rootView, id);
      if (favButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.copyEmailButton;
      Button copyEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (copyEmailButton == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.changeAvatarButton;
      Button changeAvatarButton = ViewBindings.findChildViewById(rootView, id);
      if (changeAvatarButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.qrCodeButton;
      Button qrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeButton == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      Button optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.presenceStatus;
      ImageView presenceStatus = ViewBindings.findChildViewById(rootView, id);
      if (presenceStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so this layout's top view must be one.
      return new PersonProfileProfileHeaderBinding((LinearLayout) rootView, headerBackground, toolbar, backButton, toolbarButtonsContainer, copyTitleButton, title, favButton, avatar, name, email, copyEmailButton, company, changeAvatarButton, editButton, syncButton, shareButton, qrCodeButton, optionsButton, presenceStatus);
    }
    // Converts the numeric id to its resource name for the exception message; callers get either a
    // complete binding or this exception, never null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
