/*
 * Binds exchange_filter_chip, whose top LinearLayout must contain one required TextView. bind
 * returns the binding, or throws a NullPointerException naming the chipText id when that child is
 * missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout exchange_filter_chip: one field per view with an id. */
public final class ExchangeFilterChipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView chipText;

  private ExchangeFilterChipBinding(@NonNull LinearLayout root, @NonNull TextView chipText) {
    this.root = root;
    this.chipText = chipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExchangeFilterChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static ExchangeFilterChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.exchange_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeFilterChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // chipText must sit below the top view, since findChildViewById does not match rootView
      // itself.
      id = R.id.chipText;
      TextView chipText = ViewBindings.findChildViewById(rootView, id);
      if (chipText == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a non-LinearLayout top view that contains chipText
      // still fails here with a ClassCastException.
      return new ExchangeFilterChipBinding((LinearLayout) rootView, chipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
