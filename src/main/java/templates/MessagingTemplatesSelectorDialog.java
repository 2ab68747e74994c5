/*
 * Unlike the composer's list, this shows only Approved templates and hands back no object. A pick
 * sets a result bundle holding the member id and the template id, while Cancel sets an empty
 * bundle under the same key. getTemplate turns such a bundle back into a MessagingTemplate by
 * reading the row again through MessagingTemplateDao.
 */
package templates;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.ContentValues;

import app.contacts2.MessagingTemplateDao;
import template.MessagingTemplate;
import template.TemplateStatus;

/**
 * Lets the user pick one of a member's approved messaging templates (those WhatsApp accepts to
 * open a conversation). The choice goes to the host as the fragment result
 * "MessagingTemplatesSelectorDialog_REQUEST_KEY"; getTemplate reads it back.
 */
public class MessagingTemplatesSelectorDialog extends DialogFragment {
    public static final String TAG = "MessagingTemplatesSelectorDialog";
    public static final String REQUEST_KEY = TAG + "_REQUEST_KEY";
    private static final String MEMBER_ID = "MEMBER_ID";
    /**
     * Result key for the template id; its presence marks a bundle as a pick, since the bundle
     * Cancel sends holds no keys.
     */
    private static final String TEMPLATE_ID = "TEMPLATE_ID";

    public static MessagingTemplatesSelectorDialog newInstance(long memberId) {
        MessagingTemplatesSelectorDialog dialog = new MessagingTemplatesSelectorDialog();
        Bundle args = new Bundle();
        args.putLong(MEMBER_ID, memberId);
        dialog.setArguments(args);
        return dialog;
    }

    /** The template picked, from the result bundle; null when none was. */
    @Nullable
    public static MessagingTemplate getTemplate(@Nullable Bundle result) {
        if (result == null || !result.containsKey(TEMPLATE_ID)) return null;
        // The template is read anew from storage, so when the DAO finds no row for that member and
        // id, the caller gets null as for no pick.
        ContentValues row = MessagingTemplateDao.getInstance().getTemplate(result.getLong(MEMBER_ID), result.getLong(TEMPLATE_ID));
        return row == null ? null : new MessagingTemplate(row);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        long memberId = requireArguments().getLong(MEMBER_ID);
        List<MessagingTemplate> templates = new ArrayList<>();
        for (ContentValues row : MessagingTemplateDao.getInstance().getTemplates(memberId,
                Collections.singletonList(TemplateStatus.Approved))) {
            templates.add(new MessagingTemplate(row));
        }
        String[] bodies = new String[templates.size()];
        for (int i = 0; i < bodies.length; i++) {
            bodies[i] = templates.get(i).getBody();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.messagingTemplates)
                .setItems(bodies, (d, which) -> {
                    Bundle result = new Bundle();
                    result.putLong(MEMBER_ID, memberId);
                    // The index maps onto templates because bodies was built in the same order;
                    // what goes into the bundle is the template's own id, not the list position.
                    result.putLong(TEMPLATE_ID, templates.get(which).getTemplateId());
                    // Set on the parent fragment manager, so the host has to listen there under
                    // REQUEST_KEY.
                    getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
                })
                .setNegativeButton(R.string.cancel, (d, w) -> getParentFragmentManager().setFragmentResult(REQUEST_KEY, new Bundle()))
                .create();
    }
}
