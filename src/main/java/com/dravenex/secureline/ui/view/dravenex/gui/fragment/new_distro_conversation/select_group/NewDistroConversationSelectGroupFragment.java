/*
 * Lets the user pick one group for a new distribution conversation and writes the pick into the
 * draft held by the host activity. After the view is created, the groups that
 * ContactRepository.getPolicies returns for the stored member id are loaded on the background
 * executor. They are passed back to the main thread, where showGroups fills a single-choice list
 * and checks the draft's current group again. confirmSelection, called from outside, reads the
 * checked row and copies that group's id and name into the draft. The fragment must sit in a
 * NewDistroConversationActivity, because getDraft casts the activity to that type.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.new_distro_conversation.select_group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.GroupBean;
import app.contacts.ContactRepository;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.new_distro_conversation.NewDistroConversationActivity;
import com.dravenex.sl2.R;
import conversationdraft.ConversationDraft;
import executor.BackgroundExecutor;
import util.AppPreferences;

/**
 * Picks the shared group of a new distribution conversation among the member's groups that have
 * an MBN assigned; confirmSelection puts the checked one into the draft.
 */
public class NewDistroConversationSelectGroupFragment extends Fragment {
    /**
     * Filled by showGroups in the same order as the list rows, so a checked row position indexes
     * straight into it.
     */
    @NonNull
    public final List<GroupBean> groups = new ArrayList<>();
    @Nullable
    public ListView groupsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_distro_conversation_select_group, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupsList = view.findViewById(R.id.groupsList);
        groupsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Read on the main thread before the hand-off, so the background task only captures the id
        // and does not touch the activity.
        long memberId = AppPreferences.getLegacyLong(requireActivity());
        BackgroundExecutor.getInstance().execute(() -> {
            List<GroupBean> found = ContactRepository.getInstance().getPolicies(null, memberId);
            BackgroundExecutor.getInstance().runOnMainThread(() -> showGroups(found));
        });
    }

    private void showGroups(@NonNull List<GroupBean> found) {
        // The result can arrive after the view is destroyed; in that case it is dropped and the
        // list is left alone.
        if (getView() == null || groupsList == null) return;
        groups.clear();
        groups.addAll(found);
        List<String> names = new ArrayList<>();
        // Read before the adapter is replaced so that the draft's earlier pick is checked again.
        // With no group in the draft, nothing is checked.
        Long selected = getDraft().getGroupId();
        for (int i = 0; i < groups.size(); i++) {
            names.add(groups.get(i).getName());
        }
        groupsList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < groups.size(); i++) {
            if (selected != null && groups.get(i).getGroupId() == selected) groupsList.setItemChecked(i, true);
        }
    }

    @NonNull
    private ConversationDraft getDraft() {
        return ((NewDistroConversationActivity) requireActivity()).getDraft();
    }

    /** The checked group becomes the draft's shared group; with none checked the draft keeps its own. */
    public void confirmSelection() {
        int position = groupsList != null ? groupsList.getCheckedItemPosition() : ListView.INVALID_POSITION;
        // If no row is checked, or the position is past the loaded groups, the draft is left
        // unchanged. For example, groups is still empty before showGroups has run.
        if (position == ListView.INVALID_POSITION || position >= groups.size()) return;
        GroupBean group = groups.get(position);
        getDraft().setGroupId(group.getGroupId());
        getDraft().setSharedGroupName(group.getName());
    }
}
