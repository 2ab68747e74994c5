/*
 * Wraps an inflated my_profile_activity_header view tree in an object with a typed, final
 * reference to each required child, so callers can reach the header's buttons, texts and avatar
 * views without repeated lookups. Callers start with either inflate overload, which inflates the
 * layout and hands its root to bind, or call bind on a view tree they already hold. bind looks up
 * each child in a fixed order. It either builds the instance through the private constructor or
 * throws, naming the first id it could not find. The root must be a LinearLayout, because bind
 * casts it to one.
 */
package app.ui.binding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout my_profile_activity_header: one field per view with an id. */
public final class MyProfileActivityHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Each field from here down holds the view found under root by the id of the same name. All are
   * set once in the constructor and are non-null after a successful bind.
   */
  @NonNull
  public final LinearLayout avatarFrame;

  @NonNull
  public final LinearLayout toolbarButtonsContainer;

  @NonNull
  public final ImageView presenceStatus;

  @NonNull
  public final ImageButton optionsButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button qrCodeButton;

  @NonNull
  public final Button changeAvatarButton;

  @NonNull
  public final FrameLayout toolbarAvatarBackground;

  @NonNull
  public final Button favButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout email;

  @NonNull
  public final TextView company;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton addContactButton;

  /**
   * Private, so bind is the only way to build an instance, and every argument has passed its null
   * check before it is stored.
   */
  private MyProfileActivityHeaderBinding(@NonNull LinearLayout root, @NonNull LinearLayout avatarFrame, @NonNull LinearLayout toolbarButtonsContainer, @NonNull ImageView presenceStatus, @NonNull ImageButton optionsButton, @NonNull Button shareButton, @NonNull Button qrCodeButton, @NonNull Button changeAvatarButton, @NonNull FrameLayout toolbarAvatarBackground, @NonNull Button favButton, @NonNull Button editButton, @NonNull Button syncButton, @NonNull ImageView avatarImage, @NonNull TextView nameText, @NonNull TextView subtitleText, @NonNull FrameLayout email, @NonNull TextView company, @NonNull ImageButton backButton, @NonNull ImageButton addContactButton) {
    this.root = root;
    this.avatarFrame = avatarFrame;
    this.toolbarButtonsContainer = toolbarButtonsContainer;
    this.presenceStatus = presenceStatus;
    this.optionsButton = optionsButton;
    this.shareButton = shareButton;
    this.qrCodeButton = qrCodeButton;
    this.changeAvatarButton = changeAvatarButton;
    this.toolbarAvatarBackground = toolbarAvatarBackground;
    this.favButton = favButton;
    this.editButton = editButton;
    this.syncButton = syncButton;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.email = email;
    this.company = company;
    this.backButton = backButton;
    this.addContactButton = addContactButton;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * until some caller adds it to one.
   */
  @NonNull
  public static MyProfileActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is passed to the inflater only so the root's layout params are built for
   * that parent's type; attaching is left to the explicit addView. If attachToParent is true,
   * parent must not be null, because addView is called on it.
   */
  @NonNull
  public static MyProfileActivityHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching. With true it would return parent instead of
    // the new root, and bind would search the wrong tree for the header's views.
    View root = inflater.inflate(R.layout.my_profile_activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException instead of returning a partial binding, so no field of a returned
   * instance is ever null.
   */
  @NonNull
  public static MyProfileActivityHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found, which the
    // message below names.
    int id;
    // Each break leaves the labeled block at the first missing view, and later ids are never
    // looked up. For example, if avatarFrame and toolbarButtonsContainer are found but
    // presenceStatus is not, id holds presenceStatus's id and the exception names it.
    missingId: {
      id = R.id.avatarFrame;
      // Searches the views under rootView for the id and returns the match typed as the declared
      // variable. A view with that id but a different class fails with ClassCastException at this
      // assignment.
      LinearLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.toolbarButtonsContainer;
      LinearLayout toolbarButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtonsContainer == null) {
        break missingId;
      }

      id = R.id.presenceStatus;
      ImageView presenceStatus = ViewBindings.findChildViewById(rootView, id);
      if (presenceStatus == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      ImageButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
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

      id = R.id.changeAvatarButton;
      Button changeAvatarButton = ViewBindings.findChildViewById(rootView, id);
      if (changeAvatarButton == null) {
        break missingId;
      }

      id = R.id.toolbarAvatarBackground;
      FrameLayout toolbarAvatarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatarBackground == null) {
        break missingId;
      }

      id = R.id.favButton;
      Button favButton = ViewBindings.findChildViewById(rootView, id);
      if (favButton == null) {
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

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.email;
      FrameLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.addContactButton;
      ImageButton addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new MyProfileActivityHeaderBinding((LinearLayout) rootView, avatarFrame, toolbarButtonsContainer, presenceStatus, optionsButton, shareButton, qrCodeButton, changeAvatarButton, toolbarAvatarBackground, favButton, editButton, syncButton, avatarImage, nameText, subtitleText, email, company, backButton, addContactButton);
    }
    // Turns the numeric id into its resource name, so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
