/*
 * Binds the fragment_attached_menu_send_file layout: a ConstraintLayout root, a title, a
 * RelativeLayout and ProgressBar pair, and three included sub-layouts exposed as
 * IncludedButtonBinding objects. inflate creates the tree and hands it to bind. bind finds each
 * child by id in order; for the included ones, it wraps the found view in its own binding before
 * moving on. If any id is missing, bind stops at that id and throws with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAttachedMenuSendFileBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Unlike the plain view fields, the three button fields are nested bindings, so their inner
   * views are reached through imagesButton, storageButton and videoButton rather than directly.
   */
  @NonNull
  public final IncludedButtonBinding imagesButton;

  @NonNull
  public final RelativeLayout preparingFileProgress;

  @NonNull
  public final ProgressBar progressBarPreparingFile;

  @NonNull
  public final IncludedButtonBinding storageButton;

  @NonNull
  public final SecureTextView title;

  @NonNull
  public final IncludedButtonBinding videoButton;

  public FragmentAttachedMenuSendFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludedButtonBinding imagesButton, @NonNull RelativeLayout preparingFileProgress,
      @NonNull ProgressBar progressBarPreparingFile, @NonNull IncludedButtonBinding storageButton,
      @NonNull SecureTextView title, @NonNull IncludedButtonBinding videoButton) {
    this.rootView = rootView;
    this.imagesButton = imagesButton;
    this.preparingFileProgress = preparingFileProgress;
    this.progressBarPreparingFile = progressBarPreparingFile;
    this.storageButton = storageButton;
    this.title = title;
    this.videoButton = videoButton;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttachedMenuSendFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttachedMenuSendFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. parent still shapes the layout params, and
    // attaching is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_attached_menu_send_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttachedMenuSendFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imagesButton;
      // This view is found as an untyped View with no cast, because its concrete class is left to
      // IncludedButtonBinding.bind.
      View imagesButton = ViewBindings.findChildViewById(rootView, id);
      if (imagesButton == null) {
        break missingId;
      }
      // Anything IncludedButtonBinding.bind throws propagates straight out of this method instead
      // of reaching the missing-id message below.
      IncludedButtonBinding binding_imagesButton = IncludedButtonBinding.bind(imagesButton);

      id = R.id.preparingFileProgress;
      RelativeLayout preparingFileProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (preparingFileProgress == null) {
        break missingId;
      }

      id = R.id.progressBarPreparingFile;
      ProgressBar progressBarPreparingFile = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarPreparingFile == null) {
        break missingId;
      }

      id = R.id.storageButton;
      View storageButton = ViewBindings.findChildViewById(rootView, id);
      if (storageButton == null) {
        break missingId;
      }
      IncludedButtonBinding binding_storageButton = IncludedButtonBinding.bind(storageButton);

      id = R.id.title;
      SecureTextView title = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoButton;
      View videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }
      IncludedButtonBinding binding_videoButton = IncludedButtonBinding.bind(videoButton);

      return new FragmentAttachedMenuSendFileBinding((ConstraintLayout) rootView,
          binding_imagesButton, preparingFileProgress, progressBarPreparingFile,
          binding_storageButton, title, binding_videoButton);
    }
    // When control reaches here, id is the last one assigned before the break, for example
    // R.id.videoButton when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
