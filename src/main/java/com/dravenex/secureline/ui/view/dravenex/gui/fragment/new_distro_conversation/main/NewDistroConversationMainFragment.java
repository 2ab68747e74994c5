/*
 * Edits the activity's ConversationDraft in place, so the draft outlives this view when the user
 * goes to the group picker and comes back. The subject field writes to the draft on each change
 * and toggles the activity's action button. The group button shows the chosen group and navigates
 * to selectGroup. The contact list is loaded on BackgroundExecutor and, back on the main thread,
 * becomes a single-choice list whose selection replaces the draft's participant.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.new_distro_conversation.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation.NewDistroConversationActivity;
import com.dravenex.sl2.R;
import contacts.list.ContactListFilter;
import conversationdraft.ConversationDraft;
import executor.BackgroundExecutor;
import model.ContactKinds;
import settings.ContactSortOrder;
import util.AppPreferences;

/**
 * The form of a new distribution conversation: its subject, the shared group (picked on the next
 * destination) and the standard contact the group writes to. Each choice goes straight into the
 * activity's draft; the activity's action button submits it.
 */
public class NewDistroConversationMainFragment extends Fragment {
    /**
     * Holds the loaded contacts in the order of the list's rows, so a row position picks the
     * matching contact.
     */
    @NonNull
    public final List<ContactBean> contacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_distro_conversation_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewDistroConversationActivity activity = (NewDistroConversationActivity) requireActivity();
        ConversationDraft draft = activity.getDraft();

        // The action button is enabled while the subject holds text.
        EditText subjectInput = view.findViewById(R.id.subjectInput);
        subjectInput.setText(draft.getSubject());
        // The watcher is added after setText, so the restored subject never reaches it; the button
        // state is set here instead.
        activity.setActionButtonEnabled(!draft.getSubject().isEmpty());
        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The draft takes the text on every edit, so the subject survives navigation.
                draft.setSubject(s.toString());
                activity.setActionButtonEnabled(!draft.getSubject().isEmpty());
            }
        });

        Button groupButton = view.findViewById(R.id.sharedGroupButton);
        // Shows the group chosen on the picker destination when the draft has one, otherwise the
        // prompt.
        groupButton.setText(draft.sharedGroupName != null ? draft.sharedGroupName : getString(R.string.addSharedGroup));
        groupButton.setOnClickListener(v -> NavHostFragment.findNavController(this).navigate(R.id.selectGroup));

        // One standard contact is picked; it is the draft's participant.
        ListView contactsList = view.findViewById(R.id.contactsList);
        contactsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        contactsList.setOnItemClickListener((list, row, position, id) -> {
            // Clearing before adding keeps exactly one participant.
            draft.getParticipants().clear();
            draft.getParticipants().add(contacts.get(position));
        });
        long memberId = AppPreferences.getLegacyLong(activity);
        // The search runs off the main thread; only showContacts touches views, back on the main
        // thread.
        BackgroundExecutor.getInstance().execute(() -> {
            List<ContactBean> found = ContactStore.getInstance().searchContactList(memberId,
                    ContactSortOrder.getInstance(activity), false, "", ContactListFilter.STANDARD_ONLY, null);
            BackgroundExecutor.getInstance().runOnMainThread(() -> showContacts(contactsList, found, draft));
        });
    }

    private void showContacts(@NonNull ListView contactsList, @NonNull List<ContactBean> found, @NonNull ConversationDraft draft) {
        // The view may be gone if the user left before the search ended; the result is then
        // dropped.
        if (getView() == null) return;
        contacts.clear();
        contacts.addAll(found);
        List<String> names = new ArrayList<>();
        for (ContactBean contact : contacts) {
            // a standard contact's reply may carry only its name parts
            names.add(contact.getDisplayName() != null ? contact.getDisplayName()
                    : ContactKinds.formatDisplayName(contact.getFirstName(), contact.getLastName()));
        }
        contactsList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // Returning from the group picker rebuilds the list, so the draft's participant is checked
        // again. indexOf relies on ContactBean equality, and -1 leaves nothing checked.
        int picked = draft.getParticipants().isEmpty() ? -1 : contacts.indexOf(draft.getParticipants().get(0));
        if (picked >= 0) contactsList.setItemChecked(picked, true);
    }
}
