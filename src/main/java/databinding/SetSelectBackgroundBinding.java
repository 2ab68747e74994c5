/*
 * Binds the set_select_background screen: a LinearLayout root with a back button, a toggle button
 * and the RecyclerView that lists backgrounds. The static inflate methods create the view tree and
 * pass it to bind, which fills the three final fields, so a returned binding never holds a null
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_select_background: one field per view with an id. */
public final class SetSelectBackgroundBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button toggleButton;

  @NonNull
  public final RecyclerView backgroundList;

  private SetSelectBackgroundBinding(@NonNull LinearLayout root, @NonNull Button backButton,
      @NonNull Button toggleButton, @NonNull RecyclerView backgroundList) {
    this.root = root;
    this.backButton = backButton;
    this.toggleButton = toggleButton;
    this.backgroundList = backgroundList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetSelectBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetSelectBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, which keeps the returned view the layout root;
    // attachToParent then adds it explicitly.
    View root = inflater.inflate(R.layout.set_select_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetSelectBackgroundBinding bind(@NonNull View rootView) {
    Button backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
    Button toggleButton = ViewBindings.findChildViewById(rootView, R.id.toggleButton);
    RecyclerView backgroundList = ViewBindings.findChildViewById(rootView, R.id.backgroundList);
    // All three lookups run first and one check covers them, so the message names the layout
    // rather than the view that was absent.
    if (backButton == null || toggleButton == null || backgroundList == null) {
      throw new NullPointerException("Missing required view in set_select_background");
    }
    // The root is cast to LinearLayout; any other root type throws ClassCastException.
    return new SetSelectBackgroundBinding((LinearLayout) rootView, backButton, toggleButton, backgroundList);
  }
}
