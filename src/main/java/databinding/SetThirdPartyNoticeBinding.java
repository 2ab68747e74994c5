/*
 * Binds the third-party notice screen: an image back button, a ScrollView for the content and the
 * TextView that shows the notice text. Views are looked up once in bind, in the order back button,
 * scroll view, text, and the first one absent stops binding with an exception that names its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout set_third_party_notice: one field per view with an id. */
public final class SetThirdPartyNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView noticeText;

  private SetThirdPartyNoticeBinding(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull ScrollView content, @NonNull TextView noticeText) {
    this.root = root;
    this.backButton = backButton;
    this.content = content;
    this.noticeText = noticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetThirdPartyNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetThirdPartyNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here even with a parent, so inflate returns the layout's root view,
    // which bind needs; the parent receives it only when attachToParent asks.
    View root = inflater.inflate(R.layout.set_third_party_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetThirdPartyNoticeBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: each failed lookup breaks out to the code after it, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.noticeText;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      return new SetThirdPartyNoticeBinding((LinearLayout) rootView, backButton, content, noticeText);
    }
    // getResourceName throws Resources.NotFoundException if the id has no name; otherwise its
    // package:type/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
