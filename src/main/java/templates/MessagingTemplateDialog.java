/*
 * onCreateDialog reads the member's Pending and Approved rows through MessagingTemplateDao, turns
 * each into a MessagingTemplate and shows their bodies in the same order, so the index the list
 * reports on a tap is the index into templates. On a tap, findListener looks for a receiver at
 * that moment, not when the dialog was made, and hands it the chosen template; Cancel only closes
 * the dialog.
 */
package templates;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contacts2.MessagingTemplateDao;
import compose.ComposeHostCallbacks;
import template.MessagingTemplate;
import template.TemplateStatus;

/**
 * The composer's template list: the member's pending and approved templates. The one picked goes
 * to the composer's host (the conversation fragment, or the activity).
 */
public class MessagingTemplateDialog extends DialogFragment {
    public static final String TAG = "MessagingTemplateDialog";
    /**
     * Argument key for the member id; newInstance keeps the id in the fragment's arguments so that
     * it is still there when the dialog is recreated.
     */
    private static final String MEMBER_ID = "MEMBER_ID";

    public static MessagingTemplateDialog newInstance(long memberId) {
        MessagingTemplateDialog dialog = new MessagingTemplateDialog();
        Bundle args = new Bundle();
        args.putLong(MEMBER_ID, memberId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<MessagingTemplate> templates = new ArrayList<>();
        for (ContentValues row : MessagingTemplateDao.getInstance().getTemplates(requireArguments().getLong(MEMBER_ID),
                Arrays.asList(TemplateStatus.Pending, TemplateStatus.Approved))) {
            templates.add(new MessagingTemplate(row));
        }
        String[] bodies = new String[templates.size()];
        for (int i = 0; i < bodies.length; i++) {
            bodies[i] = templates.get(i).getBody();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.messagingTemplates)
                .setItems(bodies, (d, which) -> {
                    ComposeHostCallbacks listener = findListener();
                    if (listener != null) listener.onMessageTemplateSelected(templates.get(which));
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Nullable
    private ComposeHostCallbacks findListener() {
        // Takes the first fragment of the activity's fragment manager, in getFragments order, that
        // implements ComposeHostCallbacks, then falls back to the activity; with neither, the tap
        // does nothing.
        for (Fragment fragment : requireActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ComposeHostCallbacks) return (ComposeHostCallbacks) fragment;
        }
        return requireActivity() instanceof ComposeHostCallbacks ? (ComposeHostCallbacks) requireActivity() : null;
    }
}
