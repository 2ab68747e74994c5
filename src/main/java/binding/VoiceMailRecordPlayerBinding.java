/*
 * Binds the layout voice_mail_record_player, whose LinearLayout root has eleven directly typed
 * children plus one included toolbar layout with its own binding class. bind checks the direct ids
 * in field order, then finds the toolbar's root and passes it to
 * VoiceMailRecordPlayerPlayerToolbarBinding.bind, which checks the toolbar's own seven ids. A
 * binding exists only when all of these are present. The first missing one, at either level, ends
 * the call with NullPointerException.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout voice_mail_record_player: one field per view with an id. */
public final class VoiceMailRecordPlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton togglePlaybackButton;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final Button saveToButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final Button callButton;

  @NonNull
  public final Button downloadRecordButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView numberBlockedBadge;

  @NonNull
  public final ImageView avatarImageView;

  /**
   * Holds the included toolbar's binding rather than its root view. Its views are reached as
   * playerToolbar.seekBar and so on, and playerToolbar.getRoot() gives the included LinearLayout.
   */
  @NonNull
  public final VoiceMailRecordPlayerPlayerToolbarBinding playerToolbar;

  private VoiceMailRecordPlayerBinding(@NonNull LinearLayout root, @NonNull ImageButton togglePlaybackButton, @NonNull Button downloadButton, @NonNull Button saveToButton, @NonNull Button shareButton, @NonNull Button removeButton, @NonNull Button callButton, @NonNull Button downloadRecordButton, @NonNull ImageButton closeButton, @NonNull TextView titleTextView, @NonNull ImageView numberBlockedBadge, @NonNull ImageView avatarImageView, @NonNull VoiceMailRecordPlayerPlayerToolbarBinding playerToolbar) {
    this.root = root;
    this.togglePlaybackButton = togglePlaybackButton;
    this.downloadButton = downloadButton;
    this.saveToButton = saveToButton;
    this.shareButton = shareButton;
    this.removeButton = removeButton;
    this.callButton = callButton;
    this.downloadRecordButton = downloadRecordButton;
    this.closeButton = closeButton;
    this.titleTextView = titleTextView;
    this.numberBlockedBadge = numberBlockedBadge;
    this.avatarImageView = avatarImageView;
    this.playerToolbar = playerToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VoiceMailRecordPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root is free-standing and must be added to a
    // view tree before it is drawn.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMailRecordPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false hands attaching to the addView below; a true attachToParent with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.voice_mail_record_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMailRecordPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id at the absent view's id and breaks here. Success returns from
    // inside, so the throw after the block runs only on failure.
    missingId: {
      id = R.id.togglePlaybackButton;
      ImageButton togglePlaybackButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePlaybackButton == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.saveToButton;
      Button saveToButton = ViewBindings.findChildViewById(rootView, id);
      if (saveToButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.callButton;
      Button callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.downloadRecordButton;
      Button downloadRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadRecordButton == null) {
        break missingId;
      }

      // The lookup covers only the views beneath this root, so a view with the same closeButton id
      // elsewhere in the window is never picked up.
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.numberBlockedBadge;
      ImageView numberBlockedBadge = ViewBindings.findChildViewById(rootView, id);
      if (numberBlockedBadge == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.playerToolbar;
      // The toolbar is fetched as a plain View because its concrete type belongs to the included
      // layout; its own bind casts it to LinearLayout.
      View playerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbar == null) {
        break missingId;
      }
      // A gap inside the toolbar throws from the nested bind and names the inner id, e.g. a
      // toolbar without seekBar reports ":id/seekBar" rather than ":id/playerToolbar".
      VoiceMailRecordPlayerPlayerToolbarBinding binding_playerToolbar = VoiceMailRecordPlayerPlayerToolbarBinding.bind(playerToolbar);

      // The outer root is cast to LinearLayout only after all lookups succeed; another root type
      // throws ClassCastException.
      return new VoiceMailRecordPlayerBinding((LinearLayout) rootView, togglePlaybackButton, downloadButton, saveToButton, shareButton, removeButton, callButton, downloadRecordButton, closeButton, titleTextView, numberBlockedBadge, avatarImageView, binding_playerToolbar);
    }
    // getResourceName maps the int id back to "package:type/name", so the message names the view,
    // e.g. "Missing required view with ID: …:id/avatarImageView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
