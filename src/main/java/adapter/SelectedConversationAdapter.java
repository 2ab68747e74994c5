/*
 * Shows the conversations picked so far, each followed by a cross mark. The owner grows and
 * shrinks the list through setItems, addItem and removeItem. A tap only reports the conversation
 * id to the Listener, which decides whether to call removeItem. release drops the listener so that
 * taps are ignored.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.ConversationBean;

/** The strip of conversations picked so far; a tap takes one out of the selection. */
public class SelectedConversationAdapter extends RecyclerView.Adapter<SelectedConversationAdapter.Holder> {

    public interface Listener {
        void onItemSelected(long id);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }

    private Context context;
    private Listener listener;
    private final List<ConversationBean> items = new ArrayList<>();

    public SelectedConversationAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(@NonNull List<ConversationBean> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    public void addItem(@NonNull ConversationBean conversation) {
        items.add(conversation);
        // The new item is always the last one: with three items before the add, position 3 is
        // announced as inserted.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(long id) {
        // Walks backwards so that removing an entry doesn't shift the indexes still to be checked.
        // Every entry with the id goes: ids [5, 7, 5] with id 5 leave [7].
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getConversationId() == id) {
                items.remove(i);
                notifyItemRemoved(i);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // Replaces the inflated row's layout params, so each entry is only as wide and tall as its
        // text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationBean item = items.get(position);
        holder.text.setText(app.chat.messages.ConversationAdapter.title(item) + " \u2715");
        holder.itemView.setOnClickListener(v -> {
            // The adapter does not remove the entry itself. It stays shown until the listener side
            // calls removeItem.
            if (listener != null) listener.onItemSelected(item.getConversationId());
        });
    }
}
