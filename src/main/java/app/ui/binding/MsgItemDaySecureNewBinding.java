/*
 * Binds the msg_item_day_secure_new layout: a FrameLayout root holding two SecureTextViews and an
 * ImageView. inflate creates the tree and passes it to bind. bind looks up the three children by
 * id in order, then either builds the binding or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MsgItemDaySecureNewBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SecureTextView conversationTypeText;

  @NonNull
  public final SecureTextView humanTime;

  /**
   * The field name is camelCase, but the resource id it is bound from is secure_call_lock, so
   * searching the layout for secureCallLock will not find it.
   */
  @NonNull
  public final ImageView secureCallLock;

  public MsgItemDaySecureNewBinding(@NonNull FrameLayout rootView,
      @NonNull SecureTextView conversationTypeText, @NonNull SecureTextView humanTime,
      @NonNull ImageView secureCallLock) {
    this.rootView = rootView;
    this.conversationTypeText = conversationTypeText;
    this.humanTime = humanTime;
    this.secureCallLock = secureCallLock;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgItemDaySecureNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgItemDaySecureNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.msg_item_day_secure_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgItemDaySecureNewBinding bind(@NonNull View rootView) {
    int id;
    // If humanTime is missing, the block breaks out while id still equals R.id.humanTime and
    // before secure_call_lock is searched, so the exception names humanTime.
    missingId: {
      id = R.id.conversationTypeText;
      SecureTextView conversationTypeText = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (conversationTypeText == null) {
        break missingId;
      }

      id = R.id.humanTime;
      SecureTextView humanTime = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (humanTime == null) {
        break missingId;
      }

      id = R.id.secure_call_lock;
      ImageView secureCallLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secureCallLock == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new MsgItemDaySecureNewBinding((FrameLayout) rootView, conversationTypeText, humanTime,
          secureCallLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
