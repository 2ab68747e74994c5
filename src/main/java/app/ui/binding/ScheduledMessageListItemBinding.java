package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the scheduled_message_list_item layout. The container and rootView
 * fields are the same LinearLayout.
 */
public final class ScheduledMessageListItemBinding implements b_2 {

  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final SecureTextView bodyText;

  @o0_2
  public final LinearLayout container;

  @o0_2
  public final SecureTextView scheduledTime;

  @o0_2
  public final SecureTextView statusText;

  @o0_2
  public final ImageView urgentIcon;

  public ScheduledMessageListItemBinding(@o0_2 LinearLayout rootView,
      @o0_2 SecureTextView bodyText, @o0_2 LinearLayout container,
      @o0_2 SecureTextView scheduledTime, @o0_2 SecureTextView statusText,
      @o0_2 ImageView urgentIcon) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.container = container;
    this.scheduledTime = scheduledTime;
    this.statusText = statusText;
    this.urgentIcon = urgentIcon;
  }

  @o0_2
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static ScheduledMessageListItemBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ScheduledMessageListItemBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView means bind always gets the layout root. A true
    // flag with a null parent fails.
    View root = inflater.inflate(R.layout.scheduled_message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ScheduledMessageListItemBinding bind(@o0_2 View rootView) {
    int id;
    // id tracks the view currently being checked, so a break reports the first missing one.
    missingId: {
      id = R.id.bodyText;
      SecureTextView bodyText = (SecureTextView) c_2.a(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The root is reused instead of looked up, so this step needs no null check. A root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scheduledTime;
      SecureTextView scheduledTime = (SecureTextView) c_2.a(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      id = R.id.statusText;
      SecureTextView statusText = (SecureTextView) c_2.a(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.urgentIcon;
      ImageView urgentIcon = (ImageView) c_2.a(rootView, id);
      if (urgentIcon == null) {
        break missingId;
      }

      // Three SecureTextView arguments appear here. Swapping scheduledTime and statusText would
      // still compile but would bind the wrong views.
      return new ScheduledMessageListItemBinding((LinearLayout) rootView, bodyText, container,
          scheduledTime, statusText, urgentIcon);
    }
    // This is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
