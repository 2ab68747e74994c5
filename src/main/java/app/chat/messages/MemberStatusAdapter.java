/*
 * Adds a presence update to the group members list. The first member whose global id equals the
 * given one gets the new state stored as its ordinal, and its row is rebound.
 */
package app.chat.messages;

import android.content.Context;

import app.chat.members.GroupMembersAdapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.chat.model.ContactBean;

import app.presence.PresenceState;

/**
 * Group members adapter that can update the presence status of a member.
 */
public class MemberStatusAdapter extends GroupMembersAdapter
{
    public MemberStatusAdapter(Context context,
                               @NonNull MembersListener listener,
                               int listItemLayoutResourceId,
                               long groupRowId,
                               @NonNull ArrayList<ContactBean> members)
    {
        super(context, listener, listItemLayoutResourceId, groupRowId, members);
    }

    public void updateStatusByNumber(String globalId, PresenceState status)
    {
        // position counts the members passed so far, so it equals the member's index in members
        // and is used as the row position. A member with a null global id never matches, and
        // neither does a null argument.
        int position = 0;
        for (ContactBean contact : members)
        {
            if (contact.getGlobalId() != null && contact.getGlobalId().equals(globalId))
            {
                // The ordinal is stored, so reordering PresenceState constants changes the stored
                // values.
                contact.setPresenceStatus(status.ordinal());
                notifyItemChanged(position);
                break;
            }

            ++position;
        }
    }
}
