package app.chat.messages;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.model.CallItem;
import app.chat.model.ContactBean;
import app.ui.binding.RecentCallListItemBinding;
import mime.PhoneFormatter;

/**
 * Rows of the call log (recent_call_list_item): who, when, what kind of call. A tap calls back, a
 * long press opens the options; in edit mode each row has a check box for deleting.
 */
public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.Holder> {

    /** What the list's host hears from it. */
    public interface Listener {
        void onCallClicked(CallItem item);

        void onCallLongClicked(CallItem item);

        void onDetailsClicked(CallItem item);

        void onEmptyStateChanged(boolean isEmpty);

        void onEditModeChanged(boolean isInEditMode);
    }

    private final Context context;
    private final Listener listener;
    private final List<CallItem> allItems = new ArrayList<>();
    private final List<CallItem> shownItems = new ArrayList<>();
    private final ArrayList<CallItem> itemsToRemove = new ArrayList<>();
    private String filterText;
    private boolean editMode;
    private boolean endReached;
    /** Whether rows can be checked in edit mode; a picker list (active calls) sets it off. */
    public boolean selectable = true;

    public CallsAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(RecentCallListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CallItem item = shownItems.get(position);
        RecentCallListItemBinding b = holder.binding;
        b.callName.setText(displayName(item));
        b.callDescription.setText(item.getType() != null ? context.getString(item.getType().labelResId) : "");
        b.callDate.setText(item.live ? "" : DateUtils.formatDateTime(context, item.getCallDate(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        b.myMbn.setText(item.getTargetMbn() != null ? item.getTargetMbn() : "");
        b.isCallSecureIcon.setVisibility(item.isSecure() ? View.VISIBLE : View.GONE);
        b.numberBlockedBadge.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        b.voiceMailButton.setVisibility(item.hasVoiceMail() ? View.VISIBLE : View.GONE);
        b.removeCheckBox.setVisibility(editMode && selectable ? View.VISIBLE : View.GONE);
        b.removeCheckBox.setOnCheckedChangeListener(null);
        b.removeCheckBox.setChecked(itemsToRemove.contains(item));
        b.removeCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                if (!itemsToRemove.contains(item)) itemsToRemove.add(item);
            } else {
                itemsToRemove.remove(item);
            }
        });
        b.getRoot().setOnClickListener(v -> {
            if (editMode && selectable) {
                b.removeCheckBox.toggle();
            } else {
                listener.onCallClicked(item);
            }
        });
        b.getRoot().setOnLongClickListener(v -> {
            listener.onCallLongClicked(item);
            return true;
        });
        b.callTypeIcon.setOnClickListener(v -> listener.onDetailsClicked(item));
    }

    /** The contact's name, else the call's own name, else the number. */
    public static String displayName(CallItem item) {
        List<ContactBean> contacts = item.getContacts();
        if (contacts != null && !contacts.isEmpty() && contacts.get(0) != null && contacts.get(0).getBestName() != null
                && !contacts.get(0).getBestName().isEmpty()) {
            return contacts.get(0).getBestName();
        }
        if (item.getName() != null && !item.getName().isEmpty()) {
            return item.getName();
        }
        return item.getPhoneNumber() != null ? PhoneFormatter.formatForDisplay(item.getPhoneNumber()) : "";
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    // ---- contents

    public void setItems(List<CallItem> items) {
        allItems.clear();
        allItems.addAll(items);
        refilter();
    }

    public void appendItems(List<CallItem> items) {
        allItems.addAll(items);
        refilter();
    }

    public void prependItems(List<CallItem> items) {
        allItems.addAll(0, items);
        refilter();
    }

    public void removeItems(List<CallItem> items) {
        allItems.removeAll(items);
        itemsToRemove.removeAll(items);
        refilter();
    }

    public void clear() {
        allItems.clear();
        itemsToRemove.clear();
        refilter();
    }

    /** Empties the list so that the next load starts from the newest call again. */
    public void clearAllData() {
        endReached = false;
        clear();
    }

    public void onEndReached() {
        endReached = true;
    }

    public boolean isEndReached() {
        return endReached;
    }

    /** Shows only the calls whose name or number holds the text (null or empty shows all). */
    public void filter(@Nullable String text) {
        filterText = text;
        refilter();
    }

    private void refilter() {
        shownItems.clear();
        String query = filterText != null ? filterText.trim().toLowerCase(Locale.ROOT) : "";
        for (CallItem item : allItems) {
            String number = item.getPhoneNumber() != null ? item.getPhoneNumber() : "";
            if (query.isEmpty() || displayName(item).toLowerCase(Locale.ROOT).contains(query) || number.contains(query)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
        listener.onEmptyStateChanged(shownItems.isEmpty());
    }

    @Nullable
    public CallItem findById(long id) {
        for (CallItem item : allItems) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    /** The date of the oldest call loaded (the anchor of the next page), or null when none is. */
    @Nullable
    public Long getLastCallDate() {
        return allItems.isEmpty() ? null : allItems.get(allItems.size() - 1).getCallDate();
    }

    /** The date of the newest call loaded, or null when none is. */
    @Nullable
    public Long getNewestCallDate() {
        return allItems.isEmpty() ? null : allItems.get(0).getCallDate();
    }

    public boolean containsNumber(@Nullable String number) {
        if (number == null || number.isEmpty()) return false;
        for (CallItem item : allItems) {
            if (number.equals(item.getPhoneNumber())) return true;
        }
        return false;
    }

    /** Like containsNumber, but compares the digits only. */
    public boolean containsRawNumber(@Nullable String number) {
        if (number == null || number.isEmpty()) return false;
        String digits = number.replaceAll("[^0-9]", "");
        for (CallItem item : allItems) {
            if (item.getPhoneNumber() != null && digits.equals(item.getPhoneNumber().replaceAll("[^0-9]", ""))) return true;
        }
        return false;
    }

    /** Marks the calls with this number as blocked or not. */
    public void setBlocked(@Nullable String number, boolean blocked) {
        for (CallItem item : allItems) {
            if (number != null && number.equals(item.getPhoneNumber())) item.setSelected(blocked);
        }
        notifyDataSetChanged();
    }

    /** Redraws the rows of a member whose profile changed. */
    public void refreshMember(long memberId) {
        for (int i = 0; i < shownItems.size(); i++) {
            List<ContactBean> contacts = shownItems.get(i).getContacts();
            if (contacts == null) continue;
            for (ContactBean contact : contacts) {
                if (contact != null && contact.memberId == memberId) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    // ---- edit mode

    public boolean isEditMode() {
        return editMode;
    }

    /** Turns edit mode on or off; an id given on the way in is checked at once. */
    public void setEditMode(boolean edit, @Nullable Long id) {
        editMode = edit;
        itemsToRemove.clear();
        if (edit && id != null) {
            CallItem item = findById(id);
            if (item != null) itemsToRemove.add(item);
        }
        notifyDataSetChanged();
        listener.onEditModeChanged(edit);
    }

    public ArrayList<CallItem> getItemsToRemove() {
        return itemsToRemove;
    }

    public void checkAll(boolean checked) {
        itemsToRemove.clear();
        if (checked) itemsToRemove.addAll(shownItems);
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        return !shownItems.isEmpty() && itemsToRemove.containsAll(shownItems);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RecentCallListItemBinding binding;

        Holder(RecentCallListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
