/*
 * Gives typed access to the seventeen child views of the incoming_call_swipe_view layout plus its
 * ConstraintLayout root. inflate creates the view tree and hands its root to bind. bind resolves
 * each child by id in a fixed order, stops at the first one absent, and throws with that id's
 * resource name; otherwise it builds the binding in one constructor call. An instance built by
 * bind therefore holds a non-null reference in every field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncomingCallSwipeViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Field names are the camelCase forms of the ids they come from, so answerView is bound from
   * answer_view and answerWithVideoView from answer_with_video_view.
   */
  @NonNull
  public final ImageView answerView;

  @NonNull
  public final ImageView answerWithVideoView;

  /**
   * The twelve callArrow fields come in four sets of three, Bottom, Left, Right and Top, numbered
   * 1 to 3, and each is its own ImageView. bind requires every one of them, so dropping one from
   * the layout makes bind throw.
   */
  @NonNull
  public final ImageView callArrowBottom1;

  @NonNull
  public final ImageView callArrowBottom2;

  @NonNull
  public final ImageView callArrowBottom3;

  @NonNull
  public final ImageView callArrowLeft1;

  @NonNull
  public final ImageView callArrowLeft2;

  @NonNull
  public final ImageView callArrowLeft3;

  @NonNull
  public final ImageView callArrowRight1;

  @NonNull
  public final ImageView callArrowRight2;

  @NonNull
  public final ImageView callArrowRight3;

  @NonNull
  public final ImageView callArrowTop1;

  @NonNull
  public final ImageView callArrowTop2;

  @NonNull
  public final ImageView callArrowTop3;

  @NonNull
  public final ImageView movableAnswerView;

  @NonNull
  public final ImageView rejectView;

  @NonNull
  public final ImageView rejectWithMessageView;

  /**
   * Stores the eighteen references as given and checks none of them. The non-null guarantee comes
   * from bind, so code calling this constructor directly must supply real views.
   */
  public IncomingCallSwipeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView answerView, @NonNull ImageView answerWithVideoView,
      @NonNull ImageView callArrowBottom1, @NonNull ImageView callArrowBottom2,
      @NonNull ImageView callArrowBottom3, @NonNull ImageView callArrowLeft1,
      @NonNull ImageView callArrowLeft2, @NonNull ImageView callArrowLeft3,
      @NonNull ImageView callArrowRight1, @NonNull ImageView callArrowRight2,
      @NonNull ImageView callArrowRight3, @NonNull ImageView callArrowTop1,
      @NonNull ImageView callArrowTop2, @NonNull ImageView callArrowTop3,
      @NonNull ImageView movableAnswerView, @NonNull ImageView rejectView,
      @NonNull ImageView rejectWithMessageView) {
    this.rootView = rootView;
    this.answerView = answerView;
    this.answerWithVideoView = answerWithVideoView;
    this.callArrowBottom1 = callArrowBottom1;
    this.callArrowBottom2 = callArrowBottom2;
    this.callArrowBottom3 = callArrowBottom3;
    this.callArrowLeft1 = callArrowLeft1;
    this.callArrowLeft2 = callArrowLeft2;
    this.callArrowLeft3 = callArrowLeft3;
    this.callArrowRight1 = callArrowRight1;
    this.callArrowRight2 = callArrowRight2;
    this.callArrowRight3 = callArrowRight3;
    this.callArrowTop1 = callArrowTop1;
    this.callArrowTop2 = callArrowTop2;
    this.callArrowTop3 = callArrowTop3;
    this.movableAnswerView = movableAnswerView;
    this.rejectView = rejectView;
    this.rejectWithMessageView = rejectWithMessageView;
  }

  /**
   * Returns the root typed as ConstraintLayout; getRoot returns the same object as a plain View to
   * satisfy ViewBinding.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingCallSwipeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes from the XML are
    // not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingCallSwipeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the inflated root, which bind needs, rather than
    // parent. Attaching, when asked for, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.incoming_call_swipe_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingCallSwipeViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for all seventeen failure checks. Each break jumps past
    // the return to the exception below, and id, assigned just before each lookup, tells which
    // check failed.
    missingId: {
      id = R.id.answer_view;
      // findChildViewById searches the root's descendants and returns null when none has the id.
      // Its result is cast to the declared type, so an id naming a view of another class fails
      // with a ClassCastException instead of reaching the null check.
      ImageView answerView = ViewBindings.findChildViewById(rootView, id);
      if (answerView == null) {
        break missingId;
      }

      id = R.id.answer_with_video_view;
      ImageView answerWithVideoView = ViewBindings.findChildViewById(rootView, id);
      if (answerWithVideoView == null) {
        break missingId;
      }

      id = R.id.callArrowBottom1;
      ImageView callArrowBottom1 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowBottom1 == null) {
        break missingId;
      }

      id = R.id.callArrowBottom2;
      ImageView callArrowBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowBottom2 == null) {
        break missingId;
      }

      id = R.id.callArrowBottom3;
      ImageView callArrowBottom3 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowBottom3 == null) {
        break missingId;
      }

      id = R.id.callArrowLeft1;
      ImageView callArrowLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowLeft1 == null) {
        break missingId;
      }

      id = R.id.callArrowLeft2;
      ImageView callArrowLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowLeft2 == null) {
        break missingId;
      }

      id = R.id.callArrowLeft3;
      ImageView callArrowLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowLeft3 == null) {
        break missingId;
      }

      id = R.id.callArrowRight1;
      ImageView callArrowRight1 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowRight1 == null) {
        break missingId;
      }

      id = R.id.callArrowRight2;
      ImageView callArrowRight2 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowRight2 == null) {
        break missingId;
      }

      id = R.id.callArrowRight3;
      ImageView callArrowRight3 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowRight3 == null) {
        break missingId;
      }

      id = R.id.callArrowTop1;
      ImageView callArrowTop1 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowTop1 == null) {
        break missingId;
      }

      id = R.id.callArrowTop2;
      ImageView callArrowTop2 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowTop2 == null) {
        break missingId;
      }

      id = R.id.callArrowTop3;
      ImageView callArrowTop3 = ViewBindings.findChildViewById(rootView, id);
      if (callArrowTop3 == null) {
        break missingId;
      }

      id = R.id.movable_answer_view;
      ImageView movableAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (movableAnswerView == null) {
        break missingId;
      }

      id = R.id.reject_view;
      ImageView rejectView = ViewBindings.findChildViewById(rootView, id);
      if (rejectView == null) {
        break missingId;
      }

      id = R.id.reject_with_message_view;
      ImageView rejectWithMessageView = ViewBindings.findChildViewById(rootView, id);
      if (rejectWithMessageView == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The cast to ConstraintLayout is the last
      // check, so a layout root of another class fails here rather than with the missing-view
      // message.
      return new IncomingCallSwipeViewBinding((ConstraintLayout) rootView, answerView,
          answerWithVideoView, callArrowBottom1, callArrowBottom2, callArrowBottom3,
          callArrowLeft1, callArrowLeft2, callArrowLeft3, callArrowRight1, callArrowRight2,
          callArrowRight3, callArrowTop1, callArrowTop2, callArrowTop3, movableAnswerView,
          rejectView, rejectWithMessageView);
    }
    // Example: if callArrowLeft2 is absent, id is R.id.callArrowLeft2, and getResourceName yields
    // a name ending in id/callArrowLeft2, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
