/*
 * Lists the delivery records of one message, one row each, naming the record's sender and showing
 * a read, delivered or sent label. The name is the local "you" text for the current member,
 * otherwise the contact store's name, otherwise the bare id. Only rows for another, known member
 * open a contact on tap.
 */
package app.chat.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;

import app.contacts.ContactStore;
import enums.ReadStatus;
import push.MessageRecord;

/**
 * The recipients of a sent message on the message-info screen, each with how far the message got
 * (sent, delivered, read). A tap opens the recipient's contact.
 */
public class RecipientsAdapter extends RecyclerView.Adapter<RecipientsAdapter.Holder> {

    public interface RecipientListener {
        void openContact(long memberId, boolean isSecure);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            status = view.findViewById(android.R.id.text2);
        }
    }

    private final Context context;
    private final RecipientListener listener;
    private final long currentMemberId;
    private final List<MessageRecord> recipients = new ArrayList<>();

    public RecipientsAdapter(Context context, RecipientListener listener, long currentMemberId) {
        this.context = context;
        this.listener = listener;
        this.currentMemberId = currentMemberId;
    }

    public void setRecipients(List<MessageRecord> records) {
        recipients.clear();
        // A null list simply leaves the adapter empty.
        if (records != null) recipients.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageRecord record = recipients.get(position);
        // A record without a sender is treated as member 0, and a row for member 0 ignores taps.
        long memberId = record.getSender() != null ? record.getSender().getMemberId() : 0;
        String name = memberId == currentMemberId ? context.getString(R.string.you) : ContactStore.getInstance().getContactName(memberId);
        holder.name.setText(name != null ? name : String.valueOf(memberId));
        holder.status.setText(statusText(record.getStatus()));
        holder.itemView.setOnClickListener(v -> {
            // Taps on the current member's own row or on member 0 do nothing; other rows always
            // ask to open the contact with isSecure true.
            if (memberId != 0 && memberId != currentMemberId) listener.openContact(memberId, true);
        });
    }

    private int statusText(int status) {
        // Status is matched against ReadStatus ordinals, so the enum's order decides the label:
        // Opened reads as read, Receipt as delivered, and any other value, unknown ones included,
        // as sent.
        if (status == ReadStatus.Opened.ordinal()) return R.string.deliveryStatusRead;
        if (status == ReadStatus.Receipt.ordinal()) return R.string.deliveryStatusDelivered;
        return R.string.deliveryStatusSent;
    }
}
