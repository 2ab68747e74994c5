package app.chat.messages;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.R;

import app.ui.binding.GroupItemBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.avatar.AvatarCache;
import app.display.AvatarType;
import app.chat.model.GroupBean;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Displays groups filtered by query. items holds every group plus a trailing placeholder;
 * filteredItems is what the RecyclerView shows, so all adapter positions index into filteredItems.
 * Rows whose isActive() returns true are drawn as the "add group" row.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder>
{
    public static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public final GroupItemBinding binding;

        public GroupViewHolder(@NonNull GroupItemBinding binding)
        {
            super(binding.root);
            this.binding = binding;
        }
    }

    public interface GroupListListener
    {
        void onGroupClick(@Nullable GroupBean group);
        void onGroupMenu(@NonNull View view, @NonNull GroupBean group);
        void onGroupSelected(@NonNull GroupBean group);
        void onCreateGroupClick();
    }

    @NonNull public final List<GroupBean> items;
    @NonNull public final List<GroupBean> filteredItems;
    @NonNull public final GroupListListener listener;
    @NonNull public String query;
    public boolean selectionEnabled = false;

    public GroupListAdapter(@NonNull final GroupListListener listener)
    {
        this.listener = listener;
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
        query = "";
    }

    public static class GroupDiffCallback extends DiffUtil.Callback {
        public final List<GroupBean> oldList;
        public final List<GroupBean> newList;

        public GroupDiffCallback(@NonNull final List<GroupBean> oldList, @NonNull final List<GroupBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are the same item when their group ids match; isSameGroup then decides whether
            // a matched row needs rebinding.
            return oldList.get(oldItemPosition).getGroupId() == newList.get(newItemPosition).getGroupId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).isSameGroup(newList.get(newItemPosition));
        }
    }

    /**
     * The backing list must be replaced before dispatching, because the notifications make the
     * RecyclerView read filteredItems at the new positions.
     */
    private void applyDiff(@NonNull final List<GroupBean> newFiltered, @NonNull final DiffUtil.DiffResult result) {
        filteredItems.clear();
        filteredItems.addAll(newFiltered);
        result.dispatchUpdatesTo(this);
    }

    private void replaceWithDiff(@NonNull final List<GroupBean> newFiltered) {
        // Snapshot, because applyDiff clears filteredItems while the diff callback still holds
        // this list.
        final var oldList = new ArrayList<>(filteredItems);

        // true enables move detection, so a group that only changes position is animated as a move
        // rather than as a remove plus an insert.
        final var diffResult = DiffUtil.calculateDiff(
                new GroupDiffCallback(oldList, newFiltered),
                true
        );

        applyDiff(newFiltered, diffResult);
    }

    /**
     * Both lists are emptied, including the placeholder row, which returns only when setAllGroups
     * runs again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearItems()
    {
        filteredItems.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Holders are recycled between group rows and the add row, so every view state that bindAddRow
     * changes is set again here.
     */
    public final void bindGroupRow(@NonNull GroupItemBinding binding, @NonNull GroupBean group)
    {
        int count = group.getParticipantsCount();
        // Removes the tint that bindAddRow puts on the avatar.
        binding.avatarView.clearColorFilter();
        AvatarCache.getInstance().loadAvatar(binding.avatarView, group.getGroupId(), false, AvatarType.USER_PROFILE);
        binding.nameText.setText(group.getName());

        binding.countText.setVisibility(View.VISIBLE);

        // count is passed twice: once to pick the plural form, and once as the format argument.
        // For 1 the "one" form is used; for 5 the "other" form is used, with 5 inserted into it.
        binding.countText.setText(binding.root.getContext().getResources().getQuantityString(R.plurals.membersInGroupPluralParametrized, count, count));

        // The select button appears only while selection is enabled and the group's assigned id is
        // not -1. Otherwise its tag and listener are removed so a recycled row cannot report a
        // stale group.
        if (group.getAssignedMbnId() != -1L && selectionEnabled)
        {
            binding.selectButton.setVisibility(View.VISIBLE);
            binding.selectButton.setTag(group);
            binding.selectButton.setOnClickListener(this::onSelectClick);
        }
        else
        {
            binding.selectButton.setVisibility(View.GONE);
            binding.selectButton.setTag(null);
            binding.selectButton.setOnClickListener(null);
        }

        binding.menuButton.setVisibility(View.VISIBLE);
        binding.menuButton.setTag(group);
        binding.menuButton.setOnClickListener(this::onMenuClick);

        binding.rowView.setTag(group);
        binding.rowView.setOnClickListener(this::onRowClick);
        binding.rowView.setOnLongClickListener(this::onRowLongClick);
    }

    /**
     * Draws the placeholder as a tinted add icon. The count and menu views are hidden, and there
     * is no long-press menu.
     */
    public final void bindAddRow(@NonNull GroupItemBinding binding, @NonNull GroupBean group)
    {
        var context = binding.avatarView.getContext();
        binding.avatarView.setImageDrawable(context.getDrawable(R.drawable.add_circle_48px));
        binding.avatarView.setColorFilter(ThemeColors.resolveColor(binding.avatarView.getContext(), R.attr.colorOnBackground, binding.avatarView.getContext().getColor(R.color.mainGrayColor)));
        // Detaches the view from AvatarCache, since the holder may have shown a group avatar
        // before.
        AvatarCache.getInstance().clear(binding.avatarView);

        binding.nameText.setText(context.getString(R.string.addGroupNameListItemText));

        // INVISIBLE rather than GONE keeps the view's space, so the layout stays the same as on a
        // group row.
        binding.countText.setVisibility(View.INVISIBLE);

        binding.selectButton.setVisibility(View.GONE);

        binding.menuButton.setVisibility(View.INVISIBLE);

        binding.rowView.setTag(group);
        binding.rowView.setOnClickListener(this::onRowClick);
        binding.rowView.setOnLongClickListener(null);
    }

    /**
     * A query that differs only in case is ignored, because matching lowercases both sides.
     */
    public void applyQuery(@NonNull String newQuery)
    {
        if (newQuery.equalsIgnoreCase(query))
            return;

        // Determine if we are doing a pure refinement
        final boolean isRefining =
                query.length() < newQuery.length() &&
                        newQuery.contains(query);

        // The field must be set before applyFilter, because matchesCurrentQuery reads it.
        query = newQuery;

        applyFilter(isRefining ? filteredItems : items);
    }

    /**
     * An empty query keeps sourceList unfiltered, placeholder included.
     */
    public final void applyFilter(@NonNull List<GroupBean> sourceList)
    {
        final List<GroupBean> filtered;

        if (query.isEmpty())
            filtered = sourceList;
        else
        {
            filtered = sourceList.stream().filter(this::matchesCurrentQuery).collect(Collectors.toList());
        }

        replaceWithDiff(filtered);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * isActive() groups always match, so the add row survives any query. A group with a null name
     * never matches a non-empty query.
     */
    public final boolean matchesQuery(@NonNull final GroupBean group, @NonNull final String queryToBeMatched)
    {
        if (group.isActive() || queryToBeMatched.isEmpty())
            return true;

        final String q = queryToBeMatched.toLowerCase(Locale.getDefault());

        return group.getName() != null && group.getName().toLowerCase(Locale.getDefault()).contains(q);
    }

    public final boolean matchesCurrentQuery(GroupBean group)
    {
        return matchesQuery(group, query);
    }

    /**
     * Only positions in filteredItems are refreshed; ids of hidden groups are ignored.
     */
    public void refreshItemsByIds(@NonNull List<Long> ids) {
        for (int i = 0; i < filteredItems.size(); i++) {
            GroupBean group = filteredItems.get(i);
            if (ids.contains(group.getGroupId())) {
                notifyItemChanged(i); // refresh only this item
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position)
    {
        var group = filteredItems.get(position);
        if (group.isActive())
            bindAddRow(holder.binding, group);
        else
            bindGroupRow(holder.binding, group);
    }

    public final void onSelectClick(@NonNull View v)
    {
        if (v.getTag() instanceof GroupBean)
        {
            listener.onGroupSelected(((GroupBean)v.getTag()));
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new GroupViewHolder(GroupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * The add row opens group creation; every other row reports its group.
     */
    public final void onRowClick(View v)
    {
        if (v.getTag() instanceof GroupBean)
        {
            var group = (GroupBean)v.getTag();
            if (group.isActive())
                listener.onCreateGroupClick();
            else
                listener.onGroupClick(group);
        }
    }

    /**
     * Returns true to consume the long press once the menu is requested.
     */
    public final boolean onRowLongClick(View v)
    {
        if (v.getTag() instanceof GroupBean)
        {
            listener.onGroupMenu(v, (GroupBean)v.getTag());
            return true;
        }

        return false;
    }

    public final void onMenuClick(View v)
    {
        if (v.getTag() instanceof GroupBean)
        {
            listener.onGroupMenu(v, ((GroupBean)v.getTag()));
        }
    }

    // removes item from both lists
    public void removeItemById(long id)
    {
        // Only the first match in each list is removed. Only the filteredItems removal is
        // notified, since items is not displayed directly.
        int i=0;
        while (i< filteredItems.size()) {
            if (filteredItems.get(i).getGroupId() == id)
            {
                filteredItems.remove(i);
                notifyItemRemoved(i);
                break;
            }
            ++i;
        }

        int j=0;
        while (j< items.size()) {
            if (items.get(j).getGroupId() == id)
            {
                items.remove(j);
                return;
            }
            ++j;
        }
    }

    /**
     * Rows already bound keep their select button until they are rebound.
     */
    public void setSelectionEnabled(boolean enabled)
    {
        selectionEnabled = enabled;
    }

    @Override
    public int getItemCount()
    {
        return filteredItems.size();
    }

    public void setAllGroups(@NonNull List<GroupBean> groups)
    {
        items.clear();
        items.addAll(groups);
        items.add(new GroupBean()); // last row is the "add group" placeholder
        // The current query is reapplied, so the new list stays filtered. The diff runs against
        // the previous filteredItems.
        applyFilter(items);
    }

}
