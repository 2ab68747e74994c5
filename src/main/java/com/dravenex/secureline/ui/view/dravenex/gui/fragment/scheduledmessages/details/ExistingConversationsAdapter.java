/*
 * Backs a multiple-choice list of conversations and tracks which ones are marked, by id.
 * setConversations replaces the rows and clears every mark. A row tap only reports the id through
 * Listener.onExistingConversationToggled; the marks change only through toggleConversation.
 * Marking redraws the list, while unmarking tells the listener through
 * onExistingConversationRemoved instead. After release the listener is gone, so later taps and
 * removals are not reported.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.details;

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
 * The existing conversations chosen for a scheduled message. A tap marks one; a tap on a marked
 * one takes it out.
 */
public class ExistingConversationsAdapter extends RecyclerView.Adapter<ExistingConversationsAdapter.Holder> {

    public interface Listener {
        void onExistingConversationToggled(long conversationId);

        void onExistingConversationRemoved(long conversationId);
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
    /**
     * Ids of the marked conversations. onBindViewHolder checks a row when its conversation id is
     * in this list.
     */
    private final List<Long> marked = new ArrayList<>();

    public ExistingConversationsAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setConversations(@NonNull List<ConversationBean> conversations) {
        items.clear();
        items.addAll(conversations);
        marked.clear();
        notifyDataSetChanged();
    }

    public void toggleConversation(long conversationId) {
        if (marked.contains(conversationId)) {
            // The long argument is boxed to Long, so this removes the id by value rather than
            // treating it as an index.
            marked.remove(conversationId);
            if (listener != null) listener.onExistingConversationRemoved(conversationId);
        } else {
            marked.add(conversationId);
            notifyDataSetChanged();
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
        holder.text.setChecked(marked.contains(item.getConversationId()));
        // The click only reports the id; the check mark shows once toggleConversation has marked
        // it and the list rebinds.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onExistingConversationToggled(item.getConversationId());
        });
    }
}
