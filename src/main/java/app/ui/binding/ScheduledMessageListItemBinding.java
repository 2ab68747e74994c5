/*
 * Binds the scheduled_message_list_item layout: a LinearLayout root with three SecureTextViews and
 * an ImageView. inflate builds the tree and delegates to bind, which searches for the children by
 * id in order and throws naming the first one missing. The container field needs no lookup because
 * it is the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScheduledMessageListItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SecureTextView bodyText;

  /**
   * container and rootView always reference the same LinearLayout, so changes made through either
   * one affect the whole item.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SecureTextView scheduledTime;

  @NonNull
  public final SecureTextView statusText;

  @NonNull
  public final ImageView urgentIcon;

  public ScheduledMessageListItemBinding(@NonNull LinearLayout rootView,
      @NonNull SecureTextView bodyText, @NonNull LinearLayout container,
      @NonNull SecureTextView scheduledTime, @NonNull SecureTextView statusText,
      @NonNull ImageView urgentIcon) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.container = container;
    this.scheduledTime = scheduledTime;
    this.statusText = statusText;
    this.urgentIcon = urgentIcon;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here. When attachToParent is true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.scheduled_message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledMessageListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bodyText;
      SecureTextView bodyText = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The root is used as container without a search, because findChildViewById only looks at
      // the root's children. The cast runs before the last three lookups, so a root that is not a
      // LinearLayout fails with ClassCastException ahead of any missing-view error for
      // scheduledTime, statusText or urgentIcon.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scheduledTime;
      SecureTextView scheduledTime = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      id = R.id.statusText;
      SecureTextView statusText = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.urgentIcon;
      ImageView urgentIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (urgentIcon == null) {
        break missingId;
      }

      return new ScheduledMessageListItemBinding((LinearLayout) rootView, bodyText, container,
          scheduledTime, statusText, urgentIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
