/*
 * Adapter for the contacts already picked, with one row per contact showing its name (or a
 * fallback label when the name is empty) and its avatar. A tap on a row is reported through
 * SelectionListener as an id plus a secure flag. A contact is identified by memberId when secure
 * and by standardId otherwise. The list changes one contact at a time through addContact and
 * removeContact, each sending a single-row notification, or all at once through submitContacts,
 * which diffs the old list against the new one with DiffUtil. After detach, submitContacts ignores
 * new lists and the listener is cleared.
 */
package app.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.avatar.AvatarCache;
import app.chat.messages.BaseListAdapter;
import app.chat.model.ContactBean;
import app.display.AvatarType;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CheckedContactAdapter extends BaseListAdapter<ContactBean, CheckedContactAdapter.CheckedViewHolder> implements View.OnClickListener {

    public interface SelectionListener {
        /**
         * Receives the id that matches the contact's kind: memberId when secure is true,
         * standardId when it is false.
         */
        void onSelectionChanged(long contactId, boolean secure);
    }

    public SelectionListener listener;
    /**
     * Backing list for every row position; each change to it is paired with a notify call or a
     * dispatched diff so RecyclerView stays in step.
     */
    public ArrayList<ContactBean> items;
    /**
     * Set false by detach; while it is false, submitContacts drops incoming lists.
     */
    public boolean active;
    public String unknownName;

    public static class CheckedViewHolder extends RecyclerView.ViewHolder {
        public SecureTextView nameView;
        public ImageView avatar;
        public LinearLayout container;


        public CheckedViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.userName);
            container = itemView.findViewById(R.id.checkedItem);
            avatar = itemView.findViewById(R.id.userAvatar);
        }
    }

    public CheckedContactAdapter(Context ctx, SelectionListener listener) {
        super(0);
        this.listener = listener;
        this.items = new ArrayList<>();
        this.active = true;

        // Resolved once here, so binding does not look up the string again for every row.
        this.unknownName = ctx.getString(R.string.chatUnknownUserName);
    }

    public void addContact(ContactBean bean) {
        //verify already addded
        for(ContactBean item: items) {
            // The existing item's secure flag decides which id is compared. For example, a stored
            // secure contact with memberId 7 blocks a new bean whose memberId is 7, whatever the
            // new bean's own flag.
            if(item.isSecure() && item.getMemberId() == bean.getMemberId() ||
                !item.isSecure() && item.getStandardId() == bean.getStandardId()) {
                return;
            }
        }
        this.items.add(bean);
        // The contact is appended, so its position is the new last index, size minus one.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes only the first contact whose id of the given kind equals id, and does nothing when
     * no contact matches.
     */
    public void removeContact(long id, boolean secure) {
        for(int i =0; i < items.size(); i++) {
            ContactBean item = items.get(i);
            if(secure ? item.getMemberId() == id : item.getStandardId() == id) {
                items.remove(i);
                // notifyItemRemoved takes the position the row had before removal, which is i.
                notifyItemRemoved(i);
                return;
            }
        }

    }

    public void detach() {
        this.active = false;
        this.listener = null;
    }

    @Override
    public void onBindViewHolder(CheckedViewHolder holder, int position) {
        ContactBean bean = items.get(position);
        holder.nameView.setText(TextUtils.isEmpty(bean.getDisplayName()) ? unknownName : bean.getDisplayName());
        // The tag carries the bound contact, so the one shared click handler can tell which row
        // was tapped.
        holder.container.setTag(bean);
        holder.container.setOnClickListener(this);

        AvatarCache.getInstance().loadAvatar(holder.avatar, bean.getMemberId(), bean.getStandardId(), false, AvatarType.CONTACT_ITEM);
   }

    @Override
    public CheckedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.checked_contact_item, parent, false);

        return new CheckedViewHolder(itemView);
    }

    private void computeDiff(List<ContactBean> newItems) {
        // Snapshot of the current rows, so the callback's old list stays unchanged when applyDiff
        // clears and refills items.
        ArrayList<ContactBean> oldData = new ArrayList<>(this.items);

        applyDiff(newItems, DiffUtil.calculateDiff(new ContactDiffCallback(oldData, newItems), true));
    }

    private void applyDiff(List<ContactBean> newItems, DiffUtil.DiffResult results) {
        // Items are replaced before dispatch, so any rebind that the dispatch triggers reads the
        // new list. addAll copies the elements, so later adds or removals in the caller's list do
        // not reach the adapter.
        this.items.clear();
        this.items.addAll(newItems);
        results.dispatchUpdatesTo(this);
    }

    public void submitContacts(List<ContactBean> newItems) {
        if(this.active)
            computeDiff(newItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.checkedItem) {
            ContactBean bean = (ContactBean) v.getTag();

            // Sends memberId for secure contacts and standardId otherwise, the same pairing that
            // removeContact matches on.
            listener.onSelectionChanged(bean.isSecure() ? bean.getMemberId() : bean.getStandardId(), bean.isSecure());
        }
    }

    public class ContactDiffCallback extends DiffUtil.Callback {

        public final List<ContactBean> oldItems;
        public final List<ContactBean> newItems;

        public ContactDiffCallback(List<ContactBean> oldItems, List<ContactBean> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            ContactBean oldObject = oldItems.get(oldItemPosition);
            ContactBean newObject = newItems.get(newItemPosition);

            // Items are matched by id: memberId when secure, standardId otherwise.
            return oldObject.isSecure() == newObject.isSecure() && (newObject.isSecure()
                    ? oldObject.getMemberId() == newObject.getMemberId()
                    : oldObject.getStandardId() == newObject.getStandardId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows whose ids match are rebound only when ContactBean.equals reports a difference.
            return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }
    }
}
