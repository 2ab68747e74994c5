/*
 * Bottom sheet that offers up to three actions for a member and reports the choice to the parent
 * fragment manager as a fragment result under REQUEST_KEY. newInstance stores three ids in the
 * arguments, onAttach copies them into fields, and bindClickListeners uses them once the view
 * exists. The first option works only while CallFacade reports an active call for currentMemberId.
 * The third option is shown only when a standard contact id other than -1 was supplied. Every
 * enabled button, close included, ends in selectOption, which posts the result and then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravenex.sl2.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.binding.ContactOptionsBinding;

import app.gateway.CallFacade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContactOptionsDialog2 extends BottomSheetDialogFragment {

    public static final String TAG = "n1";

    public static final String MEMBER_ID_ARG = "MEMBER_ID_LONG_EXTRA";
    public static final String STANDARD_CONTACT_ID_ARG = "STANDARD_CONTACT_ID_EXTRA";
    public static final String CURRENT_MEMBER_ID_ARG = "CURRENT_MEMBER_ID_EXTRA";

    public static final String SELECTED_OPTION_ARG = "SELECTED_OPTION_EXTRA";

    public static final String REQUEST_KEY = "CONTACT_OPTIONS_REQUEST_KEY";

    /**
     * These codes are written under SELECTED_OPTION_ARG. The close button reports OPTION_DISMISS
     * (0) instead of sending no result at all.
     */
    public static final int OPTION_DISMISS = 0;
    public static final int OPTION_FIRST = 1;
    public static final int OPTION_SECOND = 2;
    public static final int OPTION_THIRD = 3;

    public long memberId;
    public long standardContactId;
    public long currentMemberId;

    public ContactOptionsBinding binding;

    /**
     * Source-only marker for the option codes. It is dropped at compile time, so nothing checks at
     * runtime that a value is one of the four codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactOptionsAnnotation {
    }

    public static ContactOptionsDialog2 newInstance(long memberId, long standardContactId, long currentMemberId) {
        ContactOptionsDialog2 dialog = new ContactOptionsDialog2();

        Bundle args = new Bundle();
        args.putLong(MEMBER_ID_ARG, memberId);
        args.putLong(STANDARD_CONTACT_ID_ARG, standardContactId);
        args.putLong(CURRENT_MEMBER_ID_ARG, currentMemberId);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as -1, which stands for an absent id. If there are no arguments
            // at all, the fields keep Java's default of 0.
            this.memberId = args.getLong(MEMBER_ID_ARG, -1);
            this.standardContactId = args.getLong(STANDARD_CONTACT_ID_ARG, -1);
            this.currentMemberId = args.getLong(CURRENT_MEMBER_ID_ARG, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ContactOptionsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding lets the destroyed view hierarchy be collected. binding must not
        // be touched between onDestroyView and the next onCreateView.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindClickListeners();
    }

    public final void bindClickListeners() {
        if (CallFacade.getInstance().isCallActiveById(currentMemberId)) {
            binding.option1Button.setOnClickListener(this::onOption1Clicked);
        } else {
            // With no active call the first option is greyed out: its text and icon take the
            // inactive color and its listener is removed, so tapping it does nothing.
            int inactiveColor = requireContext().getColor(R.color.textInactiveColor);

            binding.option1Text.setTextColor(inactiveColor);
            binding.option1Icon.setColorFilter(inactiveColor);

            binding.option1Button.setOnClickListener(null);
        }

        binding.option2Button.setOnClickListener(this::onOption2Clicked);

        // The third option is only offered when a standard contact is linked
        if (standardContactId != -1) {
            binding.option3Button.setVisibility(View.VISIBLE);
            binding.option3Button.setOnClickListener(this::onOption3Clicked);
        }

        binding.closeButton.setOnClickListener(this::onCloseClicked);
    }

    public final void onOption1Clicked(View view) {
        selectOption(OPTION_FIRST);
    }

    public final void onOption2Clicked(View view) {
        selectOption(OPTION_SECOND);
    }

    public final void onOption3Clicked(View view) {
        selectOption(OPTION_THIRD);
    }

    public final void onCloseClicked(View view) {
        selectOption(OPTION_DISMISS);
    }

    private void selectOption(@ContactOptionsAnnotation int option) {
        // The result is the arguments bundle itself, so the three ids travel back along with the
        // selected option. Without arguments nothing is sent, but dismissAllowingStateLoss() still runs.
        Bundle result = getArguments();

        if (result != null) {
            result.putInt(SELECTED_OPTION_ARG, option);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
        }

        dismissAllowingStateLoss();
    }
}
