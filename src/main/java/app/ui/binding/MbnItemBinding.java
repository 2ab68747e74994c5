/*
 * Wraps an inflated mbn_item tree and holds its root LinearLayout and twelve child views, among
 * them a spinner, a SwitchCompat toggle and a SecureTextView. Construction goes inflate, then
 * bind, then the private constructor: bind fetches the twelve children one by one and calls the
 * constructor only when all were found. The result is a plain holder with no behaviour of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

/** View binding of layout mbn_item: one field per view with an id. */
public final class MbnItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView mbnName;

  @NonNull
  public final ImageView voiceIndicator;

  @NonNull
  public final ImageView countryFlag;

  /**
   * Declared as the AppCompat spinner type, so bind requires the view with id relayTypeSpinner to
   * be an AppCompatSpinner or a subclass of it.
   */
  @NonNull
  public final AppCompatSpinner relayTypeSpinner;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView mbnNumber;

  @NonNull
  public final ImageView mbnPrimaryFlag;

  @NonNull
  public final TextView primaryMbnLabel;

  @NonNull
  public final SwitchCompat callViaSimToggle;

  @NonNull
  public final LinearLayout simNumberRow;

  /**
   * Typed as SecureTextView; the view found under simNumberLabel must be an instance of that
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SecureTextView simNumberLabel;

  /**
   * The argument order must match the call at the end of bind. Several parameters share a type, so
   * a swapped pair such as mbnName and label would compile and bind the wrong views.
   */
  private MbnItemBinding(@NonNull LinearLayout root, @NonNull TextView mbnName, @NonNull ImageView voiceIndicator, @NonNull ImageView countryFlag, @NonNull AppCompatSpinner relayTypeSpinner, @NonNull TextView label, @NonNull LinearLayout itemContainer, @NonNull TextView mbnNumber, @NonNull ImageView mbnPrimaryFlag, @NonNull TextView primaryMbnLabel, @NonNull SwitchCompat callViaSimToggle, @NonNull LinearLayout simNumberRow, @NonNull SecureTextView simNumberLabel) {
    this.root = root;
    this.mbnName = mbnName;
    this.voiceIndicator = voiceIndicator;
    this.countryFlag = countryFlag;
    this.relayTypeSpinner = relayTypeSpinner;
    this.label = label;
    this.itemContainer = itemContainer;
    this.mbnNumber = mbnNumber;
    this.mbnPrimaryFlag = mbnPrimaryFlag;
    this.primaryMbnLabel = primaryMbnLabel;
    this.callViaSimToggle = callViaSimToggle;
    this.simNumberRow = simNumberRow;
    this.simNumberLabel = simNumberLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MbnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MbnItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The same layout resource backs both overloads; the one-argument overload passes a null
    // parent and false, which gives a root with no parent-derived layout params.
    View root = inflater.inflate(R.layout.mbn_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MbnItemBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups follow in a fixed order, and each null check ends the block early. A layout
    // missing both label and simNumberLabel therefore reports label, the earlier of the two.
    missingId: {
      id = R.id.mbnName;
      TextView mbnName = ViewBindings.findChildViewById(rootView, id);
      if (mbnName == null) {
        break missingId;
      }

      id = R.id.voiceIndicator;
      ImageView voiceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (voiceIndicator == null) {
        break missingId;
      }

      id = R.id.countryFlag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.relayTypeSpinner;
      AppCompatSpinner relayTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relayTypeSpinner == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.itemContainer;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.mbnNumber;
      TextView mbnNumber = ViewBindings.findChildViewById(rootView, id);
      if (mbnNumber == null) {
        break missingId;
      }

      id = R.id.mbnPrimaryFlag;
      ImageView mbnPrimaryFlag = ViewBindings.findChildViewById(rootView, id);
      if (mbnPrimaryFlag == null) {
        break missingId;
      }

      id = R.id.primaryMbnLabel;
      TextView primaryMbnLabel = ViewBindings.findChildViewById(rootView, id);
      if (primaryMbnLabel == null) {
        break missingId;
      }

      id = R.id.callViaSimToggle;
      // SwitchCompat here is the androidx.appcompat widget; a platform Switch with this id does
      // not match the declared type.
      SwitchCompat callViaSimToggle = ViewBindings.findChildViewById(rootView, id);
      if (callViaSimToggle == null) {
        break missingId;
      }

      id = R.id.simNumberRow;
      LinearLayout simNumberRow = ViewBindings.findChildViewById(rootView, id);
      if (simNumberRow == null) {
        break missingId;
      }

      id = R.id.simNumberLabel;
      SecureTextView simNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (simNumberLabel == null) {
        break missingId;
      }

      return new MbnItemBinding((LinearLayout) rootView, mbnName, voiceIndicator, countryFlag, relayTypeSpinner, label, itemContainer, mbnNumber, mbnPrimaryFlag, primaryMbnLabel, callViaSimToggle, simNumberRow, simNumberLabel);
    }
    // Only the missing id reaches the message; views found before it are discarded along with the
    // locals.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
