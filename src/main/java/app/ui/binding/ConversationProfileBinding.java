/*
 * Holds typed references to the views of the R.layout.activity_conversation_profile layout, so
 * callers can reach each one without looking it up again. Callers get an instance in one of two
 * ways: inflate builds that layout and hands its root to bind, or bind is called directly on a
 * view that already has this layout. bind looks up each required child by resource id in a fixed
 * order. It stops at the first id it cannot find and throws a NullPointerException naming that id.
 * The root must be a LinearLayout, because bind casts it. The header child is wrapped in its own
 * HeaderBinding instead of being stored as a plain view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

/**
 * Every field is final and is assigned once in the constructor, so the references never change
 * after bind returns. They stay tied to the view tree that was passed to bind, and a different
 * tree needs a new binding built by calling bind or inflate again.
 */
public final class ConversationProfileBinding implements ViewBinding {
    /**
     * This is the first view bind looks for. If the layout has no R.id.addAdminsContainer, the
     * exception names that id and no later id is checked.
     */
    @NonNull
    public final RelativeLayout addAdminsContainer;

    /**
     * SecureTextView fields like this one are found the same way as the plain Android views.
     * findChildViewById returns the found view as the declared type. An id that exists but sits on
     * a view of another class fails with a ClassCastException at the assignment in bind, not with
     * the missing-view NullPointerException.
     */
    @NonNull
    public final SecureTextView adminsCount;

    @NonNull
    public final ImageView adminsPlusIcon;

    @NonNull
    public final AppCompatButton blockUnblockButton;

    @NonNull
    public final RelativeLayout channelContainer;

    @NonNull
    public final ImageView channelIcon;

    @NonNull
    public final SecureTextView channelValue;

    @NonNull
    public final AppCompatButton closeOpenConvBtn;

    @NonNull
    public final SecureTextView convTypeText;

    @NonNull
    public final SecureTextView createdByText;

    @NonNull
    public final SecureTextView createdTimeText;

    @NonNull
    public final AppCompatButton deleteConvBtn;

    @NonNull
    public final RelativeLayout distroMbnContainer;

    @NonNull
    public final ImageView distroMbnFlag;

    @NonNull
    public final SecureTextView distroMbnValue;

    /**
     * Holds a nested binding, not a view. It is built from the child whose id is R.id.header, and
     * that child's own subviews are reached through it.
     */
    @NonNull
    public final HeaderBinding header;

    @NonNull
    public final RelativeLayout languageContainer;

    @NonNull
    public final ImageView languageIcon;

    @NonNull
    public final SecureTextView languageValue;

    @NonNull
    public final AppCompatButton leaveConvBtn;

    @NonNull
    public final RelativeLayout mbnContainer;

    @NonNull
    public final ImageView mbnFlag;

    @NonNull
    public final SecureTextView mbnValue;

    /**
     * bind finds this view and every view inside it directly from rootView. A child's place in the
     * tree, such as being inside the scroll view, does not change how it is found.
     */
    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * The binding registers no listeners on this switch or on any other view. Reacting to its
     * changes is left to whoever holds the binding.
     */
    @NonNull
    public final SwitchCompat notificationToggle;

    @NonNull
    public final SecureTextView participantsCount;

    /**
     * Only the RecyclerView reference is kept. The binding sets no adapter or other state on it,
     * so any setup of the list falls to the caller.
     */
    @NonNull
    public final RecyclerView participantsList;

    @NonNull
    public final ProgressBar participantsLoadingProgressBar;

    @NonNull
    public final ImageView secureParticipantsPlusIcon;

    @NonNull
    public final SecureTextView secureStatusHeader;

    @NonNull
    public final ImageView secureStatusIcon;

    @NonNull
    public final SecureTextView secureStatusText;

    @NonNull
    public final FrameLayout sharedFilesContainer;

    @NonNull
    public final SecureTextView sharedFilesCount;

    /**
     * This is stored like any other child. The binding attaches no refresh listener, so a pull
     * gesture does nothing the binding handles.
     */
    @NonNull
    public final SwipeRefreshLayout swipeToRefresh;

    @NonNull
    public final RelativeLayout updateParticipantsContainer;

    @NonNull
    public final RelativeLayout updatingParticipantsListContainer;

    @NonNull
    public final SecureTextView updatingParticipantsListLabel;

    @NonNull
    public final ProgressBar updatingParticipantsListProgress;

    /**
     * Holds the view passed to bind, cast to LinearLayout. It is declared last but passed first to
     * the constructor. getRoot and getRootLayout both return it.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Assigns each argument to the field of the same name without checking it. bind is the path
     * that confirms each view was found before calling here, so a direct call skips those checks.
     */
    public ConversationProfileBinding(@NonNull LinearLayout rootLayout,
            @NonNull RelativeLayout addAdminsContainer, @NonNull SecureTextView adminsCount, @NonNull ImageView adminsPlusIcon,
            @NonNull AppCompatButton blockUnblockButton, @NonNull RelativeLayout channelContainer, @NonNull ImageView channelIcon,
            @NonNull SecureTextView channelValue, @NonNull AppCompatButton closeOpenConvBtn, @NonNull SecureTextView convTypeText,
            @NonNull SecureTextView createdByText, @NonNull SecureTextView createdTimeText, @NonNull AppCompatButton deleteConvBtn,
            @NonNull RelativeLayout distroMbnContainer, @NonNull ImageView distroMbnFlag, @NonNull SecureTextView distroMbnValue,
            @NonNull HeaderBinding header, @NonNull RelativeLayout languageContainer, @NonNull ImageView languageIcon,
            @NonNull SecureTextView languageValue, @NonNull AppCompatButton leaveConvBtn, @NonNull RelativeLayout mbnContainer,
            @NonNull ImageView mbnFlag, @NonNull SecureTextView mbnValue, @NonNull NestedScrollView nestedScrollView,
            @NonNull SwitchCompat notificationToggle, @NonNull SecureTextView participantsCount, @NonNull RecyclerView participantsList,
            @NonNull ProgressBar participantsLoadingProgressBar, @NonNull ImageView secureParticipantsPlusIcon,
            @NonNull SecureTextView secureStatusHeader, @NonNull ImageView secureStatusIcon, @NonNull SecureTextView secureStatusText,
            @NonNull FrameLayout sharedFilesContainer, @NonNull SecureTextView sharedFilesCount, @NonNull SwipeRefreshLayout swipeToRefresh,
            @NonNull RelativeLayout updateParticipantsContainer, @NonNull RelativeLayout updatingParticipantsListContainer,
            @NonNull SecureTextView updatingParticipantsListLabel, @NonNull ProgressBar updatingParticipantsListProgress) {
        // The assignments run in a different order than the parameters are listed. Each one writes
        // a separate field, so the order has no effect on the result.
        this.rootLayout = rootLayout;
        this.addAdminsContainer = addAdminsContainer;
        this.adminsCount = adminsCount;
        this.adminsPlusIcon = adminsPlusIcon;
        this.blockUnblockButton = blockUnblockButton;
        this.channelContainer = channelContainer;
        this.channelIcon = channelIcon;
        this.channelValue = channelValue;
        this.closeOpenConvBtn = closeOpenConvBtn;
        this.convTypeText = convTypeText;
        this.createdByText = createdByText;
        this.createdTimeText = createdTimeText;
        this.deleteConvBtn = deleteConvBtn;
        this.distroMbnContainer = distroMbnContainer;
        this.distroMbnFlag = distroMbnFlag;
        this.distroMbnValue = distroMbnValue;
        this.header = header;
        this.languageContainer = languageContainer;
        this.languageIcon = languageIcon;
        this.languageValue = languageValue;
        this.leaveConvBtn = leaveConvBtn;
        this.mbnContainer = mbnContainer;
        this.mbnFlag = mbnFlag;
        this.mbnValue = mbnValue;
        this.nestedScrollView = nestedScrollView;
        this.notificationToggle = notificationToggle;
        this.participantsCount = participantsCount;
        this.participantsList = participantsList;
        this.participantsLoadingProgressBar = participantsLoadingProgressBar;
        this.secureParticipantsPlusIcon = secureParticipantsPlusIcon;
        this.secureStatusHeader = secureStatusHeader;
        this.secureStatusIcon = secureStatusIcon;
        this.secureStatusText = secureStatusText;
        this.sharedFilesContainer = sharedFilesContainer;
        this.sharedFilesCount = sharedFilesCount;
        this.swipeToRefresh = swipeToRefresh;
        this.updateParticipantsContainer = updateParticipantsContainer;
        this.updatingParticipantsListContainer = updatingParticipantsListContainer;
        this.updatingParticipantsListLabel = updatingParticipantsListLabel;
        this.updatingParticipantsListProgress = updatingParticipantsListProgress;
    }

    /**
     * Returns the same object as getRoot, typed as LinearLayout so callers can use LinearLayout
     * methods without casting.
     */
    @NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Returns the root typed as View, as the ViewBinding interface requires. It is the top of the
     * tree whose children all the other fields refer to.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the new root gets no layout params built from one. The caller
     * must add the returned getRoot() view to a hierarchy itself.
     */
    @NonNull
    public static ConversationProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent together with attachToParent false. This keeps the three-argument
        // overload from ever calling addView on a null parent.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on parent
     * whenever attachToParent is true.
     */
    @NonNull
    public static ConversationProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when the caller asked to attach. Asked to
        // attach, LayoutInflater.inflate returns the parent instead of the new layout root, and
        // bind would then search and cast the parent. Passing a non-null parent still lets the
        // inflater build layout params suited to it.
        View view = inflater.inflate(R.layout.activity_conversation_profile, parent, false);
        if (attachToParent) {
            // Adds the inflated root as the parent's last child. The layout params the inflater
            // made from parent are kept.
            parent.addView(view);
        }
        // bind runs after any attach. If a required child is missing, the exception is thrown
        // while the view is already inside parent.
        return bind(view);
    }

    @NonNull
    public static ConversationProfileBinding bind(@NonNull View rootView) {
        // id is declared outside the nested checks, so after any failed check it still holds the
        // id just looked up. The error message after the chain reads it from there.
        int id;
        // Each step sets id, looks the view up beneath rootView, and puts all later steps inside a
        // null check. The order is fixed, so only the first missing id in this sequence is
        // reported, even if several are absent.
        id = R.id.addAdminsContainer;
        // ViewBindings.findChildViewById searches the children of rootView, not rootView itself.
        // An id placed on the root view would therefore not be found by this lookup.
        RelativeLayout addAdminsContainer = ViewBindings.findChildViewById(rootView, id);
        if (addAdminsContainer != null) {
            id = R.id.adminsCount;
            SecureTextView adminsCount = ViewBindings.findChildViewById(rootView, id);
            if (adminsCount != null) {
                id = R.id.adminsPlusIcon;
                ImageView adminsPlusIcon = ViewBindings.findChildViewById(rootView, id);
                if (adminsPlusIcon != null) {
                    id = R.id.blockUnblockButton;
                    // Each lookup is independent: a later id is found no matter where its view
                    // sits relative to the earlier ones in the tree. The nesting only makes one
                    // failure stop all later lookups.
                    AppCompatButton blockUnblockButton = ViewBindings.findChildViewById(rootView, id);
                    if (blockUnblockButton != null) {
                        id = R.id.channelContainer;
                        RelativeLayout channelContainer = ViewBindings.findChildViewById(rootView, id);
                        if (channelContainer != null) {
                            id = R.id.channelIcon;
                            // Worked example: say channelIcon is absent but every id before it is
                            // present. The checks from addAdminsContainer through channelContainer
                            // pass, and id is left equal to R.id.channelIcon. This null check
                            // fails, control falls out of every enclosing block to the throw, and
                            // the message ends with the resource name of channelIcon.
                            ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
                            if (channelIcon != null) {
                                id = R.id.channelValue;
                                SecureTextView channelValue = ViewBindings.findChildViewById(rootView, id);
                                if (channelValue != null) {
                                    id = R.id.closeOpenConvBtn;
                                    AppCompatButton closeOpenConvBtn = ViewBindings.findChildViewById(rootView, id);
                                    if (closeOpenConvBtn != null) {
                                        id = R.id.convTypeText;
                                        SecureTextView convTypeText = ViewBindings.findChildViewById(rootView, id);
                                        if (convTypeText != null) {
                                            id = R.id.createdByText;
                                            SecureTextView createdByText = ViewBindings.findChildViewById(rootView, id);
                                            if (createdByText != null) {
                                                id = R.id.createdTimeText;
                                                SecureTextView createdTimeText = ViewBindings.findChildViewById(rootView, id);
                                                if (createdTimeText != null) {
                                                    id = R.id.deleteConvBtn;
                                                    // The three AppCompatButton fields are looked up
                                                    // like the rest. The binding attaches no click
                                                    // handling to any of them.
                                                    AppCompatButton deleteConvBtn = ViewBindings.findChildViewById(rootView, id);
                                                    if (deleteConvBtn != null) {
                                                        id = R.id.distroMbnContainer;
                                                        RelativeLayout distroMbnContainer = ViewBindings.findChildViewById(rootView, id);
                                                        if (distroMbnContainer != null) {
                                                            id = R.id.distroMbnFlag;
                                                            ImageView distroMbnFlag = ViewBindings.findChildViewById(rootView, id);
                                                            if (distroMbnFlag != null) {
                                                                id = R.id.distroMbnValue;
                                                                SecureTextView distroMbnValue = ViewBindings.findChildViewById(rootView, id);
                                                                if (distroMbnValue != null) {
                                                                    id = R.id.header;
                                                                    // Fetched as a plain View, not a concrete class,
                                                                    // because only its presence is checked. It is then
                                                                    // wrapped in HeaderBinding instead of being stored.
                                                                    View headerView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (headerView != null) {
                                                                        // Binding the header's own children is handed to
                                                                        // HeaderBinding.bind. If that call throws, the error
                                                                        // comes from there rather than from the message
                                                                        // below, and the lookups from languageContainer
                                                                        // onward never run.
                                                                        HeaderBinding header = HeaderBinding.bind(headerView);
                                                                        id = R.id.languageContainer;
                                                                        // From here on, id is reassigned only after the
                                                                        // header binding has been built. A failure reported
                                                                        // from this point names languageContainer or a later
                                                                        // id, never header.
                                                                        RelativeLayout languageContainer = ViewBindings.findChildViewById(rootView, id);
                                                                        if (languageContainer != null) {
                                                                            id = R.id.languageIcon;
                                                                            ImageView languageIcon = ViewBindings.findChildViewById(rootView, id);
                                                                            if (languageIcon != null) {
                                                                                id = R.id.languageValue;
                                                                                SecureTextView languageValue = ViewBindings.findChildViewById(rootView, id);
                                                                                if (languageValue != null) {
                                                                                    id = R.id.leaveConvBtn;
                                                                                    AppCompatButton leaveConvBtn = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (leaveConvBtn != null) {
                                                                                        id = R.id.mbnContainer;
                                                                                        RelativeLayout mbnContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (mbnContainer != null) {
                                                                                            id = R.id.mbnFlag;
                                                                                            ImageView mbnFlag = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (mbnFlag != null) {
                                                                                                id = R.id.mbnValue;
                                                                                                SecureTextView mbnValue = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (mbnValue != null) {
                                                                                                    id = R.id.nestedScrollView;
                                                                                                    NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (nestedScrollView != null) {
                                                                                                        id = R.id.notificationToggle;
                                                                                                        SwitchCompat notificationToggle = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (notificationToggle != null) {
                                                                                                            id = R.id.participantsCount;
                                                                                                            SecureTextView participantsCount = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (participantsCount != null) {
                                                                                                                id = R.id.participantsList;
                                                                                                                // Stored as it is found. Nothing here reads or
                                                                                                                // changes its adapter, layout manager or items.
                                                                                                                RecyclerView participantsList = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (participantsList != null) {
                                                                                                                    id = R.id.participantsLoadingProgressBar;
                                                                                                                    ProgressBar participantsLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (participantsLoadingProgressBar != null) {
                                                                                                                        id = R.id.secureParticipantsPlusIcon;
                                                                                                                        ImageView secureParticipantsPlusIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (secureParticipantsPlusIcon != null) {
                                                                                                                            id = R.id.secureStatusHeader;
                                                                                                                            SecureTextView secureStatusHeader = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (secureStatusHeader != null) {
                                                                                                                                id = R.id.secureStatusIcon;
                                                                                                                                ImageView secureStatusIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (secureStatusIcon != null) {
                                                                                                                                    id = R.id.secureStatusText;
                                                                                                                                    SecureTextView secureStatusText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (secureStatusText != null) {
                                                                                                                                        id = R.id.sharedFilesContainer;
                                                                                                                                        FrameLayout sharedFilesContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (sharedFilesContainer != null) {
                                                                                                                                            id = R.id.sharedFilesCount;
                                                                                                                                            SecureTextView sharedFilesCount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (sharedFilesCount != null) {
                                                                                                                                                id = R.id.swipeToRefresh;
                                                                                                                                                // Looked up after the scroll view even though it may
                                                                                                                                                // contain it in the layout. Lookup order follows the
                                                                                                                                                // sequence written here, not the nesting of the
                                                                                                                                                // views.
                                                                                                                                                SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (swipeToRefresh != null) {
                                                                                                                                                    id = R.id.updateParticipantsContainer;
                                                                                                                                                    RelativeLayout updateParticipantsContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (updateParticipantsContainer != null) {
                                                                                                                                                        id = R.id.updatingParticipantsListContainer;
                                                                                                                                                        RelativeLayout updatingParticipantsListContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (updatingParticipantsListContainer != null) {
                                                                                                                                                            id = R.id.updatingParticipantsListLabel;
                                                                                                                                                            SecureTextView updatingParticipantsListLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (updatingParticipantsListLabel != null) {
                                                                                                                                                                id = R.id.updatingParticipantsListProgress;
                                                                                                                                                                // This is the last required child. When it is found,
                                                                                                                                                                // every earlier check has passed and the binding is
                                                                                                                                                                // built.
                                                                                                                                                                ProgressBar updatingParticipantsListProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (updatingParticipantsListProgress != null) {
                                                                                                                                                                    // The cast to LinearLayout happens only here, after
                                                                                                                                                                    // all child lookups have passed. A root of another
                                                                                                                                                                    // class therefore fails with ClassCastException
                                                                                                                                                                    // instead of the missing-view NullPointerException.
                                                                                                                                                                    return new ConversationProfileBinding((LinearLayout) rootView, addAdminsContainer, adminsCount, adminsPlusIcon,
                                                                                                                                                                            blockUnblockButton, channelContainer, channelIcon, channelValue, closeOpenConvBtn, convTypeText,
                                                                                                                                                                            createdByText, createdTimeText, deleteConvBtn, distroMbnContainer, distroMbnFlag,
                                                                                                                                                                            distroMbnValue, header, languageContainer, languageIcon, languageValue,
                                                                                                                                                                            leaveConvBtn, mbnContainer, mbnFlag, mbnValue, nestedScrollView,
                                                                                                                                                                            notificationToggle, participantsCount, participantsList, participantsLoadingProgressBar,
                                                                                                                                                                            secureParticipantsPlusIcon, secureStatusHeader, secureStatusIcon, secureStatusText,
                                                                                                                                                                            sharedFilesContainer, sharedFilesCount, swipeToRefresh, updateParticipantsContainer,
                                                                                                                                                                            updatingParticipantsListContainer, updatingParticipantsListLabel,
                                                                                                                                                                            updatingParticipantsListProgress);
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child view is missing; id holds the last one looked up.
        String name = rootView.getResources().getResourceName(id);
        // getResourceName returns the id's full package:type/entry name, so the message points at
        // exactly one absent view. The exception is unchecked, so callers of bind and inflate are
        // not forced to catch it, and a mismatched layout ends the calling code at this throw
        // unless something above catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
