/*
 * Lists conversations as checkable rows and keeps the selection on the beans themselves, through
 * their taggedToRemove flag. A tap flips the flag, redraws that row and tells the Listener whether
 * the conversation was added or dropped. deselect lets the other side clear a mark by id. release
 * detaches the listener so that later taps change nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.ConversationBean;

/**
 * The conversations a scheduled message can be sent to; a tap selects or deselects one (selected
 * ones carry the taggedToRemove mark).
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {

    public interface Listener {
        void onItemAdded(@NonNull ConversationBean item);

        void onItemDeselected(long id);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }

    private Context context;
    private Listener listener;
    private final List<ConversationBean> items = new ArrayList<>();

    public ConversationAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies references only, so flag changes made here are visible on the caller's
     * ConversationBean objects as well.
     */
    public void setItems(@NonNull List<ConversationBean> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list, so every row carrying the id is cleared and redrawn, not just the
     * first. An unknown id changes nothing.
     */
    public void deselect(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getConversationId() == id) {
                items.get(i).setTaggedToRemove(false);
                notifyItemChanged(i);
            }
        }
    }

    public void release() {
        listener = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationBean item = items.get(position);
        holder.text.setText(app.chat.messages.ConversationAdapter.title(item));
        holder.text.setChecked(item.isTaggedToRemove());
        holder.itemView.setOnClickListener(v -> {
            // After release the listener is null, so the tap returns before touching the flag and
            // the row keeps its check state.
            if (listener == null) return;
            boolean select = !item.isTaggedToRemove();
            item.setTaggedToRemove(select);
            // The position is read at tap time, because the row may have moved since it was bound.
            // The lambda still acts on the bean captured at bind time.
            notifyItemChanged(holder.getBindingAdapterPosition());
            if (select) {
                listener.onItemAdded(item);
            } else {
                listener.onItemDeselected(item.getConversationId());
            }
        });
    }
}
