/*
 * Binds new_distro_conversation's back button, action button, title text and fragment container to
 * typed final fields. The inflate overloads build the view tree and delegate to bind. bind finds
 * the four required children in a fixed order. It returns the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout new_distro_conversation: one field per view with an id. */
public final class NewDistroConversationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  /**
   * The field name is the camel-cased form of the nav_host_fragment id, which bind looks up by
   * that snake-case name.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  private NewDistroConversationBinding(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull Button actionButton, @NonNull TextView titleText, @NonNull FragmentContainerView navHostFragment) {
    this.root = root;
    this.backButton = backButton;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NewDistroConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static NewDistroConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_distro_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDistroConversationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a failure on the fragment container reports nav_host_fragment as
    // the missing name.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      // findChildViewById only looks below rootView and returns null when the id is absent. A view
      // of another class with the id fails this assignment with a ClassCastException.
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // All four children were found. A top view that is not a LinearLayout fails this cast with a
      // ClassCastException.
      return new NewDistroConversationBinding((LinearLayout) rootView, backButton, actionButton, titleText, navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
