/*
 * Builds a typed holder for the activity_shared_files_list layout, a LinearLayout root with a back
 * button, a toolbar, a RecyclerView list and an empty-list container. The inflate methods inflate
 * the layout and call bind, which checks that all four children exist before constructing the
 * holder. If one is missing, bind throws with that view's resource name instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SharedFilesListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout emptyListContainer;

  @NonNull
  public final RecyclerView sharedFilesList;

  @NonNull
  public final AppBarLayout toolbar;

  /**
   * Stores the given views as they are; bind is the path that ensures each one was found.
   */
  public SharedFilesListBinding(@NonNull LinearLayout rootLayout, @NonNull ImageButton backButton,
      @NonNull LinearLayout emptyListContainer, @NonNull RecyclerView sharedFilesList,
      @NonNull AppBarLayout toolbar) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.emptyListContainer = emptyListContainer;
    this.sharedFilesList = sharedFilesList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SharedFilesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedFilesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the layout root, not the parent, is what reaches bind; attaching
    // is done separately below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_shared_files_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedFilesListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The id of each lookup is saved before the search, so a break reports the first missing view
    // in order. With backButton present and emptyListContainer absent, the message names
    // emptyListContainer, and sharedFilesList and toolbar are never searched.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyListContainer;
      LinearLayout emptyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyListContainer == null) {
        break missingId;
      }

      id = R.id.sharedFilesList;
      RecyclerView sharedFilesList = ViewBindings.findChildViewById(rootView, id);
      if (sharedFilesList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all four children are found, so a wrong root
      // type surfaces as a ClassCastException here and not as a missing-view error.
      return new SharedFilesListBinding((LinearLayout) rootView, backButton, emptyListContainer,
          sharedFilesList, toolbar);
    }
    // getResourceName gives a readable package:type/name string for the missing id used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
