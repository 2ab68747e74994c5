/*
 * Backs a RecyclerView of contacts with two lists: allItems holds every loaded contact, and
 * visibleItems holds the subset currently drawn. Every adapter position indexes visibleItems. A
 * search query narrows visibleItems by display name, with DiffUtil animating the change. The query
 * is kept in searchQuery, so later appends and each bind (which highlights the match) use it.
 * selectMatchingContact instead narrows the list to the one contact matching an Addressee. Row
 * clicks pass the bound ContactBean, stored as the row's tag, to the ContactClickListener given at
 * construction.
 */
package app.chat.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import theme.ThemeColors;

import app.chat.model.ContactBean;

import mime.PhoneFormatter;
import mime.DialogUtils;

import app.display.AvatarType;
import settings.NameOrder;

import app.avatar.AvatarCache;
import members.ContactEntry;
import app.addressee.Addressee;
import app.icons.ThemeIcons;

public class ContactListAdapter extends BaseListAdapter<ContactBean, ContactListAdapter.ContactViewHolder> implements View.OnClickListener
{
    public interface ContactClickListener
    {
        void onContactClick(ContactBean chatBean);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout rowView;
        public LinearLayout checkButton;
        public ImageView avatarView;
        public ImageView onlineIcon;
        public SecureTextView nameText;
        public SecureTextView phoneText;
        public ImageView lockIcon;

        public ContactViewHolder(View v)
        {
            super(v);
            rowView = v.findViewById(R.id.rowContent);
            checkButton = v.findViewById(R.id.buttonCheck);
            avatarView = v.findViewById(R.id.userAvatar);
            onlineIcon = v.findViewById(R.id.iconOnline);
            nameText = v.findViewById(R.id.userName);
            phoneText = v.findViewById(R.id.phoneTypeStandard);
            lockIcon = v.findViewById(R.id.lock);
        }
    }

    /**
     * Lower-cased query last applied. It is null until onQueryChanged or selectMatchingContact
     * runs, and appendItems treats null the same as empty.
     */
    public String searchQuery;
    /**
     * Rows currently shown. getItemCount and onBindViewHolder read only this list, so every change
     * to it must be paired with the matching notify call.
     */
    public final List<ContactBean> visibleItems;
    /**
     * Every loaded contact, whatever the filter. Searches and selectMatchingContact rebuild
     * visibleItems from it.
     */
    public final List<ContactBean> allItems;
    public final ContactClickListener listener;
    public final NameOrder nameFormat;

    public final boolean showLockIcons;

    public ContactListAdapter(@NonNull final Context context,
                              @Nullable final List<ContactBean> contacts,
                              boolean showLockIcons,
                              @NonNull final ContactClickListener listener)
    {
        super(0);
        this.listener = listener;

        visibleItems = new ArrayList<>();
        allItems = new ArrayList<>();

        // A null list starts the adapter empty. Otherwise both lists begin with the same contacts
        // but as separate lists, so filtering visibleItems leaves allItems whole.
        if (contacts != null)
        {
            allItems.addAll(contacts);
            visibleItems.addAll(contacts);
        }

        // Name order is read once here, so a later change of the setting only shows in a new
        // adapter.
        nameFormat = NameOrder.from(context);
        this.showLockIcons = showLockIcons;
    }

    /**
     * Picks the avatar source from the ids. If a member or standard id is set and the member id is
     * not -1, it loads by member id when the device row is known (rowId not -1), and otherwise
     * from a ContactEntry built from the bean. A member id of -1 loads by member and standard id
     * together. With both ids 0 it loads the device contact by row id, thumbnail and names.
     * Example: memberId 0, standardId 7, rowId -1 takes the ContactEntry branch, since 0 is not
     * -1.
     */
    private void bindAvatar(@NonNull ImageView imageView, @NonNull ContactBean contactBean)
    {
        if (contactBean.getMemberId() != 0 || contactBean.getStandardId() != 0)
        {
            if (contactBean.getMemberId() != -1L)
            {
                if (contactBean.getRowId() != -1L)
                {
                    AvatarCache.getInstance().loadMemberAvatar(imageView, contactBean.getMemberId(), -1L, false, AvatarType.CONTACT_ITEM);
                }
                else
                {
                    // no device contact row: build the avatar from the contact's own data
                    ContactEntry entry = new ContactEntry();
                    entry.setFirstName(contactBean.getFirstName());
                    entry.setLastName(contactBean.getLastName());
                    entry.thumbnail = contactBean.getThumbnail();
                    entry.memberId = contactBean.getMemberId();
                    AvatarCache.getInstance().loadEntryAvatar(imageView, entry, false, AvatarType.CONTACT_ITEM);
                }
            }
            else
            {
                AvatarCache.getInstance().loadMemberAvatar(imageView, contactBean.getMemberId(), contactBean.getStandardId(), false, AvatarType.CONTACT_ITEM);
            }
        }
        else
        {
            AvatarCache.getInstance().loadContact(imageView, contactBean.getRowId(), contactBean.getThumbnail(), contactBean.getFirstName(), contactBean.getLastName(), false, AvatarType.CONTACT_ITEM);
        }
    }

    /**
     * Tells DiffUtil how visibleItems changes: ContactBean.equals decides identity, and a row is
     * redrawn when matchesAllFields reports a difference.
     */
    public static class ContactDiffCallback extends DiffUtil.Callback
    {
        public final List<ContactBean> oldList;
        public final List<ContactBean> newList;

        public ContactDiffCallback(List<ContactBean> oldList, List<ContactBean> newList)
        {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize()
        {
            return oldList.size();
        }

        @Override
        public int getNewListSize()
        {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
        {
            ContactBean oldItem = oldList.get(oldItemPosition);
            ContactBean newItem = newList.get(newItemPosition);
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
        {
            // Compare the content of the items
            return oldList.get(oldItemPosition).matchesAllFields(newList.get(newItemPosition));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onQueryChanged(@Nullable String query)
    {
        // A null or empty query restores the full list with a plain full refresh and no diff
        // animation.
        if (query == null || query.isEmpty())
        {
            this.searchQuery = "";
            visibleItems.clear();
            if (allItems != null)
                visibleItems.addAll(allItems);

            notifyDataSetChanged();
        }
        else
        {
            // Lowercasing both sides with the default locale makes the match case-insensitive. The
            // query is stored so later binds highlight it.
            searchQuery = query.toLowerCase(Locale.getDefault());
            ArrayList<ContactBean> filteredList = new ArrayList<>();
            for (ContactBean c : allItems)
            {
                if (c.getDisplayName().toLowerCase(Locale.getDefault()).contains(searchQuery))
                    filteredList.add(c);

                // Each contact already on screen is marked changed at its current index, so its
                // row rebinds with the new highlight whether or not it still matches.
                int indexOfUpdated = visibleItems.indexOf(c);
                if (indexOfUpdated != -1)
                    notifyItemChanged(indexOfUpdated);
            }

            // The diff is computed before visibleItems is replaced, because the callback reads
            // both lists. Dispatching afterwards turns it into insert, remove and move events.
            // Example: showing A, B, C and filtering to B yields removals of A and C.
            final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ContactDiffCallback(visibleItems, filteredList), true);
            visibleItems.clear();
            visibleItems.addAll(filteredList);
            diff.dispatchUpdatesTo(this);
        }
    }

    /**
     * Adds to both lists and inserts at the end regardless of searchQuery; appendItems is the
     * variant that respects the filter. An empty list is ignored. Example: with 3 rows shown,
     * adding 2 notifies an insert of 2 at position 3.
     */
    public void addItems(@NonNull List<ContactBean> contactBeans)
    {
        if (!contactBeans.isEmpty())
        {
            allItems.addAll(contactBeans);

            int startIndex = visibleItems.isEmpty() ? 0 : visibleItems.size();
            visibleItems.addAll(contactBeans);

            notifyItemRangeInserted(startIndex, contactBeans.size());
        }
    }

    /**
     * With updateAllListOnly the contacts are only stored for later searches, and nothing on
     * screen changes. Otherwise, with no query they are all appended at once. With a query, each
     * matching contact is appended and announced separately at the new last position.
     */
    public void appendItems(@NonNull List<ContactBean> contactBeans, boolean updateAllListOnly)
    {
        allItems.addAll(contactBeans);

        if (updateAllListOnly)
            return;

        if (searchQuery == null || searchQuery.isEmpty())
        {
            int startIndex = visibleItems.isEmpty() ? 0 : visibleItems.size();
            visibleItems.addAll(contactBeans);

            notifyItemRangeInserted(startIndex, contactBeans.size());
        }
        else
        {
            for (ContactBean c : contactBeans)
            {
                if (c.getDisplayName().toLowerCase(Locale.getDefault()).contains(searchQuery))
                {
                    visibleItems.add(c);
                    notifyItemInserted(visibleItems.size() - 1);
                }
            }
        }
    }

    /**
     * Counts every loaded contact, not just the ones shown.
     */
    public int getAllCount()
    {
        return allItems != null ? allItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position)
    {
        ContactBean contactBean = visibleItems.get(position);

        // The bean goes in the row's tag so the shared onClick handler can tell which contact was
        // tapped.
        holder.rowView.setTag(contactBean);
        holder.rowView.setOnClickListener(this);

        // Only secure contacts show the presence icon. INVISIBLE rather than GONE keeps its space
        // in the layout for the others.
        if (contactBean.isSecure())
        {
            holder.onlineIcon.setVisibility(View.VISIBLE);

            if (contactBean.getPresenceStatus() != null)
            {
                DialogUtils.setPresenceStatus(holder.onlineIcon, contactBean.getPresenceStatus());
            }
        }
        else
        {
            holder.onlineIcon.setVisibility(View.INVISIBLE);
        }

        bindAvatar(holder.avatarView, contactBean);

        // The shown name follows the saved name order, but filtering always matches against
        // getDisplayName.
        if (nameFormat.equals(NameOrder.FIRST_LAST))
        {
            holder.nameText.setText(PhoneFormatter.highlightMatch(searchQuery, contactBean.getDisplayName()));
        }
        else
        {
            holder.nameText.setText(PhoneFormatter.highlightMatch(searchQuery, contactBean.getAlternativeName()));
        }

        // Secure contacts get the themed secure icon in the main blue and hide the phone label.
        // Others get the white lock tinted with colorOnBackground (main gray passed as the
        // fallback) and show their phone type label when they have one.
        if (showLockIcons)
        {
            holder.lockIcon.setVisibility(View.VISIBLE);

            if (contactBean.isSecure())
            {
                holder.lockIcon.setImageDrawable(holder.lockIcon.getContext().getDrawable(ThemeIcons.getInstance().secureIcon));
                holder.lockIcon.setColorFilter(holder.lockIcon.getContext().getColor(R.color.mainBlueColor));
                holder.phoneText.setVisibility(View.GONE);
            }
            else
            {
                holder.lockIcon.setImageDrawable(holder.lockIcon.getContext().getDrawable(R.drawable.lock_icon_white));
                holder.lockIcon.setColorFilter(ThemeColors.resolveColor(holder.lockIcon.getContext(), R.attr.colorOnBackground, holder.lockIcon.getContext().getColor(R.color.mainGrayColor)));

                if (contactBean.getPhoneType() != null)
                {
                    holder.phoneText.setText(contactBean.getPhoneType().getLabelRes());
                    holder.phoneText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.phoneText.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems()
    {
        allItems.clear();
        visibleItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the visible rows with at most one contact: the first in allItems matching the
     * addressee for its type. Secure types match on member id, and device contacts on row id. For
     * a standard contact, each candidate matches by member id when the addressee's is not -1, or
     * by standard id if the candidate is not secure. No match, or a type without a case, empties
     * the list.
     */
    public void selectMatchingContact(@NonNull Addressee addressee)
    {
        ArrayList<ContactBean> filteredList = new ArrayList<>();

        switch (addressee.type)
        {
            case SECURE_CONTACT, SECURE_DOMAIN_MEMBER:
            {
                for (ContactBean c : allItems)
                {
                    if (c.getMemberId() == addressee.memberId)
                    {
                        filteredList.add(c);
                        break;
                    }
                }

                break;
            }

            case STANDARD_CONTACT:
            {
                for (ContactBean c : allItems)
                {
                    if (addressee.memberId != -1 && addressee.memberId == c.getMemberId())
                    {
                        filteredList.add(c);
                        break;
                    }
                    else if (!c.isSecure() && c.getStandardId() == addressee.standardContactId)
                    {
                        filteredList.add(c);
                        break;
                    }
                }

                break;
            }

            case DEVICE_CONTACT:
            {
                for (ContactBean c : allItems)
                {
                    if (c.getRowId() == addressee.deviceContactId)
                    {
                        filteredList.add(c);
                        break;
                    }
                }

                break;
            }
        }

        final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ContactDiffCallback(visibleItems, filteredList), true);
        visibleItems.clear();
        visibleItems.addAll(filteredList);
        diff.dispatchUpdatesTo(this);

        // Clearing the query stops later appends from being filtered, and rebinding the first row
        // drops any highlight left from an earlier search.
        searchQuery = "";
        if (!visibleItems.isEmpty())
        {
            notifyItemChanged(0);
        }
    }

    /**
     * Clears the blocked flag on the bean itself, then rebinds its row if it is on screen; the
     * lookup relies on ContactBean.equals.
     */
    public void deselectContact(@NonNull ContactBean contactBean)
    {
        contactBean.setBlocked(false);

        if (visibleItems.contains(contactBean))
            notifyItemChanged(visibleItems.indexOf(contactBean));
    }

    @Override
    public int getItemCount()
    {
        return visibleItems.size();
    }

    @Override
    public void onClick(View v)
    {
        // Only the row view registers this listener in onBindViewHolder. The id and tag checks
        // keep other views and untagged rows from reaching the listener.
        if (v.getId() == R.id.rowContent && v.getTag() instanceof ContactBean)
        {
            listener.onContactClick((ContactBean) v.getTag());
        }
    }
}
