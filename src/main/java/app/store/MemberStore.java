/*
 * Front over MemberCache for member accounts and presence. Saves, name and id lookups, status,
 * last-seen and presence reads are delegated, and two helpers derive ids from the full member
 * list. Failures in saveMembers and updatePresence are logged instead of thrown: a failed save
 * does nothing and a failed update returns false. The store itself holds no data beyond its
 * instance.
 */
package app.store;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import app.log.Logger3;
import app.model.MemberAccount;
import app.model.MemberPresence;
import schema.ContactsSchema;

import java.util.ArrayList;

@Deprecated
public class MemberStore {

    public String TAG = MemberStore.class.getSimpleName();

    public static MemberStore instance;

    public static MemberStore getInstance() {
        if (instance == null) {
            instance = new MemberStore();
        }
        return instance;
    }

    public void saveMembers(ArrayList<MemberAccount> memberAccounts) {
        // A null list is ignored without a log entry; exceptions from the cache are logged and
        // swallowed.
        if (memberAccounts != null) {
            try {
                MemberCache.getInstance().saveMembers(memberAccounts);
            } catch (Exception e) {
                Logger3.error(TAG, null, "Error in addOrUpdate", e);
            }
        }
    }

    public ArrayList<Long> getAllMemberIds() {
        // Never returns null: a null member list gives an empty list and a warning. Ids follow the
        // order of getAllMembers.
        ArrayList<Long> memberIds = new ArrayList<>();
        final ArrayList<MemberAccount> allMembers = getAllMembers();
        if (allMembers != null) {
            for (MemberAccount member : allMembers) {
                memberIds.add(member.getMemberId());
            }
        } else {
            Logger3.warn(TAG, null, "getAllMemberIds(): read Secure Member Account return Null instead of list of members");
        }
        return memberIds;
    }

    /**
     * @param memberId memberId
     * @return name
     */
    public String getMemberName(long memberId) {
        return MemberCache.getInstance().getMemberName(memberId);
    }

    /**
     * @return memberId
     */
    public long getFirstMemberId() {
        final ArrayList<MemberAccount> allMembers = getAllMembers();
        // 0 doubles as "no members", so a first member whose id is 0 looks the same as an empty or
        // null list.
        if (allMembers != null && allMembers.size() > 0) {
            return allMembers.get(0).getMemberId();
        }
        return 0;
    }

    /**
     * @param memberName membername
     * @return memberId
     */
    public long getMemberIdByName(String memberName) {
        return MemberCache.getInstance().getMemberIdByName(memberName);
    }

    /**
     * @param memberId memberId
     * @return presenceStatus
     */
    public int getMemberPresence(long memberId) {
        return MemberCache.getInstance().getMemberPresence(memberId);
    }

    /**
     * @param memberId memberId
     * @return Status
     */
    public String getMemberStatus(long memberId) {
        return MemberCache.getInstance().getMemberStatus(memberId);
    }

    /**
     * @param memberId memberId
     * @return lastSeen
     */
    public String getMemberLastSeen(long memberId) {
        return MemberCache.getInstance().getMemberLastSeen(memberId);
    }

    /**
     * @return Members
     */
    @Nullable
    public ArrayList<MemberAccount> getAllMembers() {
        // The result may be null; getAllMemberIds and getFirstMemberId check for that.
        return MemberCache.getInstance().getMemberAccounts();
    }

    public boolean updatePresence(MemberPresence presence) {

        // Holds only the member id and the three presence columns; the cache applies them for that
        // id and its boolean result is returned.
        final ContentValues contentValues = new ContentValues();
        try {
            contentValues.put(ContactsSchema.MemberAccountColumns.MEMBER_ID.name(), presence.getMemberId());
            contentValues.put(ContactsSchema.MemberAccountColumns.PRESENCE_STATUS.name(), presence.getPresenceStatus());
            contentValues.put(ContactsSchema.MemberAccountColumns.LAST_SEEN.name(), presence.getLastSeen());
            contentValues.put(ContactsSchema.MemberAccountColumns.STATUS_MESSAGE.name(), presence.getStatusMessage());

            return MemberCache.getInstance().updatePresenceValues(contentValues, presence.getMemberId());
        } catch (Exception e) {
            Logger3.error(TAG, null, "error in updating presence status", e);
        }
        return false;
    }

}
