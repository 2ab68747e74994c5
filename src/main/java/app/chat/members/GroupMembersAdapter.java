/*
 * Shows conversation or group members as plain text rows. Each member's role, unread count and
 * online flag are kept in maps beside the list. The maps are keyed by member id, so they outlive
 * setMembers and apply again when a member comes back. Each update looks up the member's row and
 * refreshes only that row. Taps and long presses go to the listener until release clears it.
 */
package app.chat.members;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.model.ContactBean;

/**
 * The members of a conversation (mode 0) or a contacts group (mode 1), one row each: the name,
 * then the member's role, unread count and online state where known. A tap opens the member; a
 * long press offers the member's options.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.Holder> {

    public interface MembersListener {
        void onParticipantClicked(ContactBean member);

        void openContactDialog(ContactBean member);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public final Context context;
    public MembersListener listener;
    public final int mode;
    public final long groupRowId;
    /**
     * The list the caller passes in is kept, not copied, so changes made here show in the caller's
     * list and the other way round. Passing getMembers() itself to setMembers would clear it
     * before the copy and leave it empty.
     */
    public final ArrayList<ContactBean> members;
    final Map<Long, Integer> roles = new HashMap<>();
    final Map<Long, Integer> unreadCounts = new HashMap<>();
    final Set<Long> online = new HashSet<>();

    public GroupMembersAdapter(Context context, @NonNull MembersListener listener, int mode, long groupRowId,
                               @NonNull ArrayList<ContactBean> members) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.groupRowId = groupRowId;
        this.members = members;
    }

    public List<ContactBean> getMembers() {
        return members;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMembers(List<ContactBean> list) {
        members.clear();
        members.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<ContactBean> list) {
        setMembers(list);
    }

    private int indexOf(long memberId) {
        for (int i = 0; i < members.size(); i++) {
            // A linear search that returns the first row with the id, or -1 when there is none. In
            // that case the updates below still store the value but notify nothing.
            if (members.get(i).getMemberId() == memberId) return i;
        }
        return -1;
    }

    private void changed(long memberId) {
        int index = indexOf(memberId);
        if (index >= 0) notifyItemChanged(index);
    }

    public void updateRole(long memberId, int role) {
        roles.put(memberId, role);
        changed(memberId);
    }

    public void setUnreadCount(long memberId, int count) {
        unreadCounts.put(memberId, count);
        changed(memberId);
    }

    public void setOnline(long memberId, boolean isOnline) {
        if (isOnline) online.add(memberId);
        else online.remove(memberId);
        changed(memberId);
    }

    /**
     * Unlike removeItem, this always notifies. The maps keep the member's role, count and online
     * flag.
     */
    public void removeMember(long memberId) {
        int index = indexOf(memberId);
        if (index >= 0) {
            members.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Removes the member's row; with notify the list is told which row went. */
    @SuppressLint("NotifyDataSetChanged")
    public void removeItem(long memberId, boolean notify) {
        int index = indexOf(memberId);
        if (index < 0) return;
        members.remove(index);
        // With notify false, the row is gone from the list but the RecyclerView is not told, so
        // the caller must notify before the next layout.
        if (notify) notifyItemRemoved(index);
    }

    /** Lets go of the screen that listens. */
    public void release() {
        listener = null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 12 dp in pixels, truncated: at density 2.75 this is 33 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContactBean member = members.get(position);
        // the member itself (the id the screen hands in) reads "You"
        StringBuilder line = new StringBuilder(member.getMemberId() == groupRowId ? context.getString(com.dravenex.sl2.R.string.you) : member.getDisplayNameOrEmpty());
        Integer role = roles.get(member.getMemberId());
        if (role != null) line.append(" · ").append(context.getString(app.presence.PresenceState.fromValue(role).textRes)); // the presence the screen hands in
        Integer unread = unreadCounts.get(member.getMemberId());
        // Zero or negative counts are hidden; a count of 3 shows as "Name (3)".
        if (unread != null && unread > 0) line.append(" (").append(unread).append(')');
        if (online.contains(member.getMemberId())) line.append(" •");
        holder.text.setText(line);
        // The listener is read when the tap happens, so taps do nothing after release.
        holder.text.setOnClickListener(v -> {
            if (listener != null) listener.onParticipantClicked(member);
        });
        holder.text.setOnLongClickListener(v -> {
            if (listener != null) listener.openContactDialog(member);
            // The long press counts as handled only while a listener is set; otherwise the view's
            // default handling takes over.
            return listener != null;
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
