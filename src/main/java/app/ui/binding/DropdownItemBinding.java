package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dropdown_item: one field per view with an id. */
public final class DropdownItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView mbnName;

  @NonNull
  public final ImageView voiceIndicator;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final Spinner relayTypeSpinner;

  @NonNull
  public final TextView label;

  private DropdownItemBinding(@NonNull LinearLayout root, @NonNull TextView mbnName, @NonNull ImageView voiceIndicator, @NonNull ImageView countryFlag, @NonNull Spinner relayTypeSpinner, @NonNull TextView label) {
    this.root = root;
    this.mbnName = mbnName;
    this.voiceIndicator = voiceIndicator;
    this.countryFlag = countryFlag;
    this.relayTypeSpinner = relayTypeSpinner;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownItemBinding bind(@NonNull View rootView) {
    int id;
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
      Spinner relayTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relayTypeSpinner == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new DropdownItemBinding((LinearLayout) rootView, mbnName, voiceIndicator, countryFlag, relayTypeSpinner, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
