/*
 * Keeps its own copy of the blocked numbers and tells the RecyclerView exactly which rows changed.
 * setItems refreshes everything, while upsertItem and removeItem find a row by phone number with a
 * linear scan, so two entries with the same number resolve to the first. Click handlers are read
 * at click time, so clearListeners silences rows that are already bound without rebinding them.
 */
package ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import app.chat.model.BlockedPhoneNumber;
import mime.PhoneFormatter;

/**
 * The blocked numbers, one row each: tapping a row opens the number, its button asks to unblock it.
 * Rows are matched by phone number, since a removal event carries only the number.
 */
public class BlockingListAdapter extends RecyclerView.Adapter<BlockingListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter; setItems copies into it, so later changes to the caller's list do not
     * reach the rows.
     */
    private final List<BlockedPhoneNumber> items = new ArrayList<>();
    @Nullable
    private Consumer<BlockedPhoneNumber> onItemClick;
    @Nullable
    private Consumer<BlockedPhoneNumber> onUnblockClick;

    public BlockingListAdapter(@NonNull Context context,
                               @Nullable Consumer<BlockedPhoneNumber> onItemClick,
                               @Nullable Consumer<BlockedPhoneNumber> onUnblockClick) {
        this.inflater = LayoutInflater.from(context);
        this.onItemClick = onItemClick;
        this.onUnblockClick = onUnblockClick;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(@NonNull List<BlockedPhoneNumber> newItems) {
        items.clear();
        items.addAll(newItems);
        // The whole list may change, so every bound row is redrawn.
        notifyDataSetChanged();
    }

    /** Adds the number, or replaces the row that has it. */
    public void upsertItem(@NonNull BlockedPhoneNumber item) {
        int index = indexOf(item);
        // An existing number keeps its position and is redrawn in place; a new one is put at index
        // 0, the top of the list.
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        } else {
            items.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void removeItem(@NonNull BlockedPhoneNumber item) {
        int index = indexOf(item);
        // A number that is not in the list is ignored, with no notification.
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clearListeners() {
        onItemClick = null;
        onUnblockClick = null;
    }

    private int indexOf(@NonNull BlockedPhoneNumber item) {
        for (int i = 0; i < items.size(); i++) {
            // Objects.equals lets two null numbers match each other without a
            // NullPointerException.
            if (Objects.equals(items.get(i).getPhoneNumber(), item.getPhoneNumber())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.blocked_phone_number_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BlockedPhoneNumber item = items.get(position);
        holder.phoneNumber.setText(PhoneFormatter.format(item.getPhoneNumber()));
        // The field is read when the row is tapped, not when it is bound, so a later
        // clearListeners takes effect at once.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.accept(item);
        });
        holder.unblockButton.setOnClickListener(v -> {
            if (onUnblockClick != null) onUnblockClick.accept(item);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView phoneNumber;
        final View unblockButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            phoneNumber = itemView.findViewById(R.id.phoneNumber);
            unblockButton = itemView.findViewById(R.id.unblockButton);
        }
    }
}
