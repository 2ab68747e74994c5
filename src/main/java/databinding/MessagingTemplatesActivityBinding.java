/*
 * Binds messaging_templates_activity, which exposes no child views by id, so the binding holds
 * only its top LinearLayout. The inflate overloads build the layout and pass it to bind, which
 * only checks the argument and casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout messaging_templates_activity: one field per view with an id. */
public final class MessagingTemplatesActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  private MessagingTemplatesActivityBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MessagingTemplatesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static MessagingTemplatesActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.messaging_templates_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no child lookups, the only checks are the null test and the cast. A non-null view of
   * another class fails with a ClassCastException.
   */
  @NonNull
  public static MessagingTemplatesActivityBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this test the constructor would receive a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MessagingTemplatesActivityBinding((LinearLayout) rootView);
  }
}
