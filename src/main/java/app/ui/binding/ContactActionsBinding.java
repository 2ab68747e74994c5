/*
 * Finds the fixed set of child views of the dialog_contact_actions layout once and keeps them in
 * final public fields, so callers can reach them without repeated lookups. Both inflate overloads
 * create the layout and pass its root to bind. bind resolves each id in turn and stops at the
 * first one that is absent, so only a complete set of views reaches the constructor. bind stores
 * the root view twice, as rootLayout and rootContainer, and getRoot and getRootLayout both return
 * it. After construction the binding does no further work and only holds references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for dialog_contact_actions.xml.
 */
public final class ContactActionsBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind passes the same object here and as rootContainer, so both
     * fields refer to one view when the binding comes from bind.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView addContactButton;

    @NonNull
    public final ImageView callButton;

    @NonNull
    public final Button cancel;

    /**
     * A ConstraintLayout helper rather than a visible widget. It is looked up like every other
     * child, so a layout without it also makes bind fail.
     */
    @NonNull
    public final Barrier headerBarrier;

    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final ImageView messageButton;

    @NonNull
    public final SecureTextView name;

    @NonNull
    public final ImageView removeContactButton;

    @NonNull
    public final SecureTextView secondLineText;

    @NonNull
    public final ImageView secureStatusIcon;

    @NonNull
    public final ImageView userAvatar;

    @NonNull
    public final ImageView whatsappButton;

    public ContactActionsBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView addContactButton,
            @NonNull ImageView callButton,
            @NonNull Button cancel,
            @NonNull Barrier headerBarrier,
            @NonNull ConstraintLayout rootContainer,
            @NonNull ImageView messageButton,
            @NonNull SecureTextView name,
            @NonNull ImageView removeContactButton,
            @NonNull SecureTextView secondLineText,
            @NonNull ImageView secureStatusIcon,
            @NonNull ImageView userAvatar,
            @NonNull ImageView whatsappButton) {
        this.rootLayout = rootLayout;
        this.addContactButton = addContactButton;
        this.callButton = callButton;
        this.cancel = cancel;
        this.headerBarrier = headerBarrier;
        this.rootContainer = rootContainer;
        this.messageButton = messageButton;
        this.name = name;
        this.removeContactButton = removeContactButton;
        this.secondLineText = secondLineText;
        this.secureStatusIcon = secureStatusIcon;
        this.userAvatar = userAvatar;
        this.whatsappButton = whatsappButton;
    }

    @NonNull
    public static ContactActionsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. It is set before each lookup, so when a break
        // leaves the labelled block it still names the view that was not found.
        int id;
        // Any break skips the return at the end of this block and falls through to the error path
        // below, so the first absent view ends the search. If both messageButton and name were
        // absent, only messageButton would be reported, because it is looked up first.
        missingId: {
            id = R.id.addContactButton;
            ImageView addContactButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (addContactButton == null) {
                break missingId;
            }

            id = R.id.callButton;
            ImageView callButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (callButton == null) {
                break missingId;
            }

            id = R.id.cancel;
            Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.headerBarrier;
            Barrier headerBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (headerBarrier == null) {
                break missingId;
            }

            // The root is not searched for but cast. A root of another type therefore throws
            // ClassCastException here, not the missing-view error.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.messageButton;
            ImageView messageButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (messageButton == null) {
                break missingId;
            }

            id = R.id.name;
            SecureTextView name = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.removeContactButton;
            ImageView removeContactButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (removeContactButton == null) {
                break missingId;
            }

            id = R.id.secondLineText;
            SecureTextView secondLineText = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (secondLineText == null) {
                break missingId;
            }

            id = R.id.secureStatusIcon;
            ImageView secureStatusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secureStatusIcon == null) {
                break missingId;
            }

            id = R.id.userAvatar;
            ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.whatsappButton;
            ImageView whatsappButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (whatsappButton == null) {
                break missingId;
            }

            // rootContainer is passed in both the first and the sixth position, filling both
            // rootLayout and rootContainer with the same view.
            return new ContactActionsBinding(rootContainer, addContactButton, callButton, cancel, headerBarrier, rootContainer, messageButton, name, removeContactButton, secondLineText, secureStatusIcon, userAvatar, whatsappButton);
        }
        // Reached only through a break. Turns the saved integer id into its resource name, of the
        // form package:type/entry, so the message names the layout entry instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContactActionsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes no parent, so the root receives no layout parameters from a parent and is
        // attached nowhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ContactActionsBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the parent supply the root's
        // layout parameters, while attachment is left to the explicit addView below. When
        // attachToParent is true, parent must not be null, because addView is called on it.
        View root = layoutInflater.inflate(R.layout.dialog_contact_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Returns a binding only if every expected child exists; otherwise bind throws.
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Meets the ViewBinding contract by returning the same view as getRootLayout, typed only
        // as View.
        return rootLayout;
    }
}
