package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the fragment_attached_menu_send_file layout. Every field is assigned
 * once in the constructor, and bind passes the constructor only non-null views.
 */
public final class FragmentAttachedMenuSendFileBinding implements b_2 {

  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final IncludedButtonBinding imagesButton;

  @o0_2
  public final RelativeLayout preparingFileProgress;

  @o0_2
  public final ProgressBar progressBarPreparingFile;

  @o0_2
  public final IncludedButtonBinding storageButton;

  @o0_2
  public final SecureTextView title;

  @o0_2
  public final IncludedButtonBinding videoButton;

  public FragmentAttachedMenuSendFileBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 IncludedButtonBinding imagesButton, @o0_2 RelativeLayout preparingFileProgress,
      @o0_2 ProgressBar progressBarPreparingFile, @o0_2 IncludedButtonBinding storageButton,
      @o0_2 SecureTextView title, @o0_2 IncludedButtonBinding videoButton) {
    this.rootView = rootView;
    this.imagesButton = imagesButton;
    this.preparingFileProgress = preparingFileProgress;
    this.progressBarPreparingFile = progressBarPreparingFile;
    this.storageButton = storageButton;
    this.title = title;
    this.videoButton = videoButton;
  }

  @o0_2
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  @o0_2
  public static FragmentAttachedMenuSendFileBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static FragmentAttachedMenuSendFileBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root rather than
    // parent, and bind receives that root. Attaching is then done by hand. Passing true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_attached_menu_send_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static FragmentAttachedMenuSendFileBinding bind(@o0_2 View rootView) {
    int id;
    // Before each check, id is set to that view's resource id. A break therefore leaves the block
    // with id naming the first missing view, in the order checked here.
    missingId: {
      id = R.id.imagesButton;
      View imagesButton = c_2.a(rootView, id);
      if (imagesButton == null) {
        break missingId;
      }
      // The three buttons are included layouts, so each is wrapped in its own
      // IncludedButtonBinding rather than kept as a raw view.
      IncludedButtonBinding binding_imagesButton = IncludedButtonBinding.bind(imagesButton);

      id = R.id.preparingFileProgress;
      RelativeLayout preparingFileProgress = (RelativeLayout) c_2.a(rootView, id);
      if (preparingFileProgress == null) {
        break missingId;
      }

      id = R.id.progressBarPreparingFile;
      ProgressBar progressBarPreparingFile = (ProgressBar) c_2.a(rootView, id);
      if (progressBarPreparingFile == null) {
        break missingId;
      }

      id = R.id.storageButton;
      View storageButton = c_2.a(rootView, id);
      if (storageButton == null) {
        break missingId;
      }
      IncludedButtonBinding binding_storageButton = IncludedButtonBinding.bind(storageButton);

      id = R.id.title;
      SecureTextView title = (SecureTextView) c_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoButton;
      View videoButton = c_2.a(rootView, id);
      if (videoButton == null) {
        break missingId;
      }
      IncludedButtonBinding binding_videoButton = IncludedButtonBinding.bind(videoButton);

      return new FragmentAttachedMenuSendFileBinding((ConstraintLayout) rootView,
          binding_imagesButton, preparingFileProgress, progressBarPreparingFile,
          binding_storageButton, title, binding_videoButton);
    }
    // This is reached only through a break. The message shows the resource name rather than the
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
