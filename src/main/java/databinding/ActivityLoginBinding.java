/*
 * Holds typed references to the login screen's views, so callers need no lookups or casts of their
 * own. A caller gets an instance from one of the inflate methods, which build the view tree from
 * activity_login and hand its top view to bind. A caller can also pass an already inflated view
 * straight to bind. bind looks up each required child id in a fixed order. It either returns a
 * binding whose final fields all point into that one view tree, or throws for the first id it
 * cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout activity_login: one field per view with an id. */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The layout's top LinearLayout. getRoot returns it, and it is the view a caller places on
   * screen or adds to a parent.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Points to the very same object as root. bind casts its argument once into rootView_ and passes
   * both that and a second cast of the same argument, so these two fields are always identical.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final LinearLayout usernameContainer;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextInputLayout domainLayout;

  @NonNull
  public final TextInputEditText domainInput;

  @NonNull
  public final LinearLayout domainWarningContainer;

  @NonNull
  public final TextView domainWarningText;

  @NonNull
  public final TextInputLayout usernameLayout;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final CheckBox rememberMeCheckbox;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final Button forgotUsernameButton;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so bind is the only way to build an instance. Every argument reaching it has already
   * passed bind's null checks.
   */
  private ActivityLoginBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootView, @NonNull ImageButton helpButton, @NonNull LinearLayout usernameContainer, @NonNull TextView usernameText, @NonNull TextInputLayout domainLayout, @NonNull TextInputEditText domainInput, @NonNull LinearLayout domainWarningContainer, @NonNull TextView domainWarningText, @NonNull TextInputLayout usernameLayout, @NonNull TextInputEditText usernameInput, @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput, @NonNull CheckBox rememberMeCheckbox, @NonNull Button loginButton, @NonNull Button forgotPasswordButton, @NonNull Button forgotUsernameButton, @NonNull Button signUpButton, @NonNull TextView versionText) {
    this.root = root;
    this.rootView = rootView;
    this.helpButton = helpButton;
    this.usernameContainer = usernameContainer;
    this.usernameText = usernameText;
    this.domainLayout = domainLayout;
    this.domainInput = domainInput;
    this.domainWarningContainer = domainWarningContainer;
    this.domainWarningText = domainWarningText;
    this.usernameLayout = usernameLayout;
    this.usernameInput = usernameInput;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.rememberMeCheckbox = rememberMeCheckbox;
    this.loginButton = loginButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.forgotUsernameButton = forgotUsernameButton;
    this.signUpButton = signUpButton;
    this.versionText = versionText;
  }

  /**
   * Satisfies ViewBinding by returning the layout's top view, the same object also held in
   * rootView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment. The top element's layout_ attributes then produce
   * no layout parameters until the view is added to a parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_login and binds it. If attachToParent is true, parent must be non-null,
   * because addView is then called on it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters matching
    // parent's type without adding the view. Adding is left to the explicit addView below, so bind
    // receives the inflated top view rather than parent, which inflate would return if
    // attachToRoot were true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. Otherwise the first cast fails with a ClassCastException
   * before any child id is checked.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Set before every lookup, so when a lookup fails and the block is left, id still names the
    // view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block. Success returns from inside it, so
    // falling out of it always leads to the throw below.
    missingId: {
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.helpButton;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none has the id. A found view of another class fails this assignment with a
      // ClassCastException.
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.usernameContainer;
      LinearLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.domainLayout;
      TextInputLayout domainLayout = ViewBindings.findChildViewById(rootView, id);
      if (domainLayout == null) {
        break missingId;
      }

      id = R.id.domainInput;
      TextInputEditText domainInput = ViewBindings.findChildViewById(rootView, id);
      if (domainInput == null) {
        break missingId;
      }

      id = R.id.domainWarningContainer;
      LinearLayout domainWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (domainWarningContainer == null) {
        break missingId;
      }

      id = R.id.domainWarningText;
      TextView domainWarningText = ViewBindings.findChildViewById(rootView, id);
      if (domainWarningText == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.usernameInput;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.rememberMeCheckbox;
      CheckBox rememberMeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberMeCheckbox == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.forgotUsernameButton;
      Button forgotUsernameButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotUsernameButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all seventeen child lookups succeeded. rootView and rootView_ are the
      // same object.
      return new ActivityLoginBinding((LinearLayout) rootView, rootView_, helpButton, usernameContainer, usernameText, domainLayout, domainInput, domainWarningContainer, domainWarningText, usernameLayout, usernameInput, passwordLayout, passwordInput, rememberMeCheckbox, loginButton, forgotPasswordButton, forgotUsernameButton, signUpButton, versionText);
    }
    // Only the first missing id in lookup order is reported. For example, if passwordInput and
    // versionText were both absent, id holds R.id.passwordInput at the break, so only that
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
