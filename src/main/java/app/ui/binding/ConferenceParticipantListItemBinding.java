/*
 * Inflates or wraps the conference participant list item layout and keeps typed references to its
 * root and to ten child views, so callers don't have to look them up again. Both inflate overloads
 * end in bind. bind resolves each child id in a fixed order and either returns a fully populated
 * instance or throws, naming the first id it could not find. The root ConstraintLayout is stored
 * twice, as rootLayout and as container, so those two fields refer to one object. Every field is
 * final and is set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

public final class ConferenceParticipantListItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout disconnectButton;

    @NonNull
    public final ImageView disconnectIcon;

    @NonNull
    public final Barrier endBarrier;

    /**
     * Same object as rootLayout, because bind passes the root view for both parameters, so changes
     * made through either field affect the same layout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FrameLayout mutedContainer;

    @NonNull
    public final ImageView mutedIcon;

    @NonNull
    public final ImageView mutedIconBackground;

    @NonNull
    public final Barrier startBarrier;

    @NonNull
    public final ImageView userAvatar;

    @NonNull
    public final ImageView userAvatarTalkingStatus;

    @NonNull
    public final SecureTextView userName;

    /**
     * Stores the views as given, with no null checks. bind is the path that guarantees each
     * argument was actually found in the layout.
     */
    public ConferenceParticipantListItemBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout disconnectButton, @NonNull ImageView disconnectIcon,
            @NonNull Barrier endBarrier, @NonNull ConstraintLayout container,
            @NonNull FrameLayout mutedContainer, @NonNull ImageView mutedIcon,
            @NonNull ImageView mutedIconBackground, @NonNull Barrier startBarrier,
            @NonNull ImageView userAvatar, @NonNull ImageView userAvatarTalkingStatus,
            @NonNull SecureTextView userName) {
        this.rootLayout = rootLayout;
        this.disconnectButton = disconnectButton;
        this.disconnectIcon = disconnectIcon;
        this.endBarrier = endBarrier;
        this.container = container;
        this.mutedContainer = mutedContainer;
        this.mutedIcon = mutedIcon;
        this.mutedIconBackground = mutedIconBackground;
        this.startBarrier = startBarrier;
        this.userAvatar = userAvatar;
        this.userAvatarTalkingStatus = userAvatarTalkingStatus;
        this.userName = userName;
    }

    /**
     * Typed counterpart of getRoot. It returns the same object without the upcast to View.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConferenceParticipantListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means no parent is available to build the root's LayoutParams, and
        // the item is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConferenceParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the parent only supplies LayoutParams here
        // and the addView below does the attaching. With attachToParent true and a null parent,
        // that addView call throws NullPointerException.
        View root = inflater.inflate(R.layout.conference_participant_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach. If a child is missing, the exception comes after the root
        // has already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static ConferenceParticipantListItemBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // id is set before each search, so after a break it still holds the failing id. For
        // example, if disconnectButton and disconnectIcon are found but endBarrier is not, id
        // equals R.id.endBarrier when the block is left.
        missingId: {
            id = R.id.disconnectButton;
            FrameLayout disconnectButton = ViewBindings.findChildViewById(view, id);
            if (disconnectButton == null) {
                break missingId;
            }

            id = R.id.disconnectIcon;
            ImageView disconnectIcon = ViewBindings.findChildViewById(view, id);
            if (disconnectIcon == null) {
                break missingId;
            }

            id = R.id.endBarrier;
            Barrier endBarrier = ViewBindings.findChildViewById(view, id);
            if (endBarrier == null) {
                break missingId;
            }

            // The root itself is cast rather than looked up. A root that is not a ConstraintLayout
            // throws ClassCastException here, before mutedContainer and the later children are
            // checked.
            ConstraintLayout container = (ConstraintLayout) view;

            id = R.id.mutedContainer;
            FrameLayout mutedContainer = ViewBindings.findChildViewById(view, id);
            if (mutedContainer == null) {
                break missingId;
            }

            id = R.id.mutedIcon;
            ImageView mutedIcon = ViewBindings.findChildViewById(view, id);
            if (mutedIcon == null) {
                break missingId;
            }

            id = R.id.mutedIconBackground;
            ImageView mutedIconBackground = ViewBindings.findChildViewById(view, id);
            if (mutedIconBackground == null) {
                break missingId;
            }

            id = R.id.startBarrier;
            Barrier startBarrier = ViewBindings.findChildViewById(view, id);
            if (startBarrier == null) {
                break missingId;
            }

            id = R.id.userAvatar;
            ImageView userAvatar = ViewBindings.findChildViewById(view, id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.userAvatarTalkingStatus;
            ImageView userAvatarTalkingStatus = ViewBindings.findChildViewById(view, id);
            if (userAvatarTalkingStatus == null) {
                break missingId;
            }

            id = R.id.userName;
            SecureTextView userName = ViewBindings.findChildViewById(view, id);
            if (userName == null) {
                break missingId;
            }

            // container fills both the rootLayout and the container parameters.
            return new ConferenceParticipantListItemBinding(container, disconnectButton, disconnectIcon, endBarrier, container, mutedContainer, mutedIcon, mutedIconBackground, startBarrier, userAvatar, userAvatarTalkingStatus, userName);
        }
        // Only reached through a break. getResourceName turns the int id into its
        // package:type/entry name, so the message ends in id/mutedIcon when that child is the
        // first one absent.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
