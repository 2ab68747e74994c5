/*
 * Gives typed access to the ringtone_sheet layout: a LinearLayout root, a check box and its row, a
 * warning area with icon and text, two buttons and a RecyclerView. inflate builds the tree from
 * the resource and delegates to bind. bind finds the eight child ids in order and builds an
 * instance only when all resolve; otherwise it throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout ringtone_sheet: one field per view with an id. */
public final class RingtoneSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout warningLayout;

  @NonNull
  public final ImageView warningIcon;

  @NonNull
  public final TextView warningText;

  /**
   * The field name differs from its layout id: bind fills it from R.id.okBtn.
   */
  @NonNull
  public final Button okButton;

  /**
   * Filled from R.id.cancelBtn, not from an id that matches the field name.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout checkBoxRow;

  /**
   * A RecyclerView from AndroidX; the lookup casts to this class, so the layout must use it under
   * soundsList.
   */
  @NonNull
  public final RecyclerView soundsList;

  /**
   * Only bind calls this, after all eight lookups have succeeded; arguments follow field order.
   */
  private RingtoneSheetBinding(@NonNull LinearLayout root, @NonNull CheckBox checkBox, @NonNull LinearLayout warningLayout, @NonNull ImageView warningIcon, @NonNull TextView warningText, @NonNull Button okButton, @NonNull Button cancelButton, @NonNull LinearLayout checkBoxRow, @NonNull RecyclerView soundsList) {
    this.root = root;
    this.checkBox = checkBox;
    this.warningLayout = warningLayout;
    this.warningIcon = warningIcon;
    this.warningText = warningText;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.checkBoxRow = checkBoxRow;
    this.soundsList = soundsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RingtoneSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RingtoneSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so the returned view is the layout root; attaching is done by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ringtone_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RingtoneSheetBinding bind(@NonNull View rootView) {
    // Records each id before its lookup so the throw below can name the missing view.
    int id;
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.warningLayout;
      LinearLayout warningLayout = ViewBindings.findChildViewById(rootView, id);
      if (warningLayout == null) {
        break missingId;
      }

      id = R.id.warningIcon;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The id here is okBtn, so if this view is missing, the exception names okBtn rather than
      // okButton.
      id = R.id.okBtn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // Likewise, a missing cancel button is reported under cancelBtn.
      id = R.id.cancelBtn;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.checkBoxRow;
      LinearLayout checkBoxRow = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxRow == null) {
        break missingId;
      }

      id = R.id.soundsList;
      RecyclerView soundsList = ViewBindings.findChildViewById(rootView, id);
      if (soundsList == null) {
        break missingId;
      }

      // Built only when every lookup succeeded; the root cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new RingtoneSheetBinding((LinearLayout) rootView, checkBox, warningLayout, warningIcon, warningText, okButton, cancelButton, checkBoxRow, soundsList);
    }
    // Reached only through a break; converts the first missing id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
