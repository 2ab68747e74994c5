/*
 * Binds the contact_selection layout: a LinearLayout root plus a subject input and title texts. It
 * also exposes horizontal and vertical RecyclerViews of selected contacts with their containers,
 * cancel and action buttons, and a FrameLayout that hosts contacts content. inflate creates the
 * tree and calls bind, which casts the root first and then looks up eleven children in order. The
 * holder is built only if all eleven are found, and the root is exposed twice, as root and as
 * rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout contact_selection: one field per view with an id. */
public final class ContactSelectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * This is the same object as root. bind casts rootView once and passes it for both constructor
   * arguments, so either reference reaches the one view.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout convSubjectContainer;

  @NonNull
  public final EditText subjectInput;

  @NonNull
  public final RecyclerView selectedContactListHorizontal;

  @NonNull
  public final RecyclerView selectedContactListVertical;

  @NonNull
  public final LinearLayout selectedContactListVerticalContainer;

  @NonNull
  public final LinearLayout selectedContactListHorizontalGroup;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final FrameLayout contactsFragmentContainer;

  private ContactSelectionBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootContainer, @NonNull TextView titleView, @NonNull LinearLayout convSubjectContainer, @NonNull EditText subjectInput, @NonNull RecyclerView selectedContactListHorizontal, @NonNull RecyclerView selectedContactListVertical, @NonNull LinearLayout selectedContactListVerticalContainer, @NonNull LinearLayout selectedContactListHorizontalGroup, @NonNull Button cancelButton, @NonNull TextView titleText, @NonNull Button actionButton, @NonNull FrameLayout contactsFragmentContainer) {
    this.root = root;
    this.rootContainer = rootContainer;
    this.titleView = titleView;
    this.convSubjectContainer = convSubjectContainer;
    this.subjectInput = subjectInput;
    this.selectedContactListHorizontal = selectedContactListHorizontal;
    this.selectedContactListVertical = selectedContactListVertical;
    this.selectedContactListVerticalContainer = selectedContactListVerticalContainer;
    this.selectedContactListHorizontalGroup = selectedContactListHorizontalGroup;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.contactsFragmentContainer = contactsFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContactSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving layout parameters to whoever adds the
    // root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects. The
    // manual addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any child lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once and no missing-id message is produced. With a LinearLayout
      // root, every later failure is reported through the id path below.
      LinearLayout rootContainer_ = (LinearLayout) rootView;

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.convSubjectContainer;
      LinearLayout convSubjectContainer = ViewBindings.findChildViewById(rootView, id);
      if (convSubjectContainer == null) {
        break missingId;
      }

      id = R.id.subjectInput;
      EditText subjectInput = ViewBindings.findChildViewById(rootView, id);
      if (subjectInput == null) {
        break missingId;
      }

      // Both selected-contact lists and their two holders are required. If the vertical list and
      // its container were both missing, the message would name selectedContactListVertical,
      // because it is checked first.
      id = R.id.selectedContactListHorizontal;
      RecyclerView selectedContactListHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactListHorizontal == null) {
        break missingId;
      }

      id = R.id.selectedContactListVertical;
      RecyclerView selectedContactListVertical = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactListVertical == null) {
        break missingId;
      }

      id = R.id.selectedContactListVerticalContainer;
      LinearLayout selectedContactListVerticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactListVerticalContainer == null) {
        break missingId;
      }

      id = R.id.selectedContactListHorizontalGroup;
      LinearLayout selectedContactListHorizontalGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactListHorizontalGroup == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // titleText is a separate id from titleView, which was checked earlier, and both must exist.
      // A missing titleText is reported only after the cancel button was found.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.contactsFragmentContainer;
      FrameLayout contactsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactsFragmentContainer == null) {
        break missingId;
      }

      // rootView is cast again here for the root argument; it is the same object already held in
      // rootContainer_.
      return new ContactSelectionBinding((LinearLayout) rootView, rootContainer_, titleView, convSubjectContainer, subjectInput, selectedContactListHorizontal, selectedContactListVertical, selectedContactListVerticalContainer, selectedContactListHorizontalGroup, cancelButton, titleText, actionButton, contactsFragmentContainer);
    }
    // id holds the first of the eleven lookups that returned null, and its resource name goes into
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
