/*
 * Binds report_problem's toolbar, three buttons, label, text input, image view and progress bar to
 * typed final fields. The inflate overloads build the view tree and hand its top view to bind.
 * bind looks up the nine required children in a fixed order. It either returns a binding whose
 * fields all point into that tree, or throws a NullPointerException naming the first id it could
 * not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout report_problem: one field per view with an id. */
public final class ReportProblemBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts it to LinearLayout only after every
   * child lookup succeeds.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * This is the AppCompat Toolbar, not android.widget.Toolbar. A platform Toolbar with this id
   * would fail the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button getPictureFromGalleryBtn;

  @NonNull
  public final TextView whatHappenedLabel;

  @NonNull
  public final TextInputLayout descriptionLayout;

  /**
   * Declared as EditText, so any EditText subclass carrying this id is accepted.
   */
  @NonNull
  public final EditText description;

  @NonNull
  public final ImageView screenShot;

  @NonNull
  public final ProgressBar prepareScreenshotProgress;

  private ReportProblemBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull Button cancelButton, @NonNull Button submitButton, @NonNull Button getPictureFromGalleryBtn, @NonNull TextView whatHappenedLabel, @NonNull TextInputLayout descriptionLayout, @NonNull EditText description, @NonNull ImageView screenShot, @NonNull ProgressBar prepareScreenshotProgress) {
    this.root = root;
    this.toolbar = toolbar;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.getPictureFromGalleryBtn = getPictureFromGalleryBtn;
    this.whatHappenedLabel = whatHappenedLabel;
    this.descriptionLayout = descriptionLayout;
    this.description = description;
    this.screenShot = screenShot;
    this.prepareScreenshotProgress = prepareScreenshotProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ReportProblemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout's own top view, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportProblemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. For example, if screenShot is absent while the earlier seven
    // are present, the break leaves R.id.screenShot here.
    int id;
    missingId: {
      id = R.id.toolbar;
      // Searches only below rootView and returns null when no such id exists there.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.getPictureFromGalleryBtn;
      Button getPictureFromGalleryBtn = ViewBindings.findChildViewById(rootView, id);
      if (getPictureFromGalleryBtn == null) {
        break missingId;
      }

      id = R.id.whatHappenedLabel;
      TextView whatHappenedLabel = ViewBindings.findChildViewById(rootView, id);
      if (whatHappenedLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLayout;
      TextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.screenShot;
      ImageView screenShot = ViewBindings.findChildViewById(rootView, id);
      if (screenShot == null) {
        break missingId;
      }

      id = R.id.prepareScreenshotProgress;
      ProgressBar prepareScreenshotProgress = ViewBindings.findChildViewById(rootView, id);
      if (prepareScreenshotProgress == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. A top view that is not a LinearLayout fails
      // this cast with a ClassCastException.
      return new ReportProblemBinding((LinearLayout) rootView, toolbar, cancelButton, submitButton, getPictureFromGalleryBtn, whatHappenedLabel, descriptionLayout, description, screenShot, prepareScreenshotProgress);
    }
    // Reports the resource name of the first missing id, so the message names the view rather than
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
