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

import j.o0_2;
import j.q0_2;
import s7.b_2;
import s7.c_2;

/**
 * Typed view references for the fragment_video_call layout. The container field is the root layout
 * itself, so rootView and container always point to the same object.
 */
public final class FragmentVideoCallBinding implements b_2 {

  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout container;

  @o0_2
  public final ImageView remoteVideoIsDisabledAvatar;

  @o0_2
  public final ImageView switchCameraButton;

  @o0_2
  public final ImageView videoCaptureDisabledAvatar;

  @o0_2
  public final FrameLayout videoCaptureDisabledCover;

  @o0_2
  public final CaptureTextureView videoCaptureSurface;

  @o0_2
  public final CardView videoCaptureSurfaceContainer;

  @o0_2
  public final TextureView videoSurface;

  /**
   * The parameters are not in field order: remoteVideoIsDisabledAvatar comes before container.
   * Callers must follow this order.
   */
  public FragmentVideoCallBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ImageView remoteVideoIsDisabledAvatar, @o0_2 ConstraintLayout container,
      @o0_2 ImageView switchCameraButton, @o0_2 ImageView videoCaptureDisabledAvatar,
      @o0_2 FrameLayout videoCaptureDisabledCover,
      @o0_2 CaptureTextureView videoCaptureSurface,
      @o0_2 CardView videoCaptureSurfaceContainer, @o0_2 TextureView videoSurface) {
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
  public static FragmentVideoCallBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static FragmentVideoCallBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind always gets the inflated root. Attaching is
    // done by hand afterward, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static FragmentVideoCallBinding bind(@o0_2 View rootView) {
    int id;
    // Before each check, id holds the resource id of that view. A break leaves with id naming the
    // first missing view.
    missingId: {
      id = R.id.remoteVideoIsDisabledAvatar;
      ImageView remoteVideoIsDisabledAvatar = (ImageView) c_2.a(rootView, id);
      if (remoteVideoIsDisabledAvatar == null) {
        break missingId;
      }

      // There is no lookup here, so this step cannot raise the missing-view error. If the layout
      // root is not a ConstraintLayout, the cast throws ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.switchCameraButton;
      ImageView switchCameraButton = (ImageView) c_2.a(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.videoCaptureDisabledAvatar;
      ImageView videoCaptureDisabledAvatar = (ImageView) c_2.a(rootView, id);
      if (videoCaptureDisabledAvatar == null) {
        break missingId;
      }

      id = R.id.videoCaptureDisabledCover;
      FrameLayout videoCaptureDisabledCover = (FrameLayout) c_2.a(rootView, id);
      if (videoCaptureDisabledCover == null) {
        break missingId;
      }

      id = R.id.videoCaptureSurface;
      // The view with this id must be declared in the layout as a CaptureTextureView, or the cast
      // throws ClassCastException.
      CaptureTextureView videoCaptureSurface = (CaptureTextureView) c_2.a(rootView, id);
      if (videoCaptureSurface == null) {
        break missingId;
      }

      id = R.id.videoCaptureSurfaceContainer;
      CardView videoCaptureSurfaceContainer = (CardView) c_2.a(rootView, id);
      if (videoCaptureSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.videoSurface;
      TextureView videoSurface = (TextureView) c_2.a(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      return new FragmentVideoCallBinding((ConstraintLayout) rootView, remoteVideoIsDisabledAvatar,
          container, switchCameraButton, videoCaptureDisabledAvatar, videoCaptureDisabledCover,
          videoCaptureSurface, videoCaptureSurfaceContainer, videoSurface);
    }
    // This is reached only through a break, and it reports the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
