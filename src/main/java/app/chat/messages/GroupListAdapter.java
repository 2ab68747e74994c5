/*
 * Keeps allGroups as the full data and shownGroups as the filtered view. applyQuery always
 * rebuilds shownGroups from allGroups with the saved query, so every data change runs through that
 * one filter and ends in a full refresh. Adapter position 0 is reserved for the add row, so group
 * i in shownGroups sits at position i + 1. Clicks go to the GroupListListener with the bound
 * GroupBean captured in each lambda.
 */
package app.chat.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.model.GroupBean;
import app.ui.binding.GroupItemBinding;
import com.dravenex.sl2.R;

/**
 * The contact groups list: a first row to add a shared group, then one row per group (name and
 * member count) narrowed by the search text. With selection enabled each group row offers the
 * select button (open the group's chat); the menu button opens the group's actions.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {

    public interface GroupListListener {
        void onGroupSelected(@NonNull GroupBean item);

        void onGroupMenu(@NonNull View anchor, @NonNull GroupBean item);

        void onGroupClick(@Nullable GroupBean item);

        void onCreateGroupClick();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final GroupItemBinding binding;

        public GroupViewHolder(@NonNull GroupItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final GroupListListener listener;
    private final List<GroupBean> allGroups = new ArrayList<>();
    private final List<GroupBean> shownGroups = new ArrayList<>();
    /**
     * Trimmed search text last applied. It is reapplied whenever allGroups changes, so the filter
     * survives data updates.
     */
    private String query = "";
    private boolean selectionEnabled;

    public GroupListAdapter(@NonNull GroupListListener listener) {
        this.listener = listener;
    }

    /**
     * Only the select button's visibility depends on this flag, but every row is rebound.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Copies the given groups, and null clears them. The current query is then applied again.
     */
    public void setAllGroups(@Nullable List<GroupBean> groups) {
        allGroups.clear();
        if (groups != null) allGroups.addAll(groups);
        applyQuery(query);
    }

    /** Shows the groups whose name contains the text (any case); an empty text shows them all. */
    public void applyQuery(@Nullable String text) {
        // Example: "  Team " is stored as "Team" and matched as "team", so a group named "My TEAM"
        // is shown. Groups with a null name appear only when the query is empty.
        query = text == null ? "" : text.trim();
        String needle = query.toLowerCase(Locale.ROOT);
        shownGroups.clear();
        for (GroupBean group : allGroups) {
            if (needle.isEmpty() || (group.getName() != null && group.getName().toLowerCase(Locale.ROOT).contains(needle))) {
                shownGroups.add(group);
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        allGroups.clear();
        shownGroups.clear();
        notifyDataSetChanged();
    }

    /**
     * Every group with this id is removed, then the filter rebuilds shownGroups.
     */
    public void removeItemById(long groupId) {
        allGroups.removeIf(group -> group.getGroupId() == groupId);
        applyQuery(query);
    }

    /** Redraws the rows of these groups (e.g. after a member's avatar changed). */
    public void refreshItemsByIds(@Nullable List<Long> groupIds) {
        if (groupIds == null) return;
        // Rows are offset by one for the add row, and ids not currently shown are skipped.
        // List.contains compares the boxed ids by value.
        for (int i = 0; i < shownGroups.size(); i++) {
            if (groupIds.contains(shownGroups.get(i).getGroupId())) notifyItemChanged(i + 1);
        }
    }

    /** The add row plus the groups shown. */
    @Override
    public int getItemCount() {
        return shownGroups.size() + 1;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(GroupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        GroupItemBinding b = holder.binding;
        // Row 0 is the add row: it hides the count and both buttons, and its click starts group
        // creation instead of opening a group.
        if (position == 0) {
            b.nameText.setText(R.string.addSharedGroup);
            b.countText.setVisibility(View.GONE);
            b.selectButton.setVisibility(View.GONE);
            b.menuButton.setVisibility(View.GONE);
            b.rowView.setOnClickListener(v -> listener.onCreateGroupClick());
            return;
        }
        // position - 1 skips the add row. Every view's visibility is set again here because a
        // recycled holder may previously have been the add row.
        GroupBean group = shownGroups.get(position - 1);
        b.nameText.setText(group.getName());
        b.countText.setVisibility(View.VISIBLE);
        b.countText.setText(String.valueOf(group.participantsCount));
        b.selectButton.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        b.selectButton.setOnClickListener(v -> listener.onGroupSelected(group));
        b.menuButton.setVisibility(View.VISIBLE);
        b.menuButton.setOnClickListener(v -> listener.onGroupMenu(v, group));
        b.rowView.setOnClickListener(v -> listener.onGroupClick(group));
    }
}
