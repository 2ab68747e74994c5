/*
 * Holds typed references to the country code selection dialog: a CoordinatorLayout root and ten
 * children found by id, including a RecyclerView of countries, two ProgressBars, a placeholder
 * layout, a cancel button and the search widgets. inflate builds the view tree and hands it to
 * bind. bind checks the ten ids in a fixed order and either returns a complete instance or throws
 * on the first one it cannot find. All references are final and are assigned once in the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.EditTextEmoji;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

public final class DialogSelectCountryCodeBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final ImageButton clearSearchButton;

    /**
     * bind attaches no adapter or layout manager to this list; it only finds it by id.
     */
    @NonNull
    public final RecyclerView countriesList;

    @NonNull
    public final LinearLayout emptyListPlaceholder;

    @NonNull
    public final SecureTextView noBlockedNumbersText;

    /**
     * One of two separate ProgressBar fields. This one has the id progressBar, and searchProgress
     * below has its own id, so code showing a loading state must pick the right one.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout searchContainer;

    /**
     * Typed as EditTextEmoji rather than a platform EditText, so the lookup fails with
     * ClassCastException if the layout puts a different widget under this id.
     */
    @NonNull
    public final EditTextEmoji searchEditText;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ProgressBar searchProgress;

    public DialogSelectCountryCodeBinding(@NonNull CoordinatorLayout rootLayout,
            @NonNull Button cancelButton, @NonNull ImageButton clearSearchButton,
            @NonNull RecyclerView countriesList, @NonNull LinearLayout emptyListPlaceholder,
            @NonNull SecureTextView noBlockedNumbersText, @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout searchContainer, @NonNull EditTextEmoji searchEditText,
            @NonNull ImageView searchIcon, @NonNull ProgressBar searchProgress) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.clearSearchButton = clearSearchButton;
        this.countriesList = countriesList;
        this.emptyListPlaceholder = emptyListPlaceholder;
        this.noBlockedNumbersText = noBlockedNumbersText;
        this.progressBar = progressBar;
        this.searchContainer = searchContainer;
        this.searchEditText = searchEditText;
        this.searchIcon = searchIcon;
        this.searchProgress = searchProgress;
    }

    @NonNull
    public CoordinatorLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogSelectCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only shapes LayoutParams. Attaching happens
        // next through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_select_country_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectCountryCodeBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Lookups run from cancelButton down to searchProgress. When several children are missing,
        // the earliest in this order is reported: if countriesList and searchIcon are both absent,
        // the message names countriesList.
        missingId: {
            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.clearSearchButton;
            ImageButton clearSearchButton = ViewBindings.findChildViewById(view, id);
            if (clearSearchButton == null) {
                break missingId;
            }

            id = R.id.countriesList;
            RecyclerView countriesList = ViewBindings.findChildViewById(view, id);
            if (countriesList == null) {
                break missingId;
            }

            id = R.id.emptyListPlaceholder;
            // A LinearLayout container, not a single view. Its contents are not looked up here.
            LinearLayout emptyListPlaceholder = ViewBindings.findChildViewById(view, id);
            if (emptyListPlaceholder == null) {
                break missingId;
            }

            id = R.id.noBlockedNumbersText;
            SecureTextView noBlockedNumbersText = ViewBindings.findChildViewById(view, id);
            if (noBlockedNumbersText == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.searchContainer;
            ConstraintLayout searchContainer = ViewBindings.findChildViewById(view, id);
            if (searchContainer == null) {
                break missingId;
            }

            id = R.id.searchEditText;
            EditTextEmoji searchEditText = ViewBindings.findChildViewById(view, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.searchIcon;
            ImageView searchIcon = ViewBindings.findChildViewById(view, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.searchProgress;
            ProgressBar searchProgress = ViewBindings.findChildViewById(view, id);
            if (searchProgress == null) {
                break missingId;
            }

            // The root is cast to CoordinatorLayout last, after every child lookup has succeeded.
            return new DialogSelectCountryCodeBinding((CoordinatorLayout) view, cancelButton, clearSearchButton, countriesList, emptyListPlaceholder, noBlockedNumbersText, progressBar, searchContainer, searchEditText, searchIcon, searchProgress);
        }
        // Reached only through a break with id still holding the missing child's id.
        // getResourceName expands it to package:type/entry form for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
