/*
 * Adapter for a checkable contact list. Each row shows a checkbox, a name, a lock icon, and either
 * presence (secure contacts) or a formatted phone number with its type (standard contacts). A tap
 * flips the contact's own selected flag, updates the checkbox in place and tells
 * ContactSelectListener, passing the whole contact on select but only its id and secure flag on
 * unselect. Selection lives on the ContactBean objects, so every bind redraws it from the flag.
 * Lists arrive through submitContacts and are diffed with DiffUtil; detach stops that and clears
 * the listener.
 */
package app.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.avatar.AvatarCache;
import app.chat.messages.BaseListAdapter;
import app.chat.model.ContactBean;
import app.chat.model.MetadataType;
import app.display.AvatarType;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import mime.DialogUtils;
import mime.PhoneFormatter;

import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactSelectAdapter extends BaseListAdapter<ContactBean, ContactSelectAdapter.ContactSelectViewHolder> implements View.OnClickListener {

    public interface ContactSelectListener {
        void onContactSelected(ContactBean contact);
        /**
         * Receives memberId for secure contacts and standardId otherwise.
         */
        void onContactUnselected(long contactId, boolean secure);
    }

    public ContactSelectListener listener;
    /**
     * Set false by detach; submitContacts does nothing while it is false.
     */
    public boolean active;

    public String unknownName;

    public ArrayList<ContactBean> items;

    public ContactSelectAdapter(Context context, ContactSelectListener listener) {
        super(0);

        this.listener = listener;
        this.active = true;
        this.items = new ArrayList<>();

        this.unknownName = context.getString(R.string.chatUnknownUserName);
    }

    public class ContactSelectViewHolder extends RecyclerView.ViewHolder {

        public View itemContainer;
        public ImageView icon;
        public CheckBox checkBox;
        public SecureTextView nameView;
        public SecureTextView numberView;
        public ImageView secureStatus;
        public ImageView presenceStatus;

        public ContactSelectViewHolder(View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.itemContainer);
            icon = itemView.findViewById(R.id.icon);
            checkBox = itemView.findViewById(R.id.checkBox);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.number);
            secureStatus = itemView.findViewById(R.id.secureStatus);
            presenceStatus = itemView.findViewById(R.id.presenceStatus);
        }
    }

    /**
     * Clears the selection flag of the first contact whose id of the chosen kind equals contactId,
     * then redraws that row. The flag becomes false whatever its earlier value, and nothing
     * happens when no id matches.
     */
    public void setSelected(long contactId, boolean secure) {
        for(int i =0; i < items.size(); i++) {
            ContactBean contact = items.get(i);
            // Only the id is compared, not the contact's own secure flag. For example, with secure
            // true and contactId 12, a standard contact whose memberId is 12 also matches.
            if((secure ? contact.getMemberId() : contact.getStandardId()) == contactId) {
                contact.setSelected(false);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void detach() {
        this.active = false;
        this.listener = null;
    }

    @Override
    public ContactSelectAdapter.ContactSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.sched_msg_select_contact_item, parent, false);

        return new ContactSelectAdapter.ContactSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactSelectAdapter.ContactSelectViewHolder holder, int position) {
        ContactBean contact = items.get(position);
        Context context = holder.itemContainer.getContext();

        // The tag hands the bound contact to the shared click handler, which checks it with
        // instanceof.
        holder.itemContainer.setTag(contact);
        holder.itemContainer.setOnClickListener(this);

        // The checkbox is set in both branches because a recycled holder may still show the
        // previous row's state.
        if(contact.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.nameView.setText(TextUtils.isEmpty(contact.getDisplayName()) ? this.unknownName : contact.getDisplayName());
        // The lock drawable is chosen by isSecure, and each branch below sets its tint.
        holder.secureStatus.setImageDrawable(context.getDrawable(contact.isSecure() ? R.drawable.lock_icon_blue : R.drawable.lock_icon_white));

        if(contact.isSecure()) {
            holder.numberView.setVisibility(View.GONE);
            holder.presenceStatus.setVisibility(View.VISIBLE);

            DialogUtils.showPresence(holder.presenceStatus, contact.getPresenceStatus());
            holder.secureStatus.setColorFilter(context.getColor(R.color.mainBlueColor));

        } else {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.presenceStatus.setVisibility(View.GONE);
            // A missing phone type falls back to Phone, so the label lookup below always has a
            // resource.
            MetadataType.PhoneType phoneType = contact.getPhoneType();
            if(phoneType == null) {
                phoneType = MetadataType.PhoneType.Phone;
            }

            // Fills the standardContactPhoneWithType string with the formatted number and the
            // label of the phone type.
            holder.numberView.setText(context.getString(R.string.standardContactPhoneWithType, PhoneFormatter.format(contact.getPhoneNumber()), context.getString(phoneType.getLabelRes())));
            // The tint comes from the theme's colorOnBackground, and mainGrayColor is used when
            // the theme does not resolve that attribute.
            holder.secureStatus.setColorFilter(MaterialColors.getColor(context, R.attr.colorOnBackground, context.getColor(R.color.mainGrayColor)));
        }

        AvatarCache.getInstance().loadAvatar(holder.icon, contact.getMemberId(), contact.getStandardId(), false, AvatarType.CONTACT_ITEM);
    }

    private void computeDiff(List<ContactBean> newItems) {
        // Snapshot of the current rows, so the callback's old list stays unchanged when applyDiff
        // clears and refills items.
        ArrayList<ContactBean> oldData = new ArrayList<>(this.items);

        applyDiff(newItems, DiffUtil.calculateDiff(new ContactSelectAdapter.ContactSelectDiffCallback(oldData, newItems), true));
    }

    private void applyDiff(List<ContactBean> newItems, DiffUtil.DiffResult results) {
        // Items are replaced before dispatch so that rebinds read the new list; addAll copies the
        // elements, so the caller's list can change afterwards without affecting rows.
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
        // The instanceof test skips views whose tag is not a contact, so the cast below cannot
        // fail.
        if(v.getId() == R.id.itemContainer && v.getTag() instanceof ContactBean) {
            ContactBean bean = (ContactBean) v.getTag();

            // The checkbox inside the tapped row is changed directly, without a notify call,
            // because the bean's flag already holds the new state for later binds.
            CheckBox checkBox = v.findViewById(R.id.checkBox);

            if(bean.isSelected()) {
                bean.setSelected(false);
                checkBox.setChecked(false);
                // Unselect reports only the id of the contact's kind, while select below passes
                // the whole bean.
                listener.onContactUnselected(bean.isSecure() ? bean.getMemberId() : bean.getStandardId(), bean.isSecure());
            } else {
                bean.setSelected(true);
                checkBox.setChecked(true);
                listener.onContactSelected(bean);
            }
        }
    }

    public class ContactSelectDiffCallback extends DiffUtil.Callback {

        public final List<ContactBean> oldItems;
        public final List<ContactBean> newItems;

        public ContactSelectDiffCallback(List<ContactBean> oldItems, List<ContactBean> newItems) {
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

            // Items are matched by id: memberId when secure, standardId otherwise. A change of the
            // selection flag is a content change, left to areContentsTheSame.
            return oldObject.isSecure() == newObject.isSecure() && (newObject.isSecure()
                    ? oldObject.getMemberId() == newObject.getMemberId()
                    : oldObject.getStandardId() == newObject.getStandardId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // A difference in any field that ContactBean.equals compares makes DiffUtil rebind the
            // row.
            return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }
    }
}
