/*
 * Holds typed references to the views, found by ID, that the activity_contact_preferences layout
 * must provide, so callers can use them without repeated lookups or casts. The inflate overloads
 * build the view tree from that layout and pass its root to bind. bind finds each required child
 * by ID in a fixed order and either hands all of them to the constructor or throws, naming the
 * first absent ID. All fields are final, so one instance describes exactly one inflated tree;
 * another tree needs its own bind call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Its root is a RelativeLayout; getRoot and getRootLayout return the same object and differ only
 * in declared type.
 */
public final class ActivityContactPreferencesBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; every other field was found beneath it.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout deleteAllSL2ContactsButton;

  @NonNull
  public final ImageView deleteAllSL2ContactsIcon;

  /**
   * The delete row uses a plain ProgressBar, while importAllPhoneContactsProgress is a Material
   * CircularProgressIndicator. Changing either widget in the layout means changing the declared
   * type here, in the constructor and in bind, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ProgressBar deleteAllSL2ContactsProgress;

  @NonNull
  public final SecureTextView deleteAllSL2ContactsTitle;

  @NonNull
  public final Button deleteAllSl2ContactCancelButton;

  /**
   * Barriers carry an ID in the layout and are therefore required like every other child; removing
   * one from the XML makes bind throw even though nothing else in this class uses it.
   */
  @NonNull
  public final Barrier deleteAllSl2ContactsButtonsBarrier;

  /**
   * Typed as plain View, so any widget class may carry this ID in the layout without the
   * assignment in bind failing.
   */
  @NonNull
  public final View dividerExchangeContacts;

  @NonNull
  public final View dividerPhoneContacts;

  @NonNull
  public final ConstraintLayout importAllPhoneContactsButton;

  @NonNull
  public final Barrier importAllPhoneContactsButtonsBarrier;

  /**
   * Plain framework Button, so a subclass of Button with this ID in the layout still fits the
   * assignment in bind.
   */
  @NonNull
  public final Button importAllPhoneContactsCancelButton;

  @NonNull
  public final ImageView importAllPhoneContactsIcon;

  @NonNull
  public final CircularProgressIndicator importAllPhoneContactsProgress;

  @NonNull
  public final SecureTextView importAllPhoneContactsProgressValue;

  @NonNull
  public final SecureTextView importAllPhoneContactsTitle;

  @NonNull
  public final ConstraintLayout mergeDuplicatedPhoneContactsButton;

  @NonNull
  public final SecureTextView mergeDuplicatedPhoneContactsTitle;

  /**
   * The element with this ID must be an androidx SwitchCompat or a subclass; a framework Switch is
   * an unrelated class and would make bind throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat mergeDuplicatedPhoneContactsToggle;

  @NonNull
  public final ImageView nameFormatArrow;

  @NonNull
  public final ConstraintLayout nameFormatButton;

  @NonNull
  public final SecureTextView nameFormatTitle;

  @NonNull
  public final SecureTextView nameFormatValue;

  /**
   * Must be a descendant of the root, not the root itself, because findChildViewById only searches
   * below the view it is given.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout signOutFromExchangeServerButton;

  @NonNull
  public final ImageView signOutFromExchangeServerIcon;

  @NonNull
  public final SecureTextView signOutFromExchangeServerTitle;

  @NonNull
  public final ImageView sortByArrow;

  @NonNull
  public final ConstraintLayout sortByButton;

  @NonNull
  public final SecureTextView sortByTitle;

  @NonNull
  public final SecureTextView sortByValue;

  @NonNull
  public final ConstraintLayout syncExchangeContactsButton;

  @NonNull
  public final ImageView syncExchangeContactsIcon;

  @NonNull
  public final SecureTextView syncExchangeContactsTitle;

  /**
   * Declared as AppBarLayout although the field name reads toolbar, so the layout element with
   * this ID must be an AppBarLayout or a subclass.
   */
  @NonNull
  public final AppBarLayout toolbar;

  /**
   * Stores the references as given, with no null or type checks of its own. bind verifies every
   * child before calling this, so a direct caller must supply views taken from one consistent
   * tree.
   */
  public ActivityContactPreferencesBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout deleteAllSL2ContactsButton,
      @NonNull ImageView deleteAllSL2ContactsIcon,
      @NonNull ProgressBar deleteAllSL2ContactsProgress,
      @NonNull SecureTextView deleteAllSL2ContactsTitle, @NonNull Button deleteAllSl2ContactCancelButton,
      @NonNull Barrier deleteAllSl2ContactsButtonsBarrier,
      @NonNull View dividerExchangeContacts, @NonNull View dividerPhoneContacts,
      @NonNull ConstraintLayout importAllPhoneContactsButton,
      @NonNull Barrier importAllPhoneContactsButtonsBarrier,
      @NonNull Button importAllPhoneContactsCancelButton,
      @NonNull ImageView importAllPhoneContactsIcon,
      @NonNull CircularProgressIndicator importAllPhoneContactsProgress,
      @NonNull SecureTextView importAllPhoneContactsProgressValue,
      @NonNull SecureTextView importAllPhoneContactsTitle,
      @NonNull ConstraintLayout mergeDuplicatedPhoneContactsButton,
      @NonNull SecureTextView mergeDuplicatedPhoneContactsTitle,
      @NonNull SwitchCompat mergeDuplicatedPhoneContactsToggle, @NonNull ImageView nameFormatArrow,
      @NonNull ConstraintLayout nameFormatButton, @NonNull SecureTextView nameFormatTitle,
      @NonNull SecureTextView nameFormatValue, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout signOutFromExchangeServerButton,
      @NonNull ImageView signOutFromExchangeServerIcon,
      @NonNull SecureTextView signOutFromExchangeServerTitle,
      @NonNull ImageView sortByArrow, @NonNull ConstraintLayout sortByButton,
      @NonNull SecureTextView sortByTitle, @NonNull SecureTextView sortByValue,
      @NonNull ConstraintLayout syncExchangeContactsButton,
      @NonNull ImageView syncExchangeContactsIcon,
      @NonNull SecureTextView syncExchangeContactsTitle, @NonNull AppBarLayout toolbar) {
    // Parameters are filled positionally, and bind passes them in this same order; swapping two
    // arguments of one type, such as two SecureTextView titles, would compile and bind the wrong
    // view to a field.
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.deleteAllSL2ContactsButton = deleteAllSL2ContactsButton;
    this.deleteAllSL2ContactsIcon = deleteAllSL2ContactsIcon;
    this.deleteAllSL2ContactsProgress = deleteAllSL2ContactsProgress;
    this.deleteAllSL2ContactsTitle = deleteAllSL2ContactsTitle;
    this.deleteAllSl2ContactCancelButton = deleteAllSl2ContactCancelButton;
    this.deleteAllSl2ContactsButtonsBarrier = deleteAllSl2ContactsButtonsBarrier;
    this.dividerExchangeContacts = dividerExchangeContacts;
    this.dividerPhoneContacts = dividerPhoneContacts;
    this.importAllPhoneContactsButton = importAllPhoneContactsButton;
    this.importAllPhoneContactsButtonsBarrier = importAllPhoneContactsButtonsBarrier;
    this.importAllPhoneContactsCancelButton = importAllPhoneContactsCancelButton;
    this.importAllPhoneContactsIcon = importAllPhoneContactsIcon;
    this.importAllPhoneContactsProgress = importAllPhoneContactsProgress;
    this.importAllPhoneContactsProgressValue = importAllPhoneContactsProgressValue;
    this.importAllPhoneContactsTitle = importAllPhoneContactsTitle;
    this.mergeDuplicatedPhoneContactsButton = mergeDuplicatedPhoneContactsButton;
    this.mergeDuplicatedPhoneContactsTitle = mergeDuplicatedPhoneContactsTitle;
    this.mergeDuplicatedPhoneContactsToggle = mergeDuplicatedPhoneContactsToggle;
    this.nameFormatArrow = nameFormatArrow;
    this.nameFormatButton = nameFormatButton;
    this.nameFormatTitle = nameFormatTitle;
    this.nameFormatValue = nameFormatValue;
    this.scrollView = scrollView;
    this.signOutFromExchangeServerButton = signOutFromExchangeServerButton;
    this.signOutFromExchangeServerIcon = signOutFromExchangeServerIcon;
    this.signOutFromExchangeServerTitle = signOutFromExchangeServerTitle;
    this.sortByArrow = sortByArrow;
    this.sortByButton = sortByButton;
    this.sortByTitle = sortByTitle;
    this.sortByValue = sortByValue;
    this.syncExchangeContactsButton = syncExchangeContactsButton;
    this.syncExchangeContactsIcon = syncExchangeContactsIcon;
    this.syncExchangeContactsTitle = syncExchangeContactsTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, for callers that need layout-specific
   * methods without casting the View from getRoot.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  /**
   * Implements ViewBinding by returning the same object as getRootLayout, typed as View.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * No parent is given, so LayoutInflater does not turn the root's layout_ attributes into
   * LayoutParams and the root is not attached; the caller must add it or set it as content.
   */
  @NonNull
  public static ActivityContactPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root instead of
    // parent; a non-null parent still supplies LayoutParams built from the root's layout_
    // attributes.
    View root = inflater.inflate(R.layout.activity_contact_preferences, parent, false);
    // When attachToParent is true, parent must be non-null: addView is called on it directly, and
    // a null parent throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so a layout missing a required ID throws here while the root stays
    // added to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, provided its root is a RelativeLayout whose
   * descendants carry every required ID with a matching view class. Otherwise it throws
   * NullPointerException for a missing ID or ClassCastException for a wrong class.
   */
  @NonNull
  public static ActivityContactPreferencesBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its ID.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path after it. id
    // is assigned before each lookup, so after a break it still holds the ID that was not found.
    // For example, if nameFormatArrow is absent, the lookups through
    // mergeDuplicatedPhoneContactsToggle succeed, id becomes R.id.nameFormatArrow, the break skips
    // all later lookups and the return, and the message names that ID.
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null when no view below the root carries the ID. The assignment
      // to ImageButton casts the result, so a view of another class with this ID throws
      // ClassCastException instead of reaching the null check.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deleteAllSL2ContactsButton;
      ConstraintLayout deleteAllSL2ContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSL2ContactsButton == null) {
        break missingId;
      }

      id = R.id.deleteAllSL2ContactsIcon;
      ImageView deleteAllSL2ContactsIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSL2ContactsIcon == null) {
        break missingId;
      }

      id = R.id.deleteAllSL2ContactsProgress;
      ProgressBar deleteAllSL2ContactsProgress = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSL2ContactsProgress == null) {
        break missingId;
      }

      id = R.id.deleteAllSL2ContactsTitle;
      SecureTextView deleteAllSL2ContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSL2ContactsTitle == null) {
        break missingId;
      }

      id = R.id.deleteAllSl2ContactCancelButton;
      Button deleteAllSl2ContactCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSl2ContactCancelButton == null) {
        break missingId;
      }

      id = R.id.deleteAllSl2ContactsButtonsBarrier;
      Barrier deleteAllSl2ContactsButtonsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllSl2ContactsButtonsBarrier == null) {
        break missingId;
      }

      id = R.id.dividerExchangeContacts;
      View dividerExchangeContacts = ViewBindings.findChildViewById(rootView, id);
      if (dividerExchangeContacts == null) {
        break missingId;
      }

      id = R.id.dividerPhoneContacts;
      View dividerPhoneContacts = ViewBindings.findChildViewById(rootView, id);
      if (dividerPhoneContacts == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsButton;
      ConstraintLayout importAllPhoneContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsButton == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsButtonsBarrier;
      Barrier importAllPhoneContactsButtonsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsButtonsBarrier == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsCancelButton;
      Button importAllPhoneContactsCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsCancelButton == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsIcon;
      ImageView importAllPhoneContactsIcon = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsIcon == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsProgress;
      CircularProgressIndicator importAllPhoneContactsProgress = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsProgress == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsProgressValue;
      SecureTextView importAllPhoneContactsProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsProgressValue == null) {
        break missingId;
      }

      id = R.id.importAllPhoneContactsTitle;
      SecureTextView importAllPhoneContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (importAllPhoneContactsTitle == null) {
        break missingId;
      }

      id = R.id.mergeDuplicatedPhoneContactsButton;
      ConstraintLayout mergeDuplicatedPhoneContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeDuplicatedPhoneContactsButton == null) {
        break missingId;
      }

      id = R.id.mergeDuplicatedPhoneContactsTitle;
      SecureTextView mergeDuplicatedPhoneContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (mergeDuplicatedPhoneContactsTitle == null) {
        break missingId;
      }

      id = R.id.mergeDuplicatedPhoneContactsToggle;
      SwitchCompat mergeDuplicatedPhoneContactsToggle = ViewBindings.findChildViewById(rootView, id);
      if (mergeDuplicatedPhoneContactsToggle == null) {
        break missingId;
      }

      id = R.id.nameFormatArrow;
      ImageView nameFormatArrow = ViewBindings.findChildViewById(rootView, id);
      if (nameFormatArrow == null) {
        break missingId;
      }

      id = R.id.nameFormatButton;
      ConstraintLayout nameFormatButton = ViewBindings.findChildViewById(rootView, id);
      if (nameFormatButton == null) {
        break missingId;
      }

      id = R.id.nameFormatTitle;
      SecureTextView nameFormatTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameFormatTitle == null) {
        break missingId;
      }

      id = R.id.nameFormatValue;
      SecureTextView nameFormatValue = ViewBindings.findChildViewById(rootView, id);
      if (nameFormatValue == null) {
        break missingId;
      }

      // The lookup order only decides which ID is reported when several are missing; it need not
      // follow the order of views in the layout.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signOutFromExchangeServerButton;
      ConstraintLayout signOutFromExchangeServerButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutFromExchangeServerButton == null) {
        break missingId;
      }

      id = R.id.signOutFromExchangeServerIcon;
      ImageView signOutFromExchangeServerIcon = ViewBindings.findChildViewById(rootView, id);
      if (signOutFromExchangeServerIcon == null) {
        break missingId;
      }

      id = R.id.signOutFromExchangeServerTitle;
      SecureTextView signOutFromExchangeServerTitle = ViewBindings.findChildViewById(rootView, id);
      if (signOutFromExchangeServerTitle == null) {
        break missingId;
      }

      id = R.id.sortByArrow;
      ImageView sortByArrow = ViewBindings.findChildViewById(rootView, id);
      if (sortByArrow == null) {
        break missingId;
      }

      id = R.id.sortByButton;
      ConstraintLayout sortByButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByButton == null) {
        break missingId;
      }

      id = R.id.sortByTitle;
      SecureTextView sortByTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortByTitle == null) {
        break missingId;
      }

      id = R.id.sortByValue;
      SecureTextView sortByValue = ViewBindings.findChildViewById(rootView, id);
      if (sortByValue == null) {
        break missingId;
      }

      id = R.id.syncExchangeContactsButton;
      ConstraintLayout syncExchangeContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (syncExchangeContactsButton == null) {
        break missingId;
      }

      id = R.id.syncExchangeContactsIcon;
      ImageView syncExchangeContactsIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncExchangeContactsIcon == null) {
        break missingId;
      }

      id = R.id.syncExchangeContactsTitle;
      SecureTextView syncExchangeContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncExchangeContactsTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to RelativeLayout last, so a
      // root of another class surfaces as ClassCastException only once no child is missing.
      return new ActivityContactPreferencesBinding((RelativeLayout) rootView, backButton,
          deleteAllSL2ContactsButton, deleteAllSL2ContactsIcon, deleteAllSL2ContactsProgress,
          deleteAllSL2ContactsTitle, deleteAllSl2ContactCancelButton,
          deleteAllSl2ContactsButtonsBarrier, dividerExchangeContacts, dividerPhoneContacts,
          importAllPhoneContactsButton, importAllPhoneContactsButtonsBarrier,
          importAllPhoneContactsCancelButton, importAllPhoneContactsIcon,
          importAllPhoneContactsProgress, importAllPhoneContactsProgressValue,
          importAllPhoneContactsTitle, mergeDuplicatedPhoneContactsButton,
          mergeDuplicatedPhoneContactsTitle, mergeDuplicatedPhoneContactsToggle, nameFormatArrow,
          nameFormatButton, nameFormatTitle, nameFormatValue, scrollView,
          signOutFromExchangeServerButton, signOutFromExchangeServerIcon,
          signOutFromExchangeServerTitle, sortByArrow, sortByButton, sortByTitle, sortByValue,
          syncExchangeContactsButton, syncExchangeContactsIcon, syncExchangeContactsTitle, toolbar);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message names
    // the view as written in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so every binding a caller receives has all its @NonNull
    // fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
