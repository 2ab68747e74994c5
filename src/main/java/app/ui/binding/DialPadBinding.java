/*
 * Binds the dial_pad layout's twelve keys to Button fields. The inflate overloads build the tree
 * and pass its root to bind. bind looks up each key by id in a fixed order and throws on the first
 * one missing. The # key is looked up once and stored in both keyHash and keyPound, so the
 * constructor receives thirteen buttons from twelve lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dial_pad: one field per view with an id. */
public final class DialPadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Every key field holds a Button found by its own id, except keyPound, which reuses the keyHash
   * view.
   */
  @NonNull
  public final Button key1;

  @NonNull
  public final Button key2;

  @NonNull
  public final Button key3;

  @NonNull
  public final Button key4;

  @NonNull
  public final Button key5;

  @NonNull
  public final Button key6;

  @NonNull
  public final Button key7;

  @NonNull
  public final Button key8;

  @NonNull
  public final Button key9;

  @NonNull
  public final Button keyStar;

  @NonNull
  public final Button key0;

  @NonNull
  public final Button keyHash;

  /** The # key as the dialpad names it: the same view as keyHash. */
  @NonNull
  public final Button keyPound;

  /**
   * keyHash and keyPound are separate parameters, but bind passes the same Button to both. A
   * listener set through either field therefore lands on one view.
   */
  private DialPadBinding(@NonNull LinearLayout root, @NonNull Button key1, @NonNull Button key2, @NonNull Button key3, @NonNull Button key4, @NonNull Button key5, @NonNull Button key6, @NonNull Button key7, @NonNull Button key8, @NonNull Button key9, @NonNull Button keyStar, @NonNull Button key0, @NonNull Button keyHash, @NonNull Button keyPound) {
    this.root = root;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyStar = keyStar;
    this.key0 = key0;
    this.keyHash = keyHash;
    this.keyPound = keyPound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies only layout params. The addView below does the attaching, so bind gets
    // the pad root itself.
    View root = inflater.inflate(R.layout.dial_pad, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialPadBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, and the error path below reads it.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw.
    missingId: {
      // The root is not cast before the lookups. A non-LinearLayout root passes them and fails
      // only at the constructor call.
      id = R.id.key1;
      Button key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      Button key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      Button key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      Button key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      Button key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      Button key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      Button key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      Button key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      Button key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      // If keyStar is the first missing view, the loop of checks stops here after nine successful
      // lookups, and the message names keyStar.
      id = R.id.keyStar;
      Button keyStar = ViewBindings.findChildViewById(rootView, id);
      if (keyStar == null) {
        break missingId;
      }

      id = R.id.key0;
      Button key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      // The only lookup for the # key. If this id is missing, the exception names keyHash.
      id = R.id.keyHash;
      Button keyHash = ViewBindings.findChildViewById(rootView, id);
      if (keyHash == null) {
        break missingId;
      }

      // keyHash is passed twice, so a binding exists only when the keyHash view was found.
      // keyPound needs no id in the layout.
      return new DialPadBinding((LinearLayout) rootView, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyStar, key0, keyHash, keyHash);
    }
    // id holds the first missing key's id, which is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
