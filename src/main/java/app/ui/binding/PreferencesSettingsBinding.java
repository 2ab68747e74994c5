/*
 * Binds the preferences_settings layout: a LinearLayout root, a scroll view, a back button, six
 * row layouts, six text views and an auto-theme switch, each held in a non-null field. inflate
 * creates the tree from the resource and delegates to bind, which is also usable on a tree that
 * was inflated elsewhere. bind resolves the fifteen child ids one after another in a fixed order
 * and constructs the instance only when every one is found. The first absent id stops the search
 * and is reported by name in a NullPointerException, so callers never see a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout preferences_settings: one field per view with an id. */
public final class PreferencesSettingsBinding implements ViewBinding {
  /**
   * Same view that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Looked up by id like the other children; it is a distinct view from the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout cameraImageRow;

  @NonNull
  public final LinearLayout cameraVideoRow;

  @NonNull
  public final LinearLayout orientationRow;

  @NonNull
  public final LinearLayout themeRow;

  @NonNull
  public final LinearLayout homeScreenRow;

  @NonNull
  public final TextView cameraImageText;

  @NonNull
  public final TextView cameraVideoText;

  /**
   * Uses the AppCompat switch class; the lookup casts to SwitchCompat, so a framework Switch under
   * this id throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchCompat autoThemeSwitch;

  @NonNull
  public final LinearLayout defaultMemberRow;

  @NonNull
  public final TextView textPositionText;

  @NonNull
  public final TextView themeText;

  @NonNull
  public final TextView homeScreenText;

  @NonNull
  public final TextView defaultMemberText;

  /**
   * Arguments follow field order; only bind calls this, after all fifteen lookups have passed.
   */
  private PreferencesSettingsBinding(@NonNull LinearLayout root, @NonNull ScrollView scrollView, @NonNull ImageButton backButton, @NonNull LinearLayout cameraImageRow, @NonNull LinearLayout cameraVideoRow, @NonNull LinearLayout orientationRow, @NonNull LinearLayout themeRow, @NonNull LinearLayout homeScreenRow, @NonNull TextView cameraImageText, @NonNull TextView cameraVideoText, @NonNull SwitchCompat autoThemeSwitch, @NonNull LinearLayout defaultMemberRow, @NonNull TextView textPositionText, @NonNull TextView themeText, @NonNull TextView homeScreenText, @NonNull TextView defaultMemberText) {
    this.root = root;
    this.scrollView = scrollView;
    this.backButton = backButton;
    this.cameraImageRow = cameraImageRow;
    this.cameraVideoRow = cameraVideoRow;
    this.orientationRow = orientationRow;
    this.themeRow = themeRow;
    this.homeScreenRow = homeScreenRow;
    this.cameraImageText = cameraImageText;
    this.cameraVideoText = cameraVideoText;
    this.autoThemeSwitch = autoThemeSwitch;
    this.defaultMemberRow = defaultMemberRow;
    this.textPositionText = textPositionText;
    this.themeText = themeText;
    this.homeScreenText = homeScreenText;
    this.defaultMemberText = defaultMemberText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreferencesSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller is responsible for placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so the inflater returns the layout root rather than the parent; the
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.preferences_settings, parent, false);
    if (attachToParent) {
      // Manual attach for a true attachToParent; this needs a non-null parent, or
      // NullPointerException is thrown before bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesSettingsBinding bind(@NonNull View rootView) {
    // Receives each id before its lookup, so after a break it still holds the id of the view that
    // was not found.
    int id;
    // Labeled block: any failed lookup breaks to the throw below. Lookups follow the listed order,
    // so if both themeRow and themeText are absent, the message names themeRow because it is
    // checked first.
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cameraImageRow;
      LinearLayout cameraImageRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraImageRow == null) {
        break missingId;
      }

      id = R.id.cameraVideoRow;
      LinearLayout cameraVideoRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraVideoRow == null) {
        break missingId;
      }

      id = R.id.orientationRow;
      LinearLayout orientationRow = ViewBindings.findChildViewById(rootView, id);
      if (orientationRow == null) {
        break missingId;
      }

      id = R.id.themeRow;
      LinearLayout themeRow = ViewBindings.findChildViewById(rootView, id);
      if (themeRow == null) {
        break missingId;
      }

      id = R.id.homeScreenRow;
      LinearLayout homeScreenRow = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenRow == null) {
        break missingId;
      }

      id = R.id.cameraImageText;
      TextView cameraImageText = ViewBindings.findChildViewById(rootView, id);
      if (cameraImageText == null) {
        break missingId;
      }

      id = R.id.cameraVideoText;
      TextView cameraVideoText = ViewBindings.findChildViewById(rootView, id);
      if (cameraVideoText == null) {
        break missingId;
      }

      id = R.id.autoThemeSwitch;
      // The result is cast to SwitchCompat at this assignment; a view of the wrong class fails
      // here rather than through the null check.
      SwitchCompat autoThemeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoThemeSwitch == null) {
        break missingId;
      }

      id = R.id.defaultMemberRow;
      LinearLayout defaultMemberRow = ViewBindings.findChildViewById(rootView, id);
      if (defaultMemberRow == null) {
        break missingId;
      }

      id = R.id.textPositionText;
      TextView textPositionText = ViewBindings.findChildViewById(rootView, id);
      if (textPositionText == null) {
        break missingId;
      }

      id = R.id.themeText;
      TextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      id = R.id.homeScreenText;
      TextView homeScreenText = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenText == null) {
        break missingId;
      }

      id = R.id.defaultMemberText;
      TextView defaultMemberText = ViewBindings.findChildViewById(rootView, id);
      if (defaultMemberText == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new PreferencesSettingsBinding((LinearLayout) rootView, scrollView, backButton, cameraImageRow, cameraVideoRow, orientationRow, themeRow, homeScreenRow, cameraImageText, cameraVideoText, autoThemeSwitch, defaultMemberRow, textPositionText, themeText, homeScreenText, defaultMemberText);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a null result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
