/*
 * Full-screen dialog, closable only from its own buttons, in which the user types or picks a phone
 * number for a SIM, has it checked, and passes it to the hosting activity. The arguments carry the
 * member id, a serializable AppIdentifierFactory describing SIM slots, an optional preset number
 * and an extra bundle; onAttach reads them. onCreateView configures the window, binds views and
 * listeners, then fills the slot cards and the input. Typing moves the highlight between slot
 * cards, and OK normalizes and validates the number, disables input and looks it up asynchronously
 * through ContactStore. Only when that lookup finds nothing does the activity, if it implements
 * SimNumberListener, receive the number with the extra bundle.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;

import device.AppIdentifierFactory;

import mime.PhoneFormatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SelectSimNumberDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "p0";

    public static final String MEMBER_ID_ARG = "MEMBER_ID_EXTRA";
    public static final String SIM_SLOT_HELPER_ARG = "SIM_SLOT_HELPER_EXTRA";
    public static final String CURRENT_SIM_NUMBER_ARG = "CURRENT_SIM_NUMBER_EXTRA";
    public static final String BUNDLE_ARG = "BUNDLE_EXTRA";

    /**
     * Formats the input as the user types. It is added before simNumberWatcher, so on each edit
     * its afterTextChanged runs first.
     */
    public PhoneNumberFormattingTextWatcher phoneFormatWatcher = new PhoneNumberFormattingTextWatcher();
    // Highlights the SIM slot whose number matches the typed one
    public TextWatcher simNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Highlighting is skipped when populateFields bound no slot cards.
            if (hasSimSlots) {
                String normalizedNumber = PhoneFormatter.normalizeNumber(s.toString().trim());

                // A normalized number shorter than 8 characters clears every highlight by passing
                // -1, which selectSlot matches to no card; a 6-digit partial entry, for example,
                // unchecks all cards.
                if (normalizedNumber.length() >= 8) {
                    // The returned index is used directly as the card to check. Any value outside
                    // 0 to simSlotCount - 1 leaves every card unchecked.
                    int slotIndex = simSlotHelper.findSlotIndex(normalizedNumber);

                    selectSlot(slotIndex);

                } else {
                    selectSlot(-1);

                }
            }
        }
    };

    public AppCompatButton okButton;
    public AppCompatButton cancelButton;
    public SecureEditText phoneNumberInput;

    public long memberId;
    public AppIdentifierFactory simSlotHelper;
    public String presetNumber;

    /**
     * Both are set by populateFields. simSlotCount bounds the loop in selectSlot, so cards beyond
     * it are never touched by highlighting.
     */
    public boolean hasSimSlots;
    public int simSlotCount;

    public View simSlotsContainer;
    public View simSlot1View;
    public View simSlot2View;
    public View simSlot3View;


    @Nullable
    public Bundle bundleExtra;

    public interface SimNumberListener {
        void onNumberSubmitted(@NonNull String number, @Nullable Bundle bundle);

        void onDismissRequested();
    }

    public static SelectSimNumberDialog newInstance(long memberId,
                                                    AppIdentifierFactory simSlotHelper,
                                                    @Nullable String currentNumber,
                                                    @NonNull Bundle bundle) {
        SelectSimNumberDialog dialog = new SelectSimNumberDialog();

        Bundle args = new Bundle();
        args.putLong(MEMBER_ID_ARG, memberId);
        args.putSerializable(SIM_SLOT_HELPER_ARG, simSlotHelper);
        if (currentNumber != null) {
            args.putString(CURRENT_SIM_NUMBER_ARG, currentNumber);
        }
        args.putBundle(BUNDLE_ARG, bundle);

        dialog.setArguments(args);

        return dialog;
    }

    private void configureWindow() {
        // DialogFragment has already created the dialog when onCreateView runs, so requireDialog()
        // succeeds here. requestFeature is only allowed before the window's content view is set,
        // which happens after onCreateView returns.
        WindowManager.LayoutParams layoutParams = requireDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        requireDialog().getWindow().setAttributes(layoutParams);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);

        // The back button and touches outside cannot close the dialog. The only ways out are the
        // Cancel path and a successful submit, both of which dismiss explicitly.
        setCancelable(false);
        requireDialog().setCanceledOnTouchOutside(false);
    }

    private void bindViews(View view) {
        this.cancelButton = view.findViewById(R.id.cancel);
        this.okButton = view.findViewById(R.id.ok);
        this.phoneNumberInput = view.findViewById(R.id.numberInput);

        this.simSlotsContainer = view.findViewById(R.id.simSlotsContainer);
        this.simSlot1View = view.findViewById(R.id.simSlot1);
        this.simSlot2View = view.findViewById(R.id.simSlot2);
        this.simSlot3View = view.findViewById(R.id.simSlot3);

        // Both watchers are removed again in onDestroyView.
        this.phoneNumberInput.addTextChangedListener(phoneFormatWatcher);
        this.phoneNumberInput.addTextChangedListener(simNumberWatcher);
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    private void populateFields() {
        this.simSlotCount = 0;
        this.hasSimSlots = false;
        String defaultValue = "";

        // With two slots, for example, hasSimSlots becomes true, simSlotCount 2, the input is
        // prefilled with the first slot's number, and the cards are labelled 1 and 2. With a
        // single slot the index label is left unset.
        if (simSlotHelper.getSlots() != null && simSlotHelper.getSlots().size() > 0) {
            this.hasSimSlots = true;
            this.simSlotCount = simSlotHelper.getSlots().size();
            defaultValue = simSlotHelper.getSlots().get(0).number;

            boolean showSlotIndex = simSlotHelper.getSlots().size() > 1;

            for (AppIdentifierFactory.SimSlot slot : simSlotHelper.getSlots()) {
                bindSimSlot(slot, showSlotIndex);
            }
        } else {
            // With no slot list, the default slot is shown as a single card. With neither, the
            // slot area is hidden and the input may fall back to the member's display name.
            AppIdentifierFactory.SimSlot defaultSlot = simSlotHelper.getDefaultSlot();

            if (defaultSlot != null) {
                bindSimSlot(defaultSlot, false);

                this.hasSimSlots = true;
                this.simSlotCount = 1;
                defaultValue = defaultSlot.number;

            } else {
                this.simSlotsContainer.setVisibility(View.GONE);
            }
        }

        // Prefill priority: the preset number from the arguments, then the first or default slot
        // number, then the member's display name from ContactDataFacade if it is not empty.
        if (presetNumber != null) {
            phoneNumberInput.setText(this.presetNumber);

        } else if (hasSimSlots) {
            phoneNumberInput.setText(defaultValue);

        } else {
            String remoteUserDisplayedAs = ContactDataFacade.getInstance()
                    .getDisplayName(memberId);

            if (remoteUserDisplayedAs != null && !remoteUserDisplayedAs.isEmpty()) {
                phoneNumberInput.setText(remoteUserDisplayedAs);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            // Read in onAttach so the fields are ready before onCreateView uses them. A missing
            // preset number leaves presetNumber null.
            this.memberId = args.getLong(MEMBER_ID_ARG);
            this.bundleExtra = args.getBundle(BUNDLE_ARG);
            this.simSlotHelper = (AppIdentifierFactory) args.getSerializable(SIM_SLOT_HELPER_ARG);
            this.presetNumber = args.getString(CURRENT_SIM_NUMBER_ARG);
        }
    }

    @Override
    public void onClick(View view) {
        int idx = view.getId();
        if (idx == R.id.cancel) {
            cancel();
        } else if (idx == R.id.ok) {
            submitNumber();
        } else if (idx == R.id.simSlot1 || idx == R.id.simSlot2 || idx == R.id.simSlot3) {
            phoneNumberInput.setText(null);
            phoneNumberInput.setText(((AppIdentifierFactory.SimSlot) view.getTag()).number);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        configureWindow();
        // Inflated with a null parent, so the layout_ attributes on the XML root are ignored.
        View view = inflater.inflate(R.layout.select_sim_number_dialog, null);
        bindViews(view);
        bindListeners();
        populateFields();
        return view;
    }

    @Override
    public void onDestroyView() {
        phoneNumberInput.removeTextChangedListener(phoneFormatWatcher);
        phoneNumberInput.removeTextChangedListener(simNumberWatcher);

        super.onDestroyView();
    }

    /**
     * Tells the activity the dialog is being dismissed, if it implements SimNumberListener, then
     * closes without submitting anything.
     */
    public final void cancel() {
        if (getActivity() instanceof SimNumberListener) {
            ((SimNumberListener) getActivity()).onDismissRequested();
        }

        dismiss();
    }

    public final void submitNumber() {
        // Checks run in order: empty input, a normalized number without a leading +, then
        // PhoneFormatter.isValidNumber. Each failure shows an error on the field, focuses it and
        // stops.
        String number = phoneNumberInput.getText().toString();

        if (TextUtils.isEmpty(number)) {
            phoneNumberInput.setError(getString(R.string.phoneNumberIsRequired));
            phoneNumberInput.requestFocus();

            return;
        }

        final String normalizedNumber = PhoneFormatter.normalizeNumber(number);

        // Only numbers in international form pass: a normalized value that begins with a digit
        // rather than + is rejected here, before any lookup.
        if (!normalizedNumber.startsWith("+")) {
            phoneNumberInput.setError(getString(R.string.phoneNumberNotValidManuallyAdding));
            phoneNumberInput.requestFocus();

            return;
        }

        if (!PhoneFormatter.isValidNumber(normalizedNumber)) {
            phoneNumberInput.setError(getString(R.string.phoneNumberNotValidManuallyAdding));
            phoneNumberInput.requestFocus();

            return;
        }

        // The input and both buttons stay disabled until onNumberVerified re-enables them, so a
        // second OK cannot start another lookup in the meantime.
        setInputEnabled(false);

        // The lookup is by number only, and its callback may arrive later, which is why
        // onNumberVerified checks isAdded().
        ContactStore.getInstance().findContactAsync(null, normalizedNumber, contact -> onNumberVerified(normalizedNumber, contact));
    }

    /**
     * A non-null result from findContactAsync rejects the number with simNumberTheSameAsMbn. Only
     * a null result lets the dialog finish. A result that comes after the dialog left its
     * activity (recreated or closed) is dropped.
     */
    public final void onNumberVerified(String normalizedNumber, PhoneNumber number) {
        if (!isAdded()) {
            return;
        }
        setInputEnabled(true);

        if (number == null) {
            finishWithNumber(normalizedNumber);

        } else {
            phoneNumberInput.setError(getString(R.string.simNumberTheSameAsMbn));
            phoneNumberInput.requestFocus();
        }
    }

    public final void setInputEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        phoneNumberInput.setEnabled(enabled);
    }

    /**
     * The activity receives the normalized number, not the text as typed.
     */
    public final void finishWithNumber(@NonNull String normalizedNumber) {
        if (getActivity() instanceof SimNumberListener) {
            ((SimNumberListener) getActivity()).onNumberSubmitted(normalizedNumber, bundleExtra);
        }
        dismiss();
    }

    /**
     * Slot indexes 0, 1 and 2 map to the three card views; any other index reuses the first card.
     * The carrier line is filled only when the carrier is not empty.
     */
    public final void bindSimSlot(AppIdentifierFactory.SimSlot slot, boolean showSlotIndex) {
        View slotView;

        switch (slot.slotIndex) {
            case 0:
                slotView = simSlot1View;
                break;
            case 1:
                slotView = simSlot2View;
                break;
            case 2:
                slotView = simSlot3View;
                break;
            default:
                slotView = simSlot1View;
        }

        if (showSlotIndex) {
            SecureTextView slotIndexView = slotView.findViewById(R.id.slotIndex);
            // Slot indexes are zero-based, so slot 0 is labelled 1.
            slotIndexView.setText(String.valueOf(slot.slotIndex + 1));
        }

        SecureTextView slotNumberView = slotView.findViewById(R.id.slotNumber);
        slotNumberView.setText(PhoneFormatter.formatNumber(slot.number));

        if (!TextUtils.isEmpty(slot.carrier)) {
            SecureTextView slotCarrierView = slotView.findViewById(R.id.slotCarrier);
            slotCarrierView.setText(getString(R.string.bracketsWithString, slot.carrier));
        }

        // The tag lets onClick recover the SimSlot of a tapped card.
        slotView.setTag(slot);
        slotView.setOnClickListener(this);
        slotView.setVisibility(View.VISIBLE);
    }

    /**
     * Among the first simSlotCount cards, checks the one at slotIndex and unchecks the rest. For
     * example, slotIndex 1 with a count of 2 checks card 2 and unchecks card 1.
     */
    public final void selectSlot(int slotIndex) {
        for (int i = 0; i < simSlotCount; i++) {
            setSlotChecked(i, slotIndex == i);
        }
    }

    public final void setSlotChecked(int slotIndex, boolean checked) {
        View slotView;

        switch (slotIndex) {
            case 0:
                slotView = simSlot1View;
                break;
            case 1:
                slotView = simSlot2View;
                break;
            case 2:
                slotView = simSlot3View;
                break;
            default:
                slotView = simSlot1View;
        }

        CardView slotCardView = slotView.findViewById(R.id.slotCardView);

        // A checked card gets the dark blue background and a checked radio button; an unchecked
        // card turns white.
        slotCardView.setCardBackgroundColor(getActivity().getColor(checked
                ? R.color.holoBlueDarkNoTransparent
                : R.color.white));

        RadioButton rButton = slotView.findViewById(R.id.radioButton);
        rButton.setChecked(checked);
    }
}
