/*
 * Gives typed access to the views of the user_profile layout. inflate inflates the layout and
 * passes the root to bind. bind fetches every required view by id in the same order as the fields,
 * and at the first absent one it breaks out and throws a NullPointerException that names it.
 * Otherwise it hands all the views to the private constructor. A returned binding therefore holds
 * only non-null views, and since every field is final, the set of views never changes after
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout user_profile: one field per view with an id. */
public final class UserProfileBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; it is not looked up by id, so bind needs no id
   * on the layout's top view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final TextView internetTitle;

  @NonNull
  public final LinearLayout internetContainer;

  @NonNull
  public final TextView mbnMessageTitle;

  @NonNull
  public final LinearLayout mbnMessageContainer;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final TextView mbnVoiceTitle;

  @NonNull
  public final LinearLayout mbnVoiceContainer;

  /**
   * addPhoneBtn, addInternetBtn and addAddressBtn have their own ids, separate from
   * addInternetButton and addAddressButton further down. bind requires every one of these ids, so
   * removing either member of a pair from the layout makes binding fail.
   */
  @NonNull
  public final Button addPhoneBtn;

  @NonNull
  public final Button addInternetBtn;

  @NonNull
  public final Button addAddressBtn;

  /**
   * Typed as Spinner, so the view with this id must be a Spinner or a subclass. Otherwise the
   * assignment after the generic lookup in bind throws ClassCastException instead of taking the
   * missing-view path.
   */
  @NonNull
  public final Spinner addressSpinner;

  @NonNull
  public final Spinner internetSpinner;

  /**
   * Like the other title and header fields it is typed TextView, so any TextView subclass with
   * this id also binds.
   */
  @NonNull
  public final TextView contactDetailsHeader;

  @NonNull
  public final TextView timeZoneTitle;

  @NonNull
  public final LinearLayout timeZoneValueContainer;

  @NonNull
  public final LinearLayout callViaSimContainer;

  @NonNull
  public final LinearLayout voiceMbnContainer;

  @NonNull
  public final LinearLayout messageMbnContainer;

  @NonNull
  public final TextView voiceMbnTitle;

  @NonNull
  public final TextView messageMbnTitle;

  @NonNull
  public final LinearLayout mbnListContainer;

  /**
   * A LinearLayout of its own, found by id just like mbnListContainer; the two are separate views
   * and both must exist.
   */
  @NonNull
  public final LinearLayout mbnListContainerArrow;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView notesTitle;

  @NonNull
  public final TextView notesValue;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final Button contactDetailsButton;

  /**
   * Typed LinearLayout rather than View, so this entry must be a LinearLayout or subclass for bind
   * to succeed.
   */
  @NonNull
  public final LinearLayout contactDetailsLongClickView;

  @NonNull
  public final TextView callLabel;

  /**
   * The only FrameLayout field here; its view must be a FrameLayout or subclass for bind to
   * succeed.
   */
  @NonNull
  public final FrameLayout detailsCategory;

  @NonNull
  public final Button addAddressButton;

  @NonNull
  public final Button addInternetButton;

  /**
   * Private and called only from bind after every lookup has succeeded. Arguments follow field
   * order, so adding a view means changing the field list, this parameter list, the assignments
   * and the call in bind together.
   */
  private UserProfileBinding(@NonNull LinearLayout root, @NonNull TextView addressTitle, @NonNull LinearLayout addressContainer, @NonNull TextView internetTitle, @NonNull LinearLayout internetContainer, @NonNull TextView mbnMessageTitle, @NonNull LinearLayout mbnMessageContainer, @NonNull TextView phoneTitle, @NonNull LinearLayout phoneContainer, @NonNull TextView mbnVoiceTitle, @NonNull LinearLayout mbnVoiceContainer, @NonNull Button addPhoneBtn, @NonNull Button addInternetBtn, @NonNull Button addAddressBtn, @NonNull Spinner addressSpinner, @NonNull Spinner internetSpinner, @NonNull TextView contactDetailsHeader, @NonNull TextView timeZoneTitle, @NonNull LinearLayout timeZoneValueContainer, @NonNull LinearLayout callViaSimContainer, @NonNull LinearLayout voiceMbnContainer, @NonNull LinearLayout messageMbnContainer, @NonNull TextView voiceMbnTitle, @NonNull TextView messageMbnTitle, @NonNull LinearLayout mbnListContainer, @NonNull LinearLayout mbnListContainerArrow, @NonNull TextView locationTitle, @NonNull TextView locationText, @NonNull TextView notesTitle, @NonNull TextView notesValue, @NonNull Button settingsButton, @NonNull Button contactDetailsButton, @NonNull LinearLayout contactDetailsLongClickView, @NonNull TextView callLabel, @NonNull FrameLayout detailsCategory, @NonNull Button addAddressButton, @NonNull Button addInternetButton) {
    this.root = root;
    this.addressTitle = addressTitle;
    this.addressContainer = addressContainer;
    this.internetTitle = internetTitle;
    this.internetContainer = internetContainer;
    this.mbnMessageTitle = mbnMessageTitle;
    this.mbnMessageContainer = mbnMessageContainer;
    this.phoneTitle = phoneTitle;
    this.phoneContainer = phoneContainer;
    this.mbnVoiceTitle = mbnVoiceTitle;
    this.mbnVoiceContainer = mbnVoiceContainer;
    this.addPhoneBtn = addPhoneBtn;
    this.addInternetBtn = addInternetBtn;
    this.addAddressBtn = addAddressBtn;
    this.addressSpinner = addressSpinner;
    this.internetSpinner = internetSpinner;
    this.contactDetailsHeader = contactDetailsHeader;
    this.timeZoneTitle = timeZoneTitle;
    this.timeZoneValueContainer = timeZoneValueContainer;
    this.callViaSimContainer = callViaSimContainer;
    this.voiceMbnContainer = voiceMbnContainer;
    this.messageMbnContainer = messageMbnContainer;
    this.voiceMbnTitle = voiceMbnTitle;
    this.messageMbnTitle = messageMbnTitle;
    this.mbnListContainer = mbnListContainer;
    this.mbnListContainerArrow = mbnListContainerArrow;
    this.locationTitle = locationTitle;
    this.locationText = locationText;
    this.notesTitle = notesTitle;
    this.notesValue = notesValue;
    this.settingsButton = settingsButton;
    this.contactDetailsButton = contactDetailsButton;
    this.contactDetailsLongClickView = contactDetailsLongClickView;
    this.callLabel = callLabel;
    this.detailsCategory = detailsCategory;
    this.addAddressButton = addAddressButton;
    this.addInternetButton = addInternetButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; the caller must add getRoot()
   * to a hierarchy itself.
   */
  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, and parent only supplies layout params. Attaching, when asked,
   * happens afterwards with addView, and a null parent with attachToParent true fails there with
   * NullPointerException.
   */
  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so when a view is missing, the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it identifies the view that failed.
    int id;
    // Leaving this block by break is the failure path, and the return inside it is the success
    // path. Lookups stop at the first absent view, so later views are not searched and each
    // failure reports a single id.
    missingId: {
      id = R.id.addressTitle;
      // findChildViewById searches below rootView for the id and returns null when nothing
      // matches, which the null check after each lookup relies on.
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.addressContainer;
      LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.internetTitle;
      TextView internetTitle = ViewBindings.findChildViewById(rootView, id);
      if (internetTitle == null) {
        break missingId;
      }

      id = R.id.internetContainer;
      LinearLayout internetContainer = ViewBindings.findChildViewById(rootView, id);
      if (internetContainer == null) {
        break missingId;
      }

      id = R.id.mbnMessageTitle;
      TextView mbnMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (mbnMessageTitle == null) {
        break missingId;
      }

      id = R.id.mbnMessageContainer;
      LinearLayout mbnMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mbnMessageContainer == null) {
        break missingId;
      }

      id = R.id.phoneTitle;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.mbnVoiceTitle;
      TextView mbnVoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (mbnVoiceTitle == null) {
        break missingId;
      }

      id = R.id.mbnVoiceContainer;
      LinearLayout mbnVoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (mbnVoiceContainer == null) {
        break missingId;
      }

      id = R.id.addPhoneBtn;
      Button addPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPhoneBtn == null) {
        break missingId;
      }

      id = R.id.addInternetBtn;
      Button addInternetBtn = ViewBindings.findChildViewById(rootView, id);
      if (addInternetBtn == null) {
        break missingId;
      }

      id = R.id.addAddressBtn;
      Button addAddressBtn = ViewBindings.findChildViewById(rootView, id);
      if (addAddressBtn == null) {
        break missingId;
      }

      id = R.id.addressSpinner;
      Spinner addressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (addressSpinner == null) {
        break missingId;
      }

      id = R.id.internetSpinner;
      Spinner internetSpinner = ViewBindings.findChildViewById(rootView, id);
      if (internetSpinner == null) {
        break missingId;
      }

      id = R.id.contactDetailsHeader;
      TextView contactDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsHeader == null) {
        break missingId;
      }

      id = R.id.timeZoneTitle;
      TextView timeZoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneTitle == null) {
        break missingId;
      }

      id = R.id.timeZoneValueContainer;
      LinearLayout timeZoneValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneValueContainer == null) {
        break missingId;
      }

      id = R.id.callViaSimContainer;
      LinearLayout callViaSimContainer = ViewBindings.findChildViewById(rootView, id);
      if (callViaSimContainer == null) {
        break missingId;
      }

      id = R.id.voiceMbnContainer;
      LinearLayout voiceMbnContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceMbnContainer == null) {
        break missingId;
      }

      id = R.id.messageMbnContainer;
      LinearLayout messageMbnContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageMbnContainer == null) {
        break missingId;
      }

      id = R.id.voiceMbnTitle;
      TextView voiceMbnTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceMbnTitle == null) {
        break missingId;
      }

      id = R.id.messageMbnTitle;
      TextView messageMbnTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageMbnTitle == null) {
        break missingId;
      }

      id = R.id.mbnListContainer;
      LinearLayout mbnListContainer = ViewBindings.findChildViewById(rootView, id);
      if (mbnListContainer == null) {
        break missingId;
      }

      // Checked right after mbnListContainer, so if both are missing the error names
      // mbnListContainer.
      id = R.id.mbnListContainerArrow;
      LinearLayout mbnListContainerArrow = ViewBindings.findChildViewById(rootView, id);
      if (mbnListContainerArrow == null) {
        break missingId;
      }

      id = R.id.locationTitle;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.notesTitle;
      TextView notesTitle = ViewBindings.findChildViewById(rootView, id);
      if (notesTitle == null) {
        break missingId;
      }

      id = R.id.notesValue;
      TextView notesValue = ViewBindings.findChildViewById(rootView, id);
      if (notesValue == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.contactDetailsButton;
      Button contactDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsButton == null) {
        break missingId;
      }

      id = R.id.contactDetailsLongClickView;
      LinearLayout contactDetailsLongClickView = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsLongClickView == null) {
        break missingId;
      }

      id = R.id.callLabel;
      TextView callLabel = ViewBindings.findChildViewById(rootView, id);
      if (callLabel == null) {
        break missingId;
      }

      id = R.id.detailsCategory;
      FrameLayout detailsCategory = ViewBindings.findChildViewById(rootView, id);
      if (detailsCategory == null) {
        break missingId;
      }

      id = R.id.addAddressButton;
      Button addAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (addAddressButton == null) {
        break missingId;
      }

      // The last lookup: once it passes, every required view has been found and the constructor
      // call below receives no null.
      id = R.id.addInternetButton;
      Button addInternetButton = ViewBindings.findChildViewById(rootView, id);
      if (addInternetButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a LinearLayout,
      // even after every child lookup succeeded.
      return new UserProfileBinding((LinearLayout) rootView, addressTitle, addressContainer, internetTitle, internetContainer, mbnMessageTitle, mbnMessageContainer, phoneTitle, phoneContainer, mbnVoiceTitle, mbnVoiceContainer, addPhoneBtn, addInternetBtn, addAddressBtn, addressSpinner, internetSpinner, contactDetailsHeader, timeZoneTitle, timeZoneValueContainer, callViaSimContainer, voiceMbnContainer, messageMbnContainer, voiceMbnTitle, messageMbnTitle, mbnListContainer, mbnListContainerArrow, locationTitle, locationText, notesTitle, notesValue, settingsButton, contactDetailsButton, contactDetailsLongClickView, callLabel, detailsCategory, addAddressButton, addInternetButton);
    }
    // Reached only through a break; getResourceName maps the id to its full resource name, for
    // example one ending in id/notesValue when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that bind a mismatched layout see this at binding time rather than later when they
    // use a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
