/*
 * Binds the attachment menu layout: a ConstraintLayout root with two Guidelines and ten button
 * children, each wrapped in its own AttachmentButtonBinding. inflate produces the tree and passes
 * it to bind, which walks the ids in a fixed order. For each button, bind first finds the child
 * View and then immediately calls AttachmentButtonBinding.bind on it, so the button fields hold
 * nested bindings rather than raw views. If an id is missing at this level, the walk stops and a
 * NullPointerException naming that id is raised.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.sl2.R;

public final class FragmentMainAttachedMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Not a View but a nested binding built from the child with id buttonMessagingTemplate. The
     * button's view and whatever that binding exposes are reached through this object.
     */
    @NonNull
    public final AttachmentButtonBinding buttonMessagingTemplate;

    @NonNull
    public final AttachmentButtonBinding galleryButton;

    /**
     * Guidelines are looked up directly and stored as Guideline. Unlike the buttons, they get no
     * nested binding.
     */
    @NonNull
    public final Guideline guideline1stRowBottom;

    @NonNull
    public final Guideline guideline2ndRowBottom;

    @NonNull
    public final AttachmentButtonBinding pushToTalkButton;

    @NonNull
    public final AttachmentButtonBinding quickResponseButton;

    @NonNull
    public final AttachmentButtonBinding scheduleMessageButton;

    @NonNull
    public final AttachmentButtonBinding sendFileButton;

    @NonNull
    public final AttachmentButtonBinding shareContactButton;

    @NonNull
    public final AttachmentButtonBinding takePhotoButton;

    @NonNull
    public final AttachmentButtonBinding takeVideoButton;

    @NonNull
    public final AttachmentButtonBinding urgentButton;

    /**
     * Expects nested bindings that are already built and does not call bind itself. All ten button
     * parameters share one type, so swapping two of them still compiles.
     */
    public FragmentMainAttachedMenuBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull AttachmentButtonBinding buttonMessagingTemplate,
            @NonNull AttachmentButtonBinding galleryButton,
            @NonNull Guideline guideline1stRowBottom, @NonNull Guideline guideline2ndRowBottom,
            @NonNull AttachmentButtonBinding pushToTalkButton,
            @NonNull AttachmentButtonBinding quickResponseButton,
            @NonNull AttachmentButtonBinding scheduleMessageButton,
            @NonNull AttachmentButtonBinding sendFileButton,
            @NonNull AttachmentButtonBinding shareContactButton,
            @NonNull AttachmentButtonBinding takePhotoButton,
            @NonNull AttachmentButtonBinding takeVideoButton,
            @NonNull AttachmentButtonBinding urgentButton) {
        this.rootLayout = rootLayout;
        this.buttonMessagingTemplate = buttonMessagingTemplate;
        this.galleryButton = galleryButton;
        this.guideline1stRowBottom = guideline1stRowBottom;
        this.guideline2ndRowBottom = guideline2ndRowBottom;
        this.pushToTalkButton = pushToTalkButton;
        this.quickResponseButton = quickResponseButton;
        this.scheduleMessageButton = scheduleMessageButton;
        this.sendFileButton = sendFileButton;
        this.shareContactButton = shareContactButton;
        this.takePhotoButton = takePhotoButton;
        this.takeVideoButton = takeVideoButton;
        this.urgentButton = urgentButton;
    }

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
    public static FragmentMainAttachedMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainAttachedMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive LayoutParams for the root. Attaching is left to the
        // explicit addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_main_attached_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainAttachedMenuBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // id is updated before each search, so when the block is left it names the id that failed.
        // The nested bind calls in between never change it.
        missingId: {
            id = R.id.buttonMessagingTemplate;
            View buttonMessagingTemplate = ViewBindings.findChildViewById(view, id);
            if (buttonMessagingTemplate == null) {
                break missingId;
            }
            // Wrapped as soon as the lookup succeeds, so this nested bind runs before
            // galleryButton is even searched for. Anything it throws escapes before the remaining
            // ids are checked.
            AttachmentButtonBinding binding_buttonMessagingTemplate = AttachmentButtonBinding.bind(buttonMessagingTemplate);

            id = R.id.galleryButton;
            View galleryButton = ViewBindings.findChildViewById(view, id);
            if (galleryButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_galleryButton = AttachmentButtonBinding.bind(galleryButton);

            // First of the two Guideline lookups. Both sit between the galleryButton and
            // pushToTalkButton checks, so a missing guideline is reported ahead of any later
            // button.
            id = R.id.guideline1stRowBottom;
            Guideline guideline1stRowBottom = ViewBindings.findChildViewById(view, id);
            if (guideline1stRowBottom == null) {
                break missingId;
            }

            id = R.id.guideline2ndRowBottom;
            Guideline guideline2ndRowBottom = ViewBindings.findChildViewById(view, id);
            if (guideline2ndRowBottom == null) {
                break missingId;
            }

            // Worked case: if galleryButton and both guidelines exist but pushToTalkButton does
            // not, the break happens here with id set to R.id.pushToTalkButton. The two nested
            // bindings already built are simply dropped.
            id = R.id.pushToTalkButton;
            View pushToTalkButton = ViewBindings.findChildViewById(view, id);
            if (pushToTalkButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_pushToTalkButton = AttachmentButtonBinding.bind(pushToTalkButton);

            id = R.id.quickResponseButton;
            View quickResponseButton = ViewBindings.findChildViewById(view, id);
            if (quickResponseButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_quickResponseButton = AttachmentButtonBinding.bind(quickResponseButton);

            id = R.id.scheduleMessageButton;
            View scheduleMessageButton = ViewBindings.findChildViewById(view, id);
            if (scheduleMessageButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_scheduleMessageButton = AttachmentButtonBinding.bind(scheduleMessageButton);

            id = R.id.sendFileButton;
            View sendFileButton = ViewBindings.findChildViewById(view, id);
            if (sendFileButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_sendFileButton = AttachmentButtonBinding.bind(sendFileButton);

            id = R.id.shareContactButton;
            View shareContactButton = ViewBindings.findChildViewById(view, id);
            if (shareContactButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_shareContactButton = AttachmentButtonBinding.bind(shareContactButton);

            id = R.id.takePhotoButton;
            View takePhotoButton = ViewBindings.findChildViewById(view, id);
            if (takePhotoButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_takePhotoButton = AttachmentButtonBinding.bind(takePhotoButton);

            id = R.id.takeVideoButton;
            View takeVideoButton = ViewBindings.findChildViewById(view, id);
            if (takeVideoButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_takeVideoButton = AttachmentButtonBinding.bind(takeVideoButton);

            id = R.id.urgentButton;
            View urgentButton = ViewBindings.findChildViewById(view, id);
            if (urgentButton == null) {
                break missingId;
            }
            AttachmentButtonBinding binding_urgentButton = AttachmentButtonBinding.bind(urgentButton);

            // The root is cast to ConstraintLayout only here, after all ten nested bindings have
            // been built. The argument order must match the constructor's, because the compiler
            // cannot catch two button bindings passed in swapped places.
            return new FragmentMainAttachedMenuBinding((ConstraintLayout) view, binding_buttonMessagingTemplate, binding_galleryButton, guideline1stRowBottom, guideline2ndRowBottom, binding_pushToTalkButton, binding_quickResponseButton, binding_scheduleMessageButton, binding_sendFileButton, binding_shareContactButton, binding_takePhotoButton, binding_takeVideoButton, binding_urgentButton);
        }
        // Produces a readable name such as one ending in id/urgentButton from the numeric id left
        // by the break.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
