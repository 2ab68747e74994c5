/*
 * Holds every conversation given to it and a filtered subset that the list draws, rebuilding the
 * subset whenever the conversations or the query change. Each rebuild redraws the whole list and
 * tells the listener the data changed; when no row is left, it also tells the listener the list is
 * empty. Rows show the title (the subject, else the username) over the last message, and a tap
 * passes that row's conversation to the listener.
 */
package app.chat.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.model.ConversationBean;

/**
 * The member's conversations, one row each: the subject (or the other party's name) and the last
 * message. A tap hands the conversation to the listener; filter keeps the rows whose name or last
 * message contains the query.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    public interface ConversationListener {
        void onConversationTapped(ConversationBean bean);

        void onConversationAction(int action, @NonNull ConversationClickInfo clickInfo, @Nullable String idAsString);

        void onConversationSelected(ConversationBean bean);

        void onDataChanged();

        void onLoadingChanged(boolean loading);

        void onListEmpty();

        void onConversationUpdated(ConversationBean conversationBean);
    }

    /** What a row action was taken on. */
    public static class ConversationClickInfo {
    }

    public final Context context;
    public final ConversationListener listener;
    public final long accountId;
    /**
     * Every conversation last set; shown holds the ones passing the query, in the same order, and
     * row positions index shown.
     */
    public final List<ConversationBean> all = new ArrayList<>();
    public final List<ConversationBean> shown = new ArrayList<>();
    /**
     * Kept trimmed and lower-cased by filter; an empty query lets every conversation through.
     */
    public String query = "";

    public ConversationAdapter(Context context, ConversationListener listener, long accountId) {
        this.context = context;
        this.listener = listener;
        this.accountId = accountId;
    }

    public void setConversations(List<ConversationBean> conversations) {
        all.clear();
        all.addAll(conversations);
        applyFilter();
    }

    public void updateConversations(List<ConversationBean> conversations) {
        // Replaces the whole list like setConversations, so the current query is applied again to
        // the new contents.
        setConversations(conversations);
    }

    public void filter(Context context, String query) {
        // A null query clears the filter; "  Bob " becomes "bob", which then matches a title of
        // "Bobby" or a last message of "ask BOB".
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        applyFilter();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyFilter() {
        shown.clear();
        for (ConversationBean bean : all) {
            if (query.isEmpty() || contains(title(bean), query) || contains(bean.getLastMsg(), query)) {
                shown.add(bean);
            }
        }
        notifyDataSetChanged();
        // onDataChanged comes on every rebuild; onListEmpty comes in addition only when nothing is
        // shown, whether from an empty list or from a query that matches nothing.
        listener.onDataChanged();
        if (shown.isEmpty()) {
            listener.onListEmpty();
        }
    }

    private static boolean contains(@Nullable String text, String query) {
        // A missing title or last message never matches, so such a row is kept only while the
        // query is empty.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    /** A group's subject, else the other party's name. */
    public static String title(ConversationBean bean) {
        // TextUtils.isEmpty covers both a null and an empty subject, so either falls back to the
        // username.
        return TextUtils.isEmpty(bean.getSubject()) ? bean.getUsername() : bean.getSubject();
    }

    /** A conversation that is not deleted (ActiveEntryPredicate). */
    public static boolean isActive(ConversationBean bean) {
        return !bean.isDeleted();
    }

    /** A conversation that is not tagged to be removed (VisibleContactPredicate). */
    public static boolean isVisible(ConversationBean bean) {
        return !bean.isTaggedToRemove();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConversationBean bean = shown.get(position);
        holder.name.setText(title(bean));
        holder.lastMessage.setText(bean.getLastMsg());
        holder.itemView.setOnClickListener(v -> listener.onConversationTapped(bean));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView lastMessage;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            lastMessage = view.findViewById(android.R.id.text2);
        }
    }
}
