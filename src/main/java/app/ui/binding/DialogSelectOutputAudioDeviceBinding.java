/*
 * Wraps the dialog_select_output_audio_device layout's LinearLayout root and nine children: five
 * FrameLayouts, three TextViews and one ImageView. Only the headset, headphones and bluetooth
 * entries have a TextView field, and only bluetooth has an ImageView field; speaker and handset
 * expose just their FrameLayout. inflate creates the tree detached, attaches it when asked and
 * ends in bind. bind returns a fully populated binding or throws a NullPointerException naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout dialog_select_output_audio_device: one field per view with an id. */
public final class DialogSelectOutputAudioDeviceBinding implements ViewBinding {
  /**
   * Always the view given to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout buttonHeadset;

  @NonNull
  public final TextView textHeadset;

  @NonNull
  public final FrameLayout buttonHeadphones;

  @NonNull
  public final TextView textHeadphones;

  @NonNull
  public final TextView textBluetooth;

  @NonNull
  public final FrameLayout buttonBluetooth;

  @NonNull
  public final FrameLayout buttonSpeaker;

  @NonNull
  public final FrameLayout buttonHandset;

  @NonNull
  public final ImageView iconBluetooth;

  /**
   * Private, so every instance comes from bind after all nine lookups have found a view.
   */
  private DialogSelectOutputAudioDeviceBinding(@NonNull LinearLayout root, @NonNull FrameLayout buttonHeadset, @NonNull TextView textHeadset, @NonNull FrameLayout buttonHeadphones, @NonNull TextView textHeadphones, @NonNull TextView textBluetooth, @NonNull FrameLayout buttonBluetooth, @NonNull FrameLayout buttonSpeaker, @NonNull FrameLayout buttonHandset, @NonNull ImageView iconBluetooth) {
    this.root = root;
    this.buttonHeadset = buttonHeadset;
    this.textHeadset = textHeadset;
    this.buttonHeadphones = buttonHeadphones;
    this.textHeadphones = textHeadphones;
    this.textBluetooth = textBluetooth;
    this.buttonBluetooth = buttonBluetooth;
    this.buttonSpeaker = buttonSpeaker;
    this.buttonHandset = buttonHandset;
    this.iconBluetooth = iconBluetooth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogSelectOutputAudioDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectOutputAudioDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false lets the inflater build matching layout params without
    // attaching. The branch below attaches by hand and throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.dialog_select_output_audio_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectOutputAudioDeviceBinding bind(@NonNull View rootView) {
    // Keeps the id currently being looked up, so the code after the block can say which view was
    // absent.
    int id;
    missingId: {
      id = R.id.buttonHeadset;
      // Searches only below rootView. A view with this id of a class other than FrameLayout makes
      // this assignment throw ClassCastException.
      FrameLayout buttonHeadset = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeadset == null) {
        break missingId;
      }

      id = R.id.textHeadset;
      TextView textHeadset = ViewBindings.findChildViewById(rootView, id);
      if (textHeadset == null) {
        break missingId;
      }

      id = R.id.buttonHeadphones;
      FrameLayout buttonHeadphones = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeadphones == null) {
        break missingId;
      }

      id = R.id.textHeadphones;
      TextView textHeadphones = ViewBindings.findChildViewById(rootView, id);
      if (textHeadphones == null) {
        break missingId;
      }

      // Unlike the headset and headphones pairs, the bluetooth TextView is looked up before its
      // FrameLayout, so it is the one named when both are missing.
      id = R.id.textBluetooth;
      TextView textBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (textBluetooth == null) {
        break missingId;
      }

      id = R.id.buttonBluetooth;
      FrameLayout buttonBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (buttonBluetooth == null) {
        break missingId;
      }

      id = R.id.buttonSpeaker;
      FrameLayout buttonSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpeaker == null) {
        break missingId;
      }

      id = R.id.buttonHandset;
      FrameLayout buttonHandset = ViewBindings.findChildViewById(rootView, id);
      if (buttonHandset == null) {
        break missingId;
      }

      id = R.id.iconBluetooth;
      ImageView iconBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (iconBluetooth == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogSelectOutputAudioDeviceBinding((LinearLayout) rootView, buttonHeadset, textHeadset, buttonHeadphones, textHeadphones, textBluetooth, buttonBluetooth, buttonSpeaker, buttonHandset, iconBluetooth);
    }
    // Reached by a break only. For example, with buttonSpeaker absent, id is R.id.buttonSpeaker
    // and the message ends in ":id/buttonSpeaker"; the buttonHandset and iconBluetooth lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
