/*
 * Holds typed references to the views of the edit_conversation_admins layout. inflate creates the
 * layout, optionally adds it to a parent, and passes the root to bind. bind looks up each required
 * child by id and builds the binding. The first id it cannot find makes bind throw a
 * NullPointerException that names that resource, and the root itself is cast to LinearLayout.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout edit_conversation_admins: one field per view with an id. */
public final class EditConversationAdminsBinding implements ViewBinding {
  /**
   * The layout's root view. bind casts it, so a layout whose root is not a LinearLayout fails
   * there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ProgressBar progressToolBar;

  @NonNull
  public final RecyclerView selectedParticipantsListHorizontal;

  @NonNull
  public final RecyclerView participantsList;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout emptyListPlaceholder;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private EditConversationAdminsBinding(@NonNull LinearLayout root, @NonNull ProgressBar progressToolBar, @NonNull RecyclerView selectedParticipantsListHorizontal, @NonNull RecyclerView participantsList, @NonNull ImageButton closeButton, @NonNull Button saveButton, @NonNull LinearLayout emptyListPlaceholder) {
    this.root = root;
    this.progressToolBar = progressToolBar;
    this.selectedParticipantsListHorizontal = selectedParticipantsListHorizontal;
    this.participantsList = participantsList;
    this.closeButton = closeButton;
    this.saveButton = saveButton;
    this.emptyListPlaceholder = emptyListPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditConversationAdminsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditConversationAdminsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for it, while the false
    // keeps inflate from attaching. Adding is done once, below, so the root is not added twice.
    View root = inflater.inflate(R.layout.edit_conversation_admins, parent, false);
    if (attachToParent) {
      // Reaching this needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditConversationAdminsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the one that was
    // missing.
    int id;
    // Each failed lookup breaks out of this block to the throw below; the block is left normally
    // only by the return.
    missingId: {
      id = R.id.progressToolBar;
      // The lookup searches the views under rootView, not rootView itself.
      ProgressBar progressToolBar = ViewBindings.findChildViewById(rootView, id);
      if (progressToolBar == null) {
        break missingId;
      }

      id = R.id.selectedParticipantsListHorizontal;
      RecyclerView selectedParticipantsListHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (selectedParticipantsListHorizontal == null) {
        break missingId;
      }

      id = R.id.participantsList;
      RecyclerView participantsList = ViewBindings.findChildViewById(rootView, id);
      if (participantsList == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.emptyListPlaceholder;
      LinearLayout emptyListPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyListPlaceholder == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches the order of the lookups above.
      return new EditConversationAdminsBinding((LinearLayout) rootView, progressToolBar, selectedParticipantsListHorizontal, participantsList, closeButton, saveButton, emptyListPlaceholder);
    }
    // getResourceName gives the package:type/entry form of the id, so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
