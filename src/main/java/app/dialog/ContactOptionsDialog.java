/*
 * Shows a full-screen, transparent dialog that lists actions for one contact and reports the
 * chosen action to the host activity. newInstance packs the ids and two flags into the fragment
 * arguments, and onAttach copies them into fields. onCreateView then picks the options from the
 * flags and inflates one row per option. Each row's click area carries the option's ordinal as its
 * tag. onClick turns that tag back into a ContactOption and forwards it to the activity when the
 * activity implements ContactOptionsListener, then dismisses in every case.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.Nullable;

public class ContactOptionsDialog extends DialogFragment implements View.OnClickListener {
    public static final String LOG_TAG = "n0";

    /**
     * Argument keys shared by newInstance and onAttach; if only one side is renamed, onAttach
     * silently falls back to its defaults.
     */
    public static final String PARTICIPANT_ID_ARG = "PARTICIPANT_ID_LONG_EXTRA";
    public static final String MEMBER_ID_ARG = "MEMBER_ID_LONG_EXTRA";
    public static final String STANDARD_CONTACT_ID_ARG = "STANDARD_CONTACT_ID_LONG_EXTRA";
    public static final String FOREIGN_STANDARD_CONTACT_ARG = "FOREIGN_STANDARD_CONTACT_BOOLEAN_EXTRA";
    public static final String ALLOW_DELETE_OPTION_ARG = "ALLOW_DELETE_OPTION_BOOLEAN_EXTRA";

    /**
     * Implemented by the host activity; onClick checks for it with instanceof, so an activity
     * without it gets no callback, but the dialog still closes.
     */
    public interface ContactOptionsListener {
        void onMessageContact(@Nullable Long participantId, long memberId, long standardId);
        void onDeleteContact(@Nullable Long participantId, long memberId, long standardId);
    }

    /**
     * Filled in onAttach; an id missing from the arguments reads back as -1, so a participant id
     * left null in newInstance reaches the listener as -1.
     */
    public long participantId;
    public long memberId;
    public long standardContactId;
    public boolean foreignStandardContact;
    public boolean allowDelete;

    /**
     * Set in onCreateView from the flags and walked by addOptions; the order in this array is the
     * order of rows on screen.
     */
    public ContactOption[] options;

    /**
     * The ordinals of these constants serve as row tags that onClick maps back with values(); a
     * new constant also needs a case in onClick's switch, or its row only dismisses the dialog.
     */
    public enum ContactOption {
        MESSAGE(R.drawable.ct_im_icon, R.string.message),
        DELETE(R.drawable.ic_baseline_close_24, R.string.delete);

        public static ContactOption[] allOptions() {
            return new ContactOption[]{MESSAGE, DELETE};
        }

        /**
         * Static counterparts of loadIcon and loadLabel that resolve the same resources.
         */
        public static Drawable iconOf(ContactOption option, Context context) {
            return context.getDrawable(option.iconRes);
        }

        public static String labelOf(ContactOption option, Context context) {
            return context.getString(option.labelRes);
        }

        public final int iconRes;
        public final int labelRes;

        ContactOption(int iconRes, int labelRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        public final Drawable loadIcon(Context context) {
            return context.getDrawable(iconRes);
        }

        public final String loadLabel(Context context) {
            return context.getString(labelRes);
        }
    }

    public ContactOptionsDialog() {}

    /**
     * Makes the dialog window fill the screen with no title and a transparent background, so only
     * the inflated layout shows. Window features must be requested before content is added, and
     * onCreateView calls this before returning its view.
     */
    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);

        requireDialog().setCancelable(true);
    }

    /**
     * Inflates one row and tags its click area with the option's ordinal for onClick. It fills the
     * label and icon from the row's own context, then adds the click area to the container.
     */
    public final void addOptionView(LayoutInflater inflater, LinearLayout container, ContactOption option) {
        View view = inflater.inflate(R.layout.dialog_pick_static_item, null);
        View clickableArea = view.findViewById(R.id.clickableArea);
        SecureTextView itemName = view.findViewById(R.id.itemName);
        ImageView itemIcon = view.findViewById(R.id.itemIcon);

        clickableArea.setTag(option.ordinal());
        clickableArea.setOnClickListener(this);

        itemName.setText(option.loadLabel(itemName.getContext()));
        itemIcon.setImageDrawable(option.loadIcon(itemName.getContext()));

        container.addView(clickableArea);
    }

    private void addOptions(LayoutInflater inflater, LinearLayout container){
        for (ContactOption option : options) {
            addOptionView(inflater, container, option);
        }
    }

    /**
     * The ids go into the arguments bundle so they survive the fragment being recreated;
     * participantId is only stored when it is non-null.
     */
    public static ContactOptionsDialog newInstance(@Nullable Long participantId,
                                                   long memberId,
                                                   long standardContactId,
                                                   boolean foreignStandardContact,
                                                   boolean allowDelete
    ) {
        ContactOptionsDialog dialog = new ContactOptionsDialog();
        Bundle arguments = new Bundle();

        if (participantId != null) {
            arguments.putLong(PARTICIPANT_ID_ARG, participantId);
        }

        arguments.putLong(MEMBER_ID_ARG, memberId);
        arguments.putLong(STANDARD_CONTACT_ID_ARG, standardContactId);
        arguments.putBoolean(FOREIGN_STANDARD_CONTACT_ARG, foreignStandardContact);
        arguments.putBoolean(ALLOW_DELETE_OPTION_ARG, allowDelete);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle arguments = getArguments();

        if (arguments != null) {
            participantId = arguments.getLong(PARTICIPANT_ID_ARG, -1);
            memberId = arguments.getLong(MEMBER_ID_ARG, -1);
            standardContactId = arguments.getLong(STANDARD_CONTACT_ID_ARG, -1);
            foreignStandardContact = arguments.getBoolean(FOREIGN_STANDARD_CONTACT_ARG, false);
            allowDelete = arguments.getBoolean(ALLOW_DELETE_OPTION_ARG, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only option rows with an Integer tag trigger a callback, but dismiss() below runs for every
        // click.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            // getActivity may be null after detach; instanceof is then false, so no callback runs.
            if (getActivity() instanceof ContactOptionsListener) {
                int tag = (Integer) v.getTag();
                // The tag holds the ordinal set in addOptionView, so for example a tag of 1 maps
                // to DELETE.
                ContactOption option = ContactOption.values()[tag];

                switch (option) {
                    case MESSAGE: {
                        ((ContactOptionsListener) getActivity()).onMessageContact(participantId, memberId, standardContactId);
                        break;
                    }
                    case DELETE: {
                        ((ContactOptionsListener) getActivity()).onDeleteContact(participantId, memberId, standardContactId);
                        break;
                    }
                }
            }
        }

        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        configureWindow();

        View result = inflater.inflate(R.layout.dialog_pick_layout, null);

        LinearLayout itemsContainer = result.findViewById(R.id.itemsContainer);

        // A foreign standard contact gets only DELETE, whatever allowDelete says. Otherwise
        // allowDelete adds DELETE after MESSAGE; for example, foreign=false and allowDelete=true
        // gives the rows MESSAGE then DELETE.
        if (foreignStandardContact) {
            options = new ContactOption[]{ContactOption.DELETE};
        }else if (allowDelete) {
            options = new ContactOption[]{ContactOption.MESSAGE, ContactOption.DELETE};
        }else {
            options = new ContactOption[]{ContactOption.MESSAGE};
        }

        addOptions(inflater, itemsContainer);

        return result;
    }
}
