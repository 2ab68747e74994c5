package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the msg_item_day_secure_new layout, whose root is a FrameLayout.
 */
public final class MsgItemDaySecureNewBinding implements b_2 {

  @o0_2
  public final FrameLayout rootView;

  @o0_2
  public final SecureTextView conversationTypeText;

  @o0_2
  public final SecureTextView humanTime;

  @o0_2
  public final ImageView secureCallLock;

  public MsgItemDaySecureNewBinding(@o0_2 FrameLayout rootView,
      @o0_2 SecureTextView conversationTypeText, @o0_2 SecureTextView humanTime,
      @o0_2 ImageView secureCallLock) {
    this.rootView = rootView;
    this.conversationTypeText = conversationTypeText;
    this.humanTime = humanTime;
    this.secureCallLock = secureCallLock;
  }

  @o0_2
  public FrameLayout getRootView() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static MsgItemDaySecureNewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static MsgItemDaySecureNewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand after inflating detached, so bind gets the layout root. A true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.msg_item_day_secure_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static MsgItemDaySecureNewBinding bind(@o0_2 View rootView) {
    int id;
    // id always names the view being checked, so the error below reports the first one missing.
    missingId: {
      id = R.id.conversationTypeText;
      SecureTextView conversationTypeText = (SecureTextView) c_2.a(rootView, id);
      if (conversationTypeText == null) {
        break missingId;
      }

      id = R.id.humanTime;
      SecureTextView humanTime = (SecureTextView) c_2.a(rootView, id);
      if (humanTime == null) {
        break missingId;
      }

      // This resource id uses underscores while the field is camelCase. Renaming either one must
      // keep them paired.
      id = R.id.secure_call_lock;
      ImageView secureCallLock = (ImageView) c_2.a(rootView, id);
      if (secureCallLock == null) {
        break missingId;
      }

      return new MsgItemDaySecureNewBinding((FrameLayout) rootView, conversationTypeText, humanTime,
          secureCallLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
