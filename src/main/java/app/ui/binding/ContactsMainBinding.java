/*
 * Binds the contacts_main layout, giving typed access to its LinearLayout root and thirty child
 * views. These cover a search field, source and category filter controls, a swipe-to-refresh list
 * with a letter bar, loading and empty-state views, overlays, and header and shortcut areas.
 * inflate builds the tree and calls bind, which looks up the thirty ids one after another. bind
 * constructs the holder only when all are present; otherwise it throws, naming the first absent
 * id. All fields are final, so they never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravenex.sl2.R;

/** View binding of layout contacts_main: one field per view with an id. */
public final class ContactsMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The lookup in bind searches the subtree under the root, so this view need not be a direct
   * child of it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView letterBar;

  /**
   * Typed as the AndroidX SwipeRefreshLayout. The layout must declare that class, or a differently
   * typed view with this id throws ClassCastException in bind.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView sourceTitle;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout loadingOverlay;

  /**
   * emptyState is a FrameLayout distinct from the LinearLayout emptyView above, and bind requires
   * both ids.
   */
  @NonNull
  public final FrameLayout emptyState;

  @NonNull
  public final FrameLayout emptyAction;

  /**
   * An ImageView kept separate from the ProgressBar field; both ids must be in the layout for bind
   * to succeed.
   */
  @NonNull
  public final ImageView loadingIndicator;

  @NonNull
  public final Button filterSourceButton;

  @NonNull
  public final Button exchangeFilterButton;

  @NonNull
  public final LinearLayout filtersContainer;

  @NonNull
  public final LinearLayout categoriesFilterList;

  @NonNull
  public final LinearLayout overlay;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout variantContainer;

  @NonNull
  public final ImageView sourceIcon;

  @NonNull
  public final LinearLayout shortcutBar;

  @NonNull
  public final Button clearQueryButton;

  @NonNull
  public final FrameLayout overlayBackground;

  @NonNull
  public final ImageButton sourceInfoButton;

  @NonNull
  public final Button clearCategoriesFilterButton;

  @NonNull
  public final ImageView filterExchangeCategoriesBadge;

  @NonNull
  public final HorizontalScrollView categoriesFilterScroll;

  @NonNull
  public final EditText searchInput;

  /**
   * Takes the root and thirty children in the exact order bind supplies them. Several parameters
   * share a type (nine LinearLayouts counting the root, six Buttons), so swapping two of those in
   * a call would still compile and silently mix up fields.
   */
  private ContactsMainBinding(@NonNull LinearLayout root, @NonNull LinearLayout emptyView, @NonNull TextView emptyText, @NonNull ImageView emptyImage, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView, @NonNull TextView letterBar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView sourceTitle, @NonNull Button retryButton, @NonNull LinearLayout loadingOverlay, @NonNull FrameLayout emptyState, @NonNull FrameLayout emptyAction, @NonNull ImageView loadingIndicator, @NonNull Button filterSourceButton, @NonNull Button exchangeFilterButton, @NonNull LinearLayout filtersContainer, @NonNull LinearLayout categoriesFilterList, @NonNull LinearLayout overlay, @NonNull LinearLayout headerContainer, @NonNull Button actionButton, @NonNull LinearLayout variantContainer, @NonNull ImageView sourceIcon, @NonNull LinearLayout shortcutBar, @NonNull Button clearQueryButton, @NonNull FrameLayout overlayBackground, @NonNull ImageButton sourceInfoButton, @NonNull Button clearCategoriesFilterButton, @NonNull ImageView filterExchangeCategoriesBadge, @NonNull HorizontalScrollView categoriesFilterScroll, @NonNull EditText searchInput) {
    this.root = root;
    this.emptyView = emptyView;
    this.emptyText = emptyText;
    this.emptyImage = emptyImage;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.letterBar = letterBar;
    this.swipeRefresh = swipeRefresh;
    this.sourceTitle = sourceTitle;
    this.retryButton = retryButton;
    this.loadingOverlay = loadingOverlay;
    this.emptyState = emptyState;
    this.emptyAction = emptyAction;
    this.loadingIndicator = loadingIndicator;
    this.filterSourceButton = filterSourceButton;
    this.exchangeFilterButton = exchangeFilterButton;
    this.filtersContainer = filtersContainer;
    this.categoriesFilterList = categoriesFilterList;
    this.overlay = overlay;
    this.headerContainer = headerContainer;
    this.actionButton = actionButton;
    this.variantContainer = variantContainer;
    this.sourceIcon = sourceIcon;
    this.shortcutBar = shortcutBar;
    this.clearQueryButton = clearQueryButton;
    this.overlayBackground = overlayBackground;
    this.sourceInfoButton = sourceInfoButton;
    this.clearCategoriesFilterButton = clearCategoriesFilterButton;
    this.filterExchangeCategoriesBadge = filterExchangeCategoriesBadge;
    this.categoriesFilterScroll = categoriesFilterScroll;
    this.searchInput = searchInput;
  }

  /**
   * Returns the view that was passed to bind, which after inflate is the contacts_main root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContactsMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the inflater returns the contacts_main root itself, which bind
    // casts to LinearLayout. addView below attaches it only when asked and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.contacts_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsMainBinding bind(@NonNull View rootView) {
    // Records the id under lookup so the failure path can name it. The thirty checks run in field
    // order and the first null ends the search. For example, if swipeRefresh and searchInput are
    // both absent, only swipeRefresh, the seventh check, is reported.
    int id;
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.letterBar;
      TextView letterBar = ViewBindings.findChildViewById(rootView, id);
      if (letterBar == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // The generic lookup casts to SwipeRefreshLayout on assignment. A view with this id of
      // another class throws ClassCastException, not the missing-id error.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.sourceTitle;
      TextView sourceTitle = ViewBindings.findChildViewById(rootView, id);
      if (sourceTitle == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      LinearLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.emptyState;
      FrameLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.emptyAction;
      FrameLayout emptyAction = ViewBindings.findChildViewById(rootView, id);
      if (emptyAction == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ImageView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // filterSourceButton and exchangeFilterButton are both Buttons. A layout change giving
      // either id a view of another class makes bind throw ClassCastException here.
      id = R.id.filterSourceButton;
      Button filterSourceButton = ViewBindings.findChildViewById(rootView, id);
      if (filterSourceButton == null) {
        break missingId;
      }

      id = R.id.exchangeFilterButton;
      Button exchangeFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (exchangeFilterButton == null) {
        break missingId;
      }

      id = R.id.filtersContainer;
      LinearLayout filtersContainer = ViewBindings.findChildViewById(rootView, id);
      if (filtersContainer == null) {
        break missingId;
      }

      id = R.id.categoriesFilterList;
      LinearLayout categoriesFilterList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesFilterList == null) {
        break missingId;
      }

      // overlay and overlayBackground are distinct ids with different types, a LinearLayout here
      // and a FrameLayout later, and each must be present.
      id = R.id.overlay;
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.variantContainer;
      LinearLayout variantContainer = ViewBindings.findChildViewById(rootView, id);
      if (variantContainer == null) {
        break missingId;
      }

      id = R.id.sourceIcon;
      ImageView sourceIcon = ViewBindings.findChildViewById(rootView, id);
      if (sourceIcon == null) {
        break missingId;
      }

      id = R.id.shortcutBar;
      LinearLayout shortcutBar = ViewBindings.findChildViewById(rootView, id);
      if (shortcutBar == null) {
        break missingId;
      }

      id = R.id.clearQueryButton;
      Button clearQueryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearQueryButton == null) {
        break missingId;
      }

      id = R.id.overlayBackground;
      FrameLayout overlayBackground = ViewBindings.findChildViewById(rootView, id);
      if (overlayBackground == null) {
        break missingId;
      }

      // sourceInfoButton is an ImageButton, unlike the Button-typed buttons looked up here, so its
      // layout view must be an ImageButton.
      id = R.id.sourceInfoButton;
      ImageButton sourceInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (sourceInfoButton == null) {
        break missingId;
      }

      id = R.id.clearCategoriesFilterButton;
      Button clearCategoriesFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCategoriesFilterButton == null) {
        break missingId;
      }

      id = R.id.filterExchangeCategoriesBadge;
      ImageView filterExchangeCategoriesBadge = ViewBindings.findChildViewById(rootView, id);
      if (filterExchangeCategoriesBadge == null) {
        break missingId;
      }

      id = R.id.categoriesFilterScroll;
      HorizontalScrollView categoriesFilterScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoriesFilterScroll == null) {
        break missingId;
      }

      // Last of the thirty checks. Passing it means every child was found and the return below
      // runs.
      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list. The root cast here throws
      // ClassCastException if the layout root is not a LinearLayout, and it runs only after all
      // children were found.
      return new ContactsMainBinding((LinearLayout) rootView, emptyView, emptyText, emptyImage, progressBar, recyclerView, letterBar, swipeRefresh, sourceTitle, retryButton, loadingOverlay, emptyState, emptyAction, loadingIndicator, filterSourceButton, exchangeFilterButton, filtersContainer, categoriesFilterList, overlay, headerContainer, actionButton, variantContainer, sourceIcon, shortcutBar, clearQueryButton, overlayBackground, sourceInfoButton, clearCategoriesFilterButton, filterExchangeCategoriesBadge, categoriesFilterScroll, searchInput);
    }
    // Reached only through a break. getResources resolves id to its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
