/*
 * Holds typed references to the root and eleven child views of the participant_item layout, so
 * callers reach each view without repeated lookups. Instances come only from the static factories:
 * inflate builds the view tree from the layout resource and passes it to bind, while bind also
 * accepts a tree inflated elsewhere. bind resolves every required id before it calls the private
 * constructor, so a built instance holds no null view. If any id is absent, no instance is made
 * and an exception names the first missing id.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout participant_item: one field per view with an id. */
public final class ParticipantItemBinding implements ViewBinding {
  /**
   * The very view handed to bind, typed as LinearLayout because bind casts it; getRoot returns
   * this object without any further lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final FrameLayout initiator;

  @NonNull
  public final ImageView mutedIcon;

  @NonNull
  public final FrameLayout participantTalking;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final ProgressBar inviteInProgress;

  @NonNull
  public final LinearLayout participantRow;

  @NonNull
  public final ImageView participantAvatar;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance; arguments
   * arrive in the same order as the fields.
   */
  private ParticipantItemBinding(@NonNull LinearLayout root, @NonNull TextView nameText, @NonNull FrameLayout initiator, @NonNull ImageView mutedIcon, @NonNull FrameLayout participantTalking, @NonNull ImageButton menuButton, @NonNull ImageView lockIcon, @NonNull ImageView statusIcon, @NonNull Button inviteButton, @NonNull ProgressBar inviteInProgress, @NonNull LinearLayout participantRow, @NonNull ImageView participantAvatar) {
    this.root = root;
    this.nameText = nameText;
    this.initiator = initiator;
    this.mutedIcon = mutedIcon;
    this.participantTalking = participantTalking;
    this.menuButton = menuButton;
    this.lockIcon = lockIcon;
    this.statusIcon = statusIcon;
    this.inviteButton = inviteButton;
    this.inviteInProgress = inviteInProgress;
    this.participantRow = participantRow;
    this.participantAvatar = participantAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new tree is attached nowhere and the caller decides
    // where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attach set to false even when attachToParent is true, because
    // LayoutInflater would then return the parent rather than the layout's own root. The parent,
    // when given, only supplies layout params, and the view is added by hand below so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.participant_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with null this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, set before each lookup so that after a break it
    // still names the view that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below, and only a run that
    // passes every check reaches the return. Lookups run in field order, so if both mutedIcon and
    // menuButton are missing, the message names mutedIcon.
    missingId: {
      id = R.id.nameText;
      // findChildViewById is generic, and the result is cast to TextView at this assignment; a
      // view with this id but of another class throws ClassCastException here instead of yielding
      // null.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.initiator;
      FrameLayout initiator = ViewBindings.findChildViewById(rootView, id);
      if (initiator == null) {
        break missingId;
      }

      id = R.id.mutedIcon;
      ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (mutedIcon == null) {
        break missingId;
      }

      id = R.id.participantTalking;
      FrameLayout participantTalking = ViewBindings.findChildViewById(rootView, id);
      if (participantTalking == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.inviteInProgress;
      ProgressBar inviteInProgress = ViewBindings.findChildViewById(rootView, id);
      if (inviteInProgress == null) {
        break missingId;
      }

      id = R.id.participantRow;
      LinearLayout participantRow = ViewBindings.findChildViewById(rootView, id);
      if (participantRow == null) {
        break missingId;
      }

      id = R.id.participantAvatar;
      ImageView participantAvatar = ViewBindings.findChildViewById(rootView, id);
      if (participantAvatar == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this point.
      return new ParticipantItemBinding((LinearLayout) rootView, nameText, initiator, mutedIcon, participantTalking, menuButton, lockIcon, statusIcon, inviteButton, inviteInProgress, participantRow, participantAvatar);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, never as a null
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
