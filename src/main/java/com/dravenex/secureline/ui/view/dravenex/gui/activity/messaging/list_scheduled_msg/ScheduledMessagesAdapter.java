/*
 * Shows the member's scheduled messages as RecyclerView rows and hands every user action to a
 * Listener supplied by the host. The host fills the list with setItems and afterwards patches
 * single rows by message id through removeItem and updateStatus, which find the row with a linear
 * scan. Each bind wires a plain tap to onEditRequested and a long tap to a popup menu whose
 * entries depend on the message's status, with every menu choice routed back to a Listener method.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.list_scheduled_msg;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ScheduledMessageListItemBinding;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;

import scheduled.ScheduledMessage;

/**
 * The rows of the scheduled-message list: body, time, status and an urgent mark. A tap opens the
 * message; a long tap offers update, clone, delete, its status and enabling or disabling it.
 */
public class ScheduledMessagesAdapter extends RecyclerView.Adapter<ScheduledMessagesAdapter.Holder> {

    /**
     * A plain tap reaches onEditRequested with the whole message, while the Update menu item
     * reaches onEditClicked with the id only.
     */
    public interface Listener {
        void onEditClicked(long id);

        void onCloneClicked(long id);

        void onDeleteClicked(long messageId);

        void onEnableClicked(long messageId, boolean enable);

        void onInfoClicked(ScheduledMessage message);

        void onEditRequested(ScheduledMessage message);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ScheduledMessageListItemBinding binding;

        Holder(ScheduledMessageListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final Listener listener;
    /**
     * The adapter keeps its own list; setItems copies the references it is given into it.
     */
    private final List<ScheduledMessage> items = new ArrayList<>();

    public ScheduledMessagesAdapter(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void setItems(@NonNull List<ScheduledMessage> messages) {
        items.clear();
        items.addAll(messages);
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Linear scan by id that returns the first match, or -1 when no row has that id.
     */
    private int indexOf(long messageId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == messageId) return i;
        }
        return -1;
    }

    public void removeItem(long messageId) {
        int index = indexOf(messageId);
        // An id that is not shown is ignored, so a late remove or status change for a vanished row
        // does nothing.
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateStatus(long messageId, ScheduledMessage.Status status) {
        int index = indexOf(messageId);
        if (index >= 0) {
            // The status is changed on the stored object, which is the same object the caller
            // passed to setItems.
            items.get(index).status = status;
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ScheduledMessageListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScheduledMessage message = items.get(position);
        ScheduledMessageListItemBinding b = holder.binding;
        b.bodyText.setText(message.body);
        // Date and time follow the device's locale and 12/24-hour setting and are joined by a
        // space.
        b.scheduledTime.setText(DateFormat.getDateFormat(b.getRoot().getContext()).format(message.scheduledTime)
                + " " + DateFormat.getTimeFormat(b.getRoot().getContext()).format(message.scheduledTime));
        b.statusText.setText(message.status.getLabel(b.getRoot().getContext()));
        b.statusText.setTextColor(message.status.getColor(b.getRoot().getContext()));
        b.urgentIcon.setVisibility(message.urgent ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind, so a recycled row acts on the message it
        // shows now.
        b.container.setOnClickListener(v -> listener.onEditRequested(message));
        b.container.setOnLongClickListener(v -> {
            showActions(v, message);
            // Returning true consumes the long tap, so no click follows it.
            return true;
        });
    }

    /**
     * Each item uses its string resource as both item id and title, which is why the click handler
     * compares ids with R.string values. Update is left out for Processed, Disable appears only
     * for Active and Enable only for InActive. For example, a Processed message offers Clone,
     * Delete and Status.
     */
    private void showActions(View anchor, ScheduledMessage message) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        Menu menu = popup.getMenu();
        if (message.status != ScheduledMessage.Status.Processed) {
            menu.add(0, R.string.update, 0, R.string.update);
        }
        menu.add(0, R.string.clone, 1, R.string.clone);
        menu.add(0, R.string.delete, 2, R.string.delete);
        menu.add(0, R.string.status, 3, R.string.status);
        if (message.status == ScheduledMessage.Status.Active) menu.add(0, R.string.disable, 4, R.string.disable);
        if (message.status == ScheduledMessage.Status.InActive) menu.add(0, R.string.enable, 4, R.string.enable);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.string.update) {
                listener.onEditClicked(message.getId());
            } else if (id == R.string.clone) {
                listener.onCloneClicked(message.getId());
            } else if (id == R.string.delete) {
                listener.onDeleteClicked(message.getId());
            } else if (id == R.string.disable || id == R.string.enable) {
                // The flag is true only for the Enable item.
                listener.onEnableClicked(message.getId(), id == R.string.enable);
            } else {
                // Status is the only item left for this branch.
                listener.onInfoClicked(message);
            }
            return true;
        });
        popup.show();
    }
}
