/*
 * Binds the fragment_video_call layout: a ConstraintLayout root holding a TextureView, a linphone
 * CaptureTextureView inside a CardView, a FrameLayout cover and three ImageViews. inflate just
 * creates the tree from the layout and delegates to bind. bind resolves the children by id in
 * order and throws naming the first one missing. The container field is not looked up; it is the
 * root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravenex.sl2.R;

import org.linphone.mediastream.video.capture.CaptureTextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentVideoCallBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * container always references the same object as rootView, because bind passes the cast root for
   * both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView remoteVideoIsDisabledAvatar;

  @NonNull
  public final ImageView switchCameraButton;

  @NonNull
  public final ImageView videoCaptureDisabledAvatar;

  @NonNull
  public final FrameLayout videoCaptureDisabledCover;

  @NonNull
  public final CaptureTextureView videoCaptureSurface;

  @NonNull
  public final CardView videoCaptureSurfaceContainer;

  @NonNull
  public final TextureView videoSurface;

  /**
   * The parameter order puts remoteVideoIsDisabledAvatar before container, unlike the field order
   * above, and bind passes arguments in this parameter order. switchCameraButton and
   * videoCaptureDisabledAvatar are adjacent ImageView parameters, so swapping them would still
   * compile but would swap the views.
   */
  public FragmentVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView remoteVideoIsDisabledAvatar, @NonNull ConstraintLayout container,
      @NonNull ImageView switchCameraButton, @NonNull ImageView videoCaptureDisabledAvatar,
      @NonNull FrameLayout videoCaptureDisabledCover,
      @NonNull CaptureTextureView videoCaptureSurface,
      @NonNull CardView videoCaptureSurfaceContainer, @NonNull TextureView videoSurface) {
    this.rootView = rootView;
    this.remoteVideoIsDisabledAvatar = remoteVideoIsDisabledAvatar;
    this.container = container;
    this.switchCameraButton = switchCameraButton;
    this.videoCaptureDisabledAvatar = videoCaptureDisabledAvatar;
    this.videoCaptureDisabledCover = videoCaptureDisabledCover;
    this.videoCaptureSurface = videoCaptureSurface;
    this.videoCaptureSurfaceContainer = videoCaptureSurfaceContainer;
    this.videoSurface = videoSurface;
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
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since attaching is left to the explicit
    // addView.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.remoteVideoIsDisabledAvatar;
      ImageView remoteVideoIsDisabledAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoIsDisabledAvatar == null) {
        break missingId;
      }

      // The root is taken as container directly rather than searched, since findChildViewById only
      // looks through the root's children and would not return the root. This cast runs before the
      // remaining lookups, so a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.switchCameraButton;
      ImageView switchCameraButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.videoCaptureDisabledAvatar;
      ImageView videoCaptureDisabledAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoCaptureDisabledAvatar == null) {
        break missingId;
      }

      id = R.id.videoCaptureDisabledCover;
      FrameLayout videoCaptureDisabledCover = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoCaptureDisabledCover == null) {
        break missingId;
      }

      id = R.id.videoCaptureSurface;
      // The cast requires the view to be a CaptureTextureView or a subclass of it. A plain
      // TextureView under this id fails with ClassCastException.
      CaptureTextureView videoCaptureSurface = (CaptureTextureView) ViewBindings.findChildViewById(rootView, id);
      if (videoCaptureSurface == null) {
        break missingId;
      }

      id = R.id.videoCaptureSurfaceContainer;
      CardView videoCaptureSurfaceContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (videoCaptureSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.videoSurface;
      TextureView videoSurface = (TextureView) ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      return new FragmentVideoCallBinding((ConstraintLayout) rootView, remoteVideoIsDisabledAvatar,
          container, switchCameraButton, videoCaptureDisabledAvatar, videoCaptureDisabledCover,
          videoCaptureSurface, videoCaptureSurfaceContainer, videoSurface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
